/*
 * Fetches subtitle bytes either by reading a local file in full or by running an HTTP GET and
 * keeping its status, headers and body together in a Response. Both paths share readAll, which
 * drains a stream in 4096-byte chunks until the stream reports its end.
 */
package com.lantalia.mediaplayer;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Reads a subtitle resource: a local file, or the answer to an HTTP GET.
 */
class ResourceUtil {
    static byte[] getResource(Uri uri) throws IOException {
        // Only the uri's path is used, so the scheme and host are ignored; the stream is closed
        // even when reading fails.
        InputStream in = new FileInputStream(new File(uri.getPath()));
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    /**
     * Any status is returned; the body is the error body for a status outside 2xx.
     */
    static Response getHttpResource(Uri uri) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            int status = conn.getResponseCode();
            // getErrorStream may return null when there is no error body, and that case yields an
            // empty array.
            InputStream in = (status / 100 == 2) ? conn.getInputStream() : conn.getErrorStream();
            byte[] data = (in != null) ? readAll(in) : new byte[0];
            return new Response(status, conn.getHeaderFields(), data);
        } finally {
            // disconnect runs whether the body was read or an IOException was thrown.
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One HTTP response: status, headers and body.
     */
    static class Response {
        private final int mStatus;
        private final Map<String, List<String>> mHeaders;
        private final byte[] mData;

        Response(int status, Map<String, List<String>> headers, byte[] data) {
            mStatus = status;
            mHeaders = headers;
            mData = data;
        }

        int getHttpStatusCode() {
            return mStatus;
        }

        /**
         * The values of a header, matched without regard to case; empty when absent.
         */
        String[] getHeader(String name) {
            for (Map.Entry<String, List<String>> e : mHeaders.entrySet()) {
                // getHeaderFields keys the status line under null, which the null check skips;
                // only the first key that matches the name is used.
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue().toArray(new String[e.getValue().size()]);
                }
            }
            return new String[0];
        }

        byte[] getData() {
            return mData;
        }
    }
}
