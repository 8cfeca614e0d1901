/*
 * Performs one blocking HTTP GET on the calling thread, so on Android it must run off the main
 * thread. The result is handed to the callback as a body with a server time, or as a failure code.
 */
package com.galvotor.proguard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET that sends the server time kept from the last answer (as If-Modified-Since) and hands
 * the answer, with its own server time, to the callback.
 */
public class HttpRequester {
    public interface Callback {
        void onSuccess(String body, long serverTime);

        void onFailure(int code);
    }

    public static void request(URL url, Callback callback, long serverTime) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 15 seconds; a timeout is an IOException and
            // ends in onFailure(-1).
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // A serverTime of 0 or less sends no If-Modified-Since header.
            if (serverTime > 0) {
                connection.setIfModifiedSince(serverTime);
            }
            int code = connection.getResponseCode();
            // Any code other than 200 is a failure, including 304 Not Modified, which a server
            // returns when nothing has changed since serverTime.
            if (code != HttpURLConnection.HTTP_OK) {
                callback.onFailure(code);
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // getDate is the response Date header in milliseconds, or 0 when the header is
            // missing, and a 0 sends no condition on the next request.
            callback.onSuccess(body.toString("UTF-8"), connection.getDate());
        } catch (IOException e) {
            // -1 marks a network or I/O failure, so it can never be mistaken for an HTTP status.
            callback.onFailure(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
