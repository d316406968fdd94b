/*
 * Performs one blocking HTTP GET or POST with HttpURLConnection and returns the response body as
 * bytes. doTransaction turns a newline-separated header string into request properties and can log
 * the URL and both header sets. It then sends the body for a POST and reads either the response
 * body or, on a non-2xx status, the error stream for the exception. convertStreamToString is a
 * separate helper that decodes a stream as UTF-8.
 */
package com.lantalia.playready;

import com.lantalia.mediaplayer.MediaLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.client.HttpResponseException;
import org.apache.http.util.ByteArrayBuffer;

public class HttpClient {
    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * Options of one transaction. The timeout applies to connecting and to each read; 0, the
     * default, waits without limit.
     */
    public static class ConnectionSpec {
        public boolean mPrintUrl;
        public boolean mPrintSendHeader;
        public boolean mPrintRecvHeader;
        public int mTimeOutMs;

        public void setConnectionTimeout(int ms) {
            mTimeOutMs = ms;
        }
    }

    /**
     * Expects "Name: value" lines, with the value starting two characters after the first colon:
     * "User-Agent: X" gives name "User-Agent" and value "X". Parsing stops at the end of input or
     * at the first empty line.
     */
    private static HeaderItem[] getHeaderItemFromHeaderString(String headers) {
        BufferedReader reader = new BufferedReader(new StringReader(headers));
        Vector<HeaderItem> items = new Vector<HeaderItem>();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.length() == 0) {
                    break;
                }

                int colon = line.indexOf(":");
                String name;
                String value;
                if (colon >= 0) {
                    name = line.substring(0, colon);
                    // A line with no colon, or one ending right at its colon such as "A:", throws
                    // here, and the catch below then ends parsing.
                    value = line.substring(colon + 2, line.length());
                } else {
                    throw new IOException("Header string is not valid");
                }

                items.add(new HeaderItem(name, value));
            }
        } catch (Exception e) {
            // a malformed line ends parsing; the items read so far are kept
        }
        return items.toArray(new HeaderItem[items.size()]);
    }

    public static String convertStreamToString(InputStream is) throws IOException {
        String result = "";
        // A null stream yields "". The stream is closed even when reading fails.
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            result = writer.toString();
        }
        return result;
    }

    /**
     * POSTs when request is non-empty, otherwise GETs; returns the full body. A non-2xx status
     * throws HttpResponseException with the status and error body.
     */
    public static byte[] doTransaction(String urlstr, ConnectionSpec spec, String headers, byte[] request) throws IOException {
        InputStream is = null;
        HttpURLConnection conn = null;
        // A null spec means no logging and no timeouts.
        if (spec == null) {
            spec = new ConnectionSpec();
        }
        if (spec.mPrintUrl) {
            MediaLog.i(TAG, "> url: " + urlstr);
        }
        try {
            URL url = new URL(urlstr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(spec.mTimeOutMs);
            conn.setReadTimeout(spec.mTimeOutMs);
            conn.setInstanceFollowRedirects(true);

            if (request != null && request.length != 0) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            } else {
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
            }

            HeaderItem[] msgHeaderItems = getHeaderItemFromHeaderString(headers);
            if (msgHeaderItems != null) {
                for (int i = 0; i < msgHeaderItems.length; i++) {
                    conn.setRequestProperty(msgHeaderItems[i].mName, msgHeaderItems[i].mValue);
                }
            }
            if (spec.mPrintSendHeader) {
                // This must run before connect, because request properties cannot be read once the
                // connection is open.
                printHeader(conn, true);
            }

            conn.connect();
            // The body must be written before anything reads the response, since getOutputStream
            // is refused after that.
            if (conn.getRequestMethod().equals("POST")) {
                OutputStream os = conn.getOutputStream();
                os.write(request);
            }

            if (spec.mPrintRecvHeader) {
                // Fetching the received headers makes the connection read the response, so this
                // follows the body write.
                printHeader(conn, false);
            }

            int httpRespCode = conn.getResponseCode();
            // Any status outside 200..299, such as 304 or 404, reaches here.
            if (httpRespCode / 100 != 2) {
                InputStream es = conn.getErrorStream();
                // The body is decoded with the platform default charset, and a missing error
                // stream gives an empty body.
                byte[] data = (es != null) ? dumpStreamToByteArray(es) : new byte[0];
                String body = "";
                try {
                    body = new String(data);
                } catch (Exception e) {
                    body = "";
                }
                throw new HttpResponseException(httpRespCode, body);
            }
            is = new BufferedInputStream(conn.getInputStream());
            // The body is read fully before the finally block disconnects.
            return dumpStreamToByteArray(is);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] dumpStreamToByteArray(InputStream is) throws IOException {
        // Copies in 4096-byte chunks until the end of the stream, and the buffer grows as needed.
        ByteArrayBuffer bs = new ByteArrayBuffer(4096);
        byte[] buf = new byte[4096];
        int l;
        while ((l = is.read(buf, 0, 4096)) != -1) {
            bs.append(buf, 0, l);
        }
        return bs.toByteArray();
    }

    private static void printHeader(HttpURLConnection conn, boolean isRequest) {
        Map<String, List<String>> headers;
        if (isRequest) {
            headers = conn.getRequestProperties();
        } else {
            headers = conn.getHeaderFields();
        }

        String tag;
        if (isRequest) {
            tag = ">";
        } else {
            tag = "<";
        }

        for (String key : headers.keySet()) {
            List<String> vs = headers.get(key);
            for (String v : vs) {
                // A null key, which holds the status line in received headers, is logged without a
                // "name: " prefix.
                MediaLog.i(TAG, tag + " " + ((key == null) ? "" : key + ": ") + v);
            }
        }
    }
}
