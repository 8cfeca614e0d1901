// Stand-in for the config server, which is not part of this code: a small HTTP server on this
// machine's loopback that answers every GET, the priority request among them, with the config
// document it is given. Point PriorityHandler.priorityUrl at url().
package com.galvotor.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ConfigServer {
    private final HttpServer server;
    private volatile String document;
    private volatile String lastQuery;

    public ConfigServer(String document) throws IOException {
        this.document = document;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastQuery = exchange.getRequestURI().getRawQuery();
            byte[] body = this.document.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void setDocument(String document) {
        this.document = document;
    }

    /** The query string of the last request. */
    public String getLastQuery() {
        return lastQuery;
    }

    /** The priority request's URL, ending where the query begins. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/getSrcPrio?";
    }

    public void stop() {
        server.stop(0);
    }
}
