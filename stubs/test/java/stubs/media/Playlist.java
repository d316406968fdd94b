/*
 * The variant's media playlist duration replaces any #EXTINF sum in the master. Segment URIs,
 * renditions of any other TYPE and keys of any other KEYFORMAT are skipped. fetch accepts only
 * text starting with #EXTM3U and throws HttpStatusException for a non-2xx answer.
 */
package stubs.media;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the native player library (see NativePlayerShadow): reads an HLS-style
 * text playlist from an http(s) URL or a local file. A master playlist gives the renditions
 * (#EXT-X-MEDIA) and the first variant (#EXT-X-STREAM-INF), whose media playlist gives the
 * duration (sum of #EXTINF). A PlayReady #EXT-X-KEY carries the protection header as a base64 data
 * URI.
 */
final class Playlist {
    private static final Pattern ATTR = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** An HTTP answer outside 2xx. */
    static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    int durationMs;
    int width;
    int height;
    byte[] playReadyHeader;
    final List<String> trackLines = new ArrayList<String>();

    /**
     * The player's error extra for a read failure: -101000 - status for an HTTP status (-101404
     * for 404), -1003 when no connection could be made, -1004 for any other failure.
     */
    static int errorExtra(IOException e) {
        if (e instanceof HttpStatusException) return -101000 - ((HttpStatusException) e).status;
        if (e instanceof ConnectException || e instanceof UnknownHostException) return -1003;
        return -1004;
    }

    static Playlist read(String source) throws IOException {
        Playlist p = new Playlist();
        List<String> audio = new ArrayList<String>();
        List<String> subtitles = new ArrayList<String>();
        String variant = null;
        String[] lines = fetch(source).split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            Map<String, String> a = attributes(line);
            if (line.startsWith("#EXTINF:")) {
                p.durationMs += Math.round(Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
            } else if (line.startsWith("#EXT-X-MEDIA:") && "AUDIO".equals(a.get("TYPE"))) {
                audio.add("track=2;lang=" + clean(a.get("LANGUAGE")) + ";name=" + clean(a.get("NAME")) + ";mime=audio/mp4a-latm");
            } else if (line.startsWith("#EXT-X-MEDIA:") && "SUBTITLES".equals(a.get("TYPE"))) {
                subtitles.add("track=3;lang=" + clean(a.get("LANGUAGE")) + ";mime=text/vtt");
            } else if (line.startsWith("#EXT-X-STREAM-INF:") && variant == null && i + 1 < lines.length) {
                variant = lines[i + 1].trim();
                String res = a.get("RESOLUTION");
                if (res != null && res.contains("x")) {
                    p.width = Integer.parseInt(res.substring(0, res.indexOf('x')));
                    p.height = Integer.parseInt(res.substring(res.indexOf('x') + 1));
                }
            } else if (line.startsWith("#EXT-X-KEY:") && "com.microsoft.playready".equals(a.get("KEYFORMAT"))) {
                String uri = a.get("URI");
                p.playReadyHeader = Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT);
            }
        }
        if (variant != null) {
            Playlist media = read(resolve(source, variant));
            p.durationMs = media.durationMs;
            if (p.playReadyHeader == null) p.playReadyHeader = media.playReadyHeader;
        }
        p.trackLines.add("track=1;mime=video/avc");
        p.trackLines.addAll(audio);
        p.trackLines.addAll(subtitles);
        return p;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> a = new HashMap<String, String>();
        Matcher m = ATTR.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            a.put(m.group(1), m.group(2).replace("\"", ""));
        }
        return a;
    }

    /** Track line values may not hold ';' or '='. */
    private static String clean(String v) {
        return (v == null) ? "und" : v.replaceAll("[;=\\n]", "_");
    }

    private static String resolve(String base, String ref) throws IOException {
        if (isHttp(base)) return new URL(new URL(base), ref).toString();
        return isHttp(ref) ? ref : new File(new File(path(base)).getParentFile(), ref).getPath();
    }

    private static boolean isHttp(String s) {
        return s.startsWith("http://") || s.startsWith("https://");
    }

    private static String path(String s) {
        return s.startsWith("file://") ? s.substring(7) : s;
    }

    private static String fetch(String source) throws IOException {
        if (source == null) throw new FileNotFoundException("no source");
        byte[] data;
        if (isHttp(source)) {
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                if (conn.getResponseCode() / 100 != 2) throw new HttpStatusException(conn.getResponseCode());
                try (InputStream in = conn.getInputStream()) {
                    data = in.readAllBytes();
                }
            } finally {
                conn.disconnect();
            }
        } else {
            data = Files.readAllBytes(new File(path(source)).toPath());
        }
        String text = new String(data, StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U")) throw new IOException("not a playlist: " + source);
        return text;
    }
}
