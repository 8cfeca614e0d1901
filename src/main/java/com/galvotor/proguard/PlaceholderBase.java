/*
 * Empty class with only a public no-argument constructor and no state or behavior.
 */
package com.galvotor.proguard;

public class PlaceholderBase {
    public PlaceholderBase() {
    }
}
