/*
 * Throws IllegalStateException while AdClickNotifier.context is still null.
 */
package com.elterio.carp;

public class CarpInitializer {
    public static void ensureInitialized() {
        if (AdClickNotifier.context == null) {
            throw new IllegalStateException("PkxVideoSDK.init must be called first");
        }
    }
}
