package evnotra.stubs;

import com.sun.net.httpserver.HttpServer;

import evnotra.backend.BackendServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video heartbeat collection server: a small HTTP server on 127.0.0.1 (a free
 * port) that answers every request with 200 and records its path and query parameters, in the
 * order they arrive.
 */
public final class HeartbeatServer {
    private final HttpServer server;
    private final List<Map<String, String>> calls = new ArrayList<Map<String, String>>();

    public HeartbeatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> call = new LinkedHashMap<String, String>();
            call.put("path", exchange.getRequestURI().getPath());
            call.putAll(BackendServer.query(exchange.getRequestURI().getRawQuery()));
            synchronized (calls) {
                calls.add(call);
                calls.notifyAll();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /** Base URL of the server, to be used as the tracking server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The calls received so far, once at least count have arrived or after 10 seconds. */
    public List<Map<String, String>> awaitCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (calls) {
            while (calls.size() < count && System.currentTimeMillis() < end) {
                calls.wait(100);
            }
            return new ArrayList<Map<String, String>>(calls);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
