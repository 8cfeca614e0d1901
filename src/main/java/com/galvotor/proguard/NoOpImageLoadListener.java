/*
 * Image-load listener whose callbacks do nothing and whose constructor ignores the helper, for
 * places that need a listener but no reaction.
 */
package com.galvotor.proguard;

import android.graphics.Bitmap;
import android.view.View;

public class NoOpImageLoadListener implements ImageLoadListener {
    public NoOpImageLoadListener(ImageLoadHelper helper) {}

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, int errorCode) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

    }
}
