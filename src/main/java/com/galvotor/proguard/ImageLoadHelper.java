package com.galvotor.proguard;

/**
 * Loads the images of native ads for the app's views.
 */
public class ImageLoadHelper {
}
