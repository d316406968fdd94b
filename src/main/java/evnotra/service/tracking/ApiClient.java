/*
 * Sends JSON requests over HttpURLConnection on one shared single-thread executor, so requests run
 * strictly in the order send is called and never overlap. The body is written with the Jackson
 * mapper. The answer is read as UTF-8 text from the input or error stream, and the status and text
 * are handed to the callback on the main looper. post, get and the settings-based variants all end
 * in send, and parse turns an answer back into an object.
 */
package evnotra.service.tracking;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import evnotra.common.AppLog;
import evnotra.common.enums.ApiRequestType;
import evnotra.model.entity.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON over HTTP to the backend. Requests run one after another on a worker thread, in the order
 * they are made (tracking events keep their order); answers reach the callback on the main thread.
 */
public final class ApiClient {

    private static final String TAG = "ApiClient";
    /**
     * Unknown JSON properties are skipped instead of failing, so extra fields from the backend do
     * not break parsing.
     */
    static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static final ExecutorService WORKERS = Executors.newSingleThreadExecutor();

    private ApiClient() {
    }

    /** Gets the answer of a request: its HTTP status (0 when none came) and body. */
    public interface Callback {
        void onResponse(int status, String body);
    }

    /** A request on its way. */
    public static final class Request {
    }

    /** Posts body to the settings' address for the request type. */
    public static Request post(Object body, Callback callback, ApiRequestType type) {
        AppSettings settings = ServiceLocator.getInstance().settings;
        // Any type other than Purchase goes to the buffer address.
        return send("POST", type == ApiRequestType.Purchase ? settings.getPurchaseUrl() : settings.getBufferUrl(), body, callback);
    }

    /** Posts body to baseUrl for the player session and customer (buffer tracking). */
    public static Request post(Object body, String baseUrl, String playerSessionId, String customerId, Callback callback, ApiRequestType type) {
        // Both ids are URL-encoded; a null id becomes the text null, because encode uses
        // String.valueOf.
        return send("POST", baseUrl + "?playerSessionId=" + encode(playerSessionId) + "&customerId=" + encode(customerId), body, callback);
    }

    public static Request get(String url, Callback callback) {
        return send("GET", url, null, callback);
    }

    /** A JSON object of the given names and values, in order. */
    public static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> fields = new LinkedHashMap<>();
        // Names sit at even indexes, each followed by its value. An odd-length array throws
        // ArrayIndexOutOfBoundsException on the last name, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    public static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    /** The body read as type, or null when it cannot be read. */
    static <T> T parse(String body, Class<T> type) {
        try {
            return MAPPER.readValue(body, type);
        } catch (IOException | RuntimeException e) {
            AppLog.warn(TAG, "cannot read " + type.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static Request send(final String method, final String url, final Object body, final Callback callback) {
        Request request = new Request();
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // The status stays 0 when the connection or the read fails, which callers take to
                // mean no answer.
                int status = 0;
                String text = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Connecting and reading each wait at most 15 seconds; a timeout lands in the
                    // IOException branch.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(MAPPER.writeValueAsBytes(body));
                        }
                    }
                    status = connection.getResponseCode();
                    // For statuses of 400 and above the body is in the error stream, and
                    // getInputStream would throw for them.
                    text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (IOException e) {
                    AppLog.warn(TAG, method + " " + url + ": " + e);
                }
                final int answerStatus = status;
                final String answer = text;
                if (callback != null) {
                    // A new main-thread Handler is made for each answer, so the callback never
                    // runs on the worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(answerStatus, answer);
                        }
                    });
                }
            }
        });
        return request;
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no body, and that is read as an empty
        // string.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
