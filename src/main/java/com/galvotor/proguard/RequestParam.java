package com.galvotor.proguard;

/**
 * One name and value of a request's query.
 */
public class RequestParam {
    public final String name;
    public final String value;

    public RequestParam(String name, Object value) {
        this.name = name;
        // String.valueOf turns a null value into the text "null".
        this.value = String.valueOf(value);
    }
}
