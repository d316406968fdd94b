/*
 * Runs a JDK HttpServer on a free loopback port with one catch-all handler. The handler records
 * every request and answers from a path-to-response table that tests fill through serve. Requests
 * are handled on the server's thread while tests read the results, so both collections are
 * concurrent. Tests open one per use and close it, usually with try-with-resources.
 */
package sdk;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** A test's HTTP server on 127.0.0.1: answers each path with a set status and body, and keeps the requests. */
final class LocalServer implements AutoCloseable {
    /**
     * line is the method plus the full URI with its query, for example "GET
     * /reg?customerid=c1&deviceid=…"; body is decoded as UTF-8.
     */
    static final class Request {
        final String line;
        final Headers headers;
        final String body;

        Request(String line, Headers headers, String body) {
            this.line = line;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Kept in arrival order, so tests take the last element as the latest request.
     */
    final List<Request> requests = new CopyOnWriteArrayList<Request>();
    /**
     * Keyed by URI path without query; each value is {Integer status, String body}.
     */
    private final Map<String, Object[]> routes = new ConcurrentHashMap<String, Object[]>();
    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(ex.getRequestMethod() + " " + ex.getRequestURI(), ex.getRequestHeaders(), body));
            // Only the path is matched, so "/reg?customerid=c1" hits the "/reg" route; an
            // unregistered path gets 404 "not found".
            Object[] r = routes.getOrDefault(ex.getRequestURI().getPath(), new Object[] {404, "not found"});
            byte[] out = ((String) r[1]).getBytes(StandardCharsets.UTF_8);
            // An empty body would give length 0, which HttpServer treats as chunked output.
            ex.sendResponseHeaders((Integer) r[0], out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    /**
     * Replaces any earlier route for the same path and returns the full URL so tests can pass it
     * on directly.
     */
    String serve(String path, int status, String body) {
        routes.put(path, new Object[] {status, body});
        return url(path);
    }

    /**
     * Builds a URL without adding a route, so the path answers 404.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
