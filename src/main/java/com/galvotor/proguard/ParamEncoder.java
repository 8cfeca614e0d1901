/*
 * Builds a form-encoded query string from RequestParam name-value pairs, kept in list order.
 */
package com.galvotor.proguard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ParamEncoder {
    /**
     * The params as a URL query string, for example "a=1&b=x%20y".
     */
    public static String encode(List<RequestParam> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (RequestParam param : params) {
                // The separator goes before every pair except the first, so an empty list gives an
                // empty string.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder turns a space into + and other reserved characters into %XX escapes
                // of their UTF-8 bytes.
                sb.append(URLEncoder.encode(param.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only wraps a checked exception that cannot occur.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
