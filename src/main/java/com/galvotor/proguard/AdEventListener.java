/*
 * Callback contract reporting an ad's load success, load failure and clicks.
 */
package com.galvotor.proguard;

import com.galvotor.CarpError;

public interface AdEventListener {
    void onLoaded();

    void onError(CarpError error);

    void onClicked();
}
