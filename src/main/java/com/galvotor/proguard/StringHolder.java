/*
 * Immutable wrapper around one string that toString returns; DEFAULT is built at class load from a
 * StringFog-decoded value.
 */
package com.galvotor.proguard;

import com.spx.falcon.rep.StringFog;

public class StringHolder {
    public static final StringHolder DEFAULT;
    public final String value;

    static {
        StringFog.decrypt("");
        DEFAULT = new StringHolder(StringFog.decrypt(""));
        StringFog.decrypt("");
    }

    public StringHolder(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
