/*
 * Events of one video placement; PkxVideoImpl delivers each on the main thread to every registered
 * listener, in the order they were added.
 */
package com.elterio.carp.video;

import com.galvotor.CarpError;

public interface PkxVideoListener {

    void onStart();

    @Deprecated
    void onEnd(CarpResult pkxCarpResult);

    void onCompleted();

    /**
     * 用户点击关闭时的回调
     */
    void onClose();

    void onPlayable();

    void onClick();

    /**
     * @deprecated 不推荐使用此方法
     */
    @Deprecated
    void onError(CarpError carpError);

    void onShowFail(CarpError carpError);
}
