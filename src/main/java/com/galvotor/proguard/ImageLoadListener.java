/*
 * Callbacks for one image load into a view: started first, then either failed with an error code
 * or completed with the bitmap.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, int errorCode);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
