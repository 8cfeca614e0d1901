package com.spx.falcon.rep;

/**
 * Hands each string back as it is given; the hidden strings stay hidden.
 */
public final class StringFog {
    /**
     * Returns its argument unchanged, null included.
     */
    public static String decrypt(String data) {
        return data;
    }
}
