/*
 * STAND-IN for the app's backend servers, which cannot be had here: settings, silent sign-in, content records,
 * catalogue, recommendations, ratings, purchases (on demand and live), trailer playback info, bookmarks, player /
 * buffer / page event tracking, instant messages, the translation dictionary, images, subtitles, the resource packs,
 * the connectivity check and the PlayReady licence server.
 *
 * One JDK HttpServer on 127.0.0.1 computing every answer from the request and a data folder (stubs/data):
 * - the settings document gets this server's own address in front of every path it holds;
 * - a purchase answers "not entitled" unless a test's own call {@link #entitle} marked the customer;
 * - fields a test's own call puts in {@link #purchaseExtras} go into that title's purchases (ad segments,
 *   interactivity, a secondary stream);
 * - a bookmark received is the StartPosition of that customer's next purchase of the title;
 * - every POST is recorded in {@link #log} for tests to read;
 * - {@link #setOnline}(false) makes every endpoint answer 503;
 * - the licence endpoint always refuses.
 */
package evnotra.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class BackendServer {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z-]+)=(\"[^\"]*\"|[^,]*)");
    private final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;
    private final File data;
    private final Set<String> entitled = ConcurrentHashMap.newKeySet();
    /** player session id → customer id, for the sessions this server handed out */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** token → customer id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "customer/content" → position in seconds */
    private final Map<String, Integer> bookmarks = new ConcurrentHashMap<>();
    /** content id → ratings added */
    private final Map<String, List<Integer>> ratings = new ConcurrentHashMap<>();
    /** content id → fields a test adds to (or replaces in) the title's purchases */
    public final Map<String, ObjectNode> purchaseExtras = new ConcurrentHashMap<>();
    /** every POST received: {path, query, body} */
    public final List<String[]> log = new CopyOnWriteArrayList<>();
    private volatile boolean online = true;
    /** address of the heartbeat collection stand-in, handed out as the settings' AdobeTrackingServerUrl */
    public volatile String heartbeatUrl;

    public BackendServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String settingsUrl() {
        return url() + "/settings";
    }

    /** Marks the customer entitled to purchases (a test's own call). */
    public void entitle(String customerId) {
        entitled.add(customerId);
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    /** Bodies of the POSTs received at the path, in order. */
    public List<String> bodies(String path) {
        List<String> out = new ArrayList<>();
        for (String[] entry : log) {
            if (entry[0].equals(path)) out.add(entry[2]);
        }
        return out;
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (x.getRequestMethod().equals("POST")) log.add(new String[]{path, String.valueOf(x.getRequestURI().getRawQuery()), body});
            if (!online) {
                send(x, 503, "text/plain", new byte[0]);
                return;
            }
            String[] parts = path.substring(1).split("/", 2);
            String rest = parts.length > 1 ? parts[1] : "";
            JsonNode in = body.startsWith("{") ? json.readTree(body) : json.createObjectNode();
            switch (parts[0]) {
                case "settings": {
                    ObjectNode settings = (ObjectNode) withAddress(read("settings.json"));
                    if (heartbeatUrl != null) settings.put("AdobeTrackingServerUrl", heartbeatUrl);
                    sendJson(x, settings);
                    break;
                }
                case "dictionary": sendJson(x, withAddress(read("dictionary.json"))); break;
                case "status": send(x, 200, "text/plain", new byte[0]); break;
                case "signin": sendJson(x, signIn(in.path("DeviceId").asText())); break;
                case "catalogue": sendJson(x, catalogue()); break;
                case "content": sendJson(x, fullRecord(rest)); break;
                case "recommendations": sendJson(x, recommendations(q.get("contentId"), q.get("page"))); break;
                case "rating": sendJson(x, rating(q.get("externalId"))); break;
                case "rating-add": addRating(in); sendJson(x, json.createObjectNode()); break;
                case "purchase": sendJson(x, purchase(in.path("CustomerId").asText(), in.path("ContentId").asText(), false)); break;
                case "live-purchase": sendJson(x, purchase(in.path("CustomerId").asText(), in.path("ContentId").asText(), true)); break;
                case "trailer": sendJson(x, trailer(q.get("contentId"))); break;
                case "position": bookmark(in); sendJson(x, json.createObjectNode()); break;
                case "events": case "live-events": case "buffer": case "page-events": sendJson(x, json.createObjectNode()); break;
                case "messages": sendJson(x, messages(q.get("trigger"), q.get("contentId"))); break;
                case "image": sendFile(x, image(q.get("id")), "image/png"); break;
                case "images": case "media": case "subs": case "trailers":
                    sendFile(x, file(parts[0] + "/" + rest), rest.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8"); break;
                case "packs": sendPack(x, rest); break;
                case "license": refuseLicence(x); break;
                default: send(x, 404, "text/plain", new byte[0]);
            }
        } catch (NotFound e) {
            send(x, 404, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- answers ----

    private JsonNode signIn(String deviceId) throws IOException {
        ObjectNode customer = (ObjectNode) read("customer.json");
        customer.putObject("CurrentDevice").put("Individualization", deviceId);
        String token = UUID.randomUUID().toString();
        tokens.put(token, customer.path("Id").asText());
        ObjectNode out = json.createObjectNode();
        out.set("Customer", customer);
        out.put("Token", token);
        return out;
    }

    private JsonNode catalogue() throws IOException {
        ObjectNode groups = (ObjectNode) read("catalogue.json");
        for (JsonNode group : groups.path("Items")) {
            ArrayNode entries = json.createArrayNode();
            for (JsonNode id : group.path("Container")) entries.add(record(id.asText()));
            ((ObjectNode) group).set("Container", entries);
        }
        return groups;
    }

    /** The title's own file, with the address of its full record. */
    private ObjectNode record(String id) throws IOException {
        ObjectNode item = (ObjectNode) read("content/" + id + ".json");
        item.put("ObjectUrl", url() + "/content/" + id);
        return item;
    }

    /** The record with its children and, for an episode, its parent with the parent's children. */
    private ObjectNode fullRecord(String id) throws IOException {
        ObjectNode item = withChildren(record(id));
        if (item.hasNonNull("ParentId")) item.set("Parent", withChildren(record(item.get("ParentId").asText())));
        return item;
    }

    private ObjectNode withChildren(ObjectNode item) throws IOException {
        List<JsonNode> children = new ArrayList<>();
        for (ObjectNode other : allRecords()) {
            if (item.get("Id").asText().equals(other.path("ParentId").asText(null))) children.add(other);
        }
        if (!children.isEmpty()) {
            children.sort((a, b) -> a.path("Index").asInt() - b.path("Index").asInt());
            item.putObject("ChildContents").putArray("Items").addAll(children);
        }
        return item;
    }

    private List<ObjectNode> allRecords() throws IOException {
        String[] names = new File(data, "content").list();
        Arrays.sort(names);
        List<ObjectNode> out = new ArrayList<>();
        for (String name : names) out.add(record(name.replace(".json", "")));
        return out;
    }

    /** Ten titles a page: every top-level title but the one asked about. */
    private JsonNode recommendations(String contentId, String page) throws IOException {
        List<ObjectNode> items = new ArrayList<>();
        for (ObjectNode item : allRecords()) {
            if (!item.hasNonNull("ParentId") && !item.get("Id").asText().equals(contentId)) items.add(item);
        }
        int from = Math.min(items.size(), 10 * Integer.parseInt(page == null ? "0" : page));
        ObjectNode out = json.createObjectNode();
        out.putArray("Items").addAll(items.subList(from, Math.min(items.size(), from + 10)));
        return out;
    }

    private JsonNode rating(String externalId) throws IOException {
        for (ObjectNode item : allRecords()) {
            if (item.path("ExternalId").asText().equals(externalId)) {
                List<Integer> added = ratings.getOrDefault(item.get("Id").asText(), List.of());
                ObjectNode out = json.createObjectNode();
                out.put("ExternalId", externalId);
                out.put("Count", added.size());
                out.put("Rating", added.stream().mapToInt(Integer::intValue).average().orElse(0));
                return out;
            }
        }
        throw new NotFound("no title with external id " + externalId);
    }

    private void addRating(JsonNode in) {
        ratings.computeIfAbsent(in.path("ContentId").asText(), k -> new CopyOnWriteArrayList<>()).add(in.path("Rating").asInt());
    }

    private JsonNode purchase(String customerId, String contentId, boolean live) throws IOException {
        ObjectNode out = json.createObjectNode();
        File playlist = file("media/" + contentId + ".m3u8");
        if (!entitled.contains(customerId)) {
            out.put("ErrorMessage", "NOT_ENTITLED: customer " + customerId + " may not play " + contentId);
        } else {
            String session = UUID.randomUUID().toString();
            sessions.put(session, customerId);
            String text = new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8);
            String mediaUrl = url() + "/media/" + contentId + ".m3u8";
            ObjectNode p = out.putObject("Purchase");
            p.put("PlayerSessionId", session);
            p.put("StartPosition", bookmarks.getOrDefault(customerId + "/" + contentId, 0));
            p.put("CreditRollStart", Math.max(0, duration(text) - 30));
            p.set("AudioTracks", audioTracks(text, mediaUrl));
            p.set("Subtitles", subtitles(contentId));
            p.putArray("AdvertisementSegments");
            p.putArray("InteractivityElements");
            p.put("MediaUrl", mediaUrl);
            p.put("AuthXml", "<CustomData><CustomerId>" + customerId + "</CustomerId><ContentId>" + contentId + "</ContentId></CustomData>");
            p.put("CDNInfo", "127.0.0.1");
            if (purchaseExtras.containsKey(contentId)) p.setAll(purchaseExtras.get(contentId));
        }
        if (live) out.put("Success", out.has("Purchase"));
        return out;
    }

    private JsonNode trailer(String contentId) throws IOException {
        File playlist = file("trailers/" + contentId + ".m3u8");
        String url = url() + "/trailers/" + contentId + ".m3u8";
        ObjectNode out = json.createObjectNode();
        out.put("PlayerSessionId", UUID.randomUUID().toString());
        out.put("Url", url);
        out.set("AudioTracks", audioTracks(new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8), url));
        return out;
    }

    /** One track a #EXT-X-MEDIA TYPE=AUDIO rendition: its three-letter LANGUAGE as code and name. */
    private ArrayNode audioTracks(String playlist, String mediaUrl) {
        ArrayNode tracks = json.createArrayNode();
        for (String line : playlist.split("\n")) {
            if (!line.startsWith("#EXT-X-MEDIA:")) continue;
            Map<String, String> a = new HashMap<>();
            Matcher m = ATTRIBUTE.matcher(line.substring(13));
            while (m.find()) a.put(m.group(1), m.group(2).replace("\"", ""));
            if (!"AUDIO".equals(a.get("TYPE"))) continue;
            ObjectNode t = tracks.addObject();
            t.put("Code", a.get("LANGUAGE"));
            t.put("Name", a.get("LANGUAGE").toUpperCase());
            t.put("IsDefault", "YES".equals(a.get("DEFAULT")));
            t.put("Url", a.containsKey("URI") ? url() + "/media/" + a.get("URI") : mediaUrl);
        }
        return tracks;
    }

    /** subs/<id>.<lang>.srt files of the title. */
    private ArrayNode subtitles(String contentId) {
        ArrayNode subs = json.createArrayNode();
        String[] names = new File(data, "subs").list();
        Arrays.sort(names);
        for (String name : names) {
            String[] p = name.split("\\.");
            if (!p[0].equals(contentId)) continue;
            ObjectNode s = subs.addObject();
            s.put("Name", p[1].toUpperCase());
            s.put("Code", p[1]);
            s.put("IsDefault", false);
            s.put("Url", url() + "/subs/" + name);
        }
        return subs;
    }

    /** Seconds: the #EXTINF sum of the master playlist's first variant playlist. */
    private int duration(String master) throws IOException {
        String[] lines = master.split("\n");
        for (int i = 0; i < lines.length - 1; i++) {
            if (!lines[i].startsWith("#EXT-X-STREAM-INF")) continue;
            double sum = 0;
            for (String line : Files.readAllLines(file("media/" + lines[i + 1].trim()).toPath())) {
                if (line.startsWith("#EXTINF:")) sum += Double.parseDouble(line.substring(8).split(",")[0]);
            }
            return (int) sum;
        }
        return 0;
    }

    private void bookmark(JsonNode in) {
        String customer = sessions.get(in.path("PlayerSessionId").asText());
        if (customer != null) bookmarks.put(customer + "/" + in.path("ContentId").asText(), in.path("Position").asInt());
    }

    private JsonNode messages(String trigger, String contentId) throws IOException {
        File f = new File(data, "messages/" + contentId + ".json");
        ObjectNode out = json.createObjectNode();
        ArrayNode list = out.putArray("InstantMessages");
        if (f.exists()) for (JsonNode m : json.readTree(f).path(trigger)) list.add(m);
        return out;
    }

    private File image(String id) throws NotFound {
        File f = new File(data, "images/" + id + ".png");
        return f.exists() ? f : file("images/placeholder.png");
    }

    /** packs/<version>/<region>-<version with dashes>-<variant>-<name>.zip: the folder packs/<name>, zipped. */
    private void sendPack(HttpExchange x, String rest) throws IOException {
        String[] p = rest.split("/");
        if (p.length != 2 || !p[1].endsWith(".zip") || !p[1].contains("-" + p[0].replace(".", "-") + "-")) throw new NotFound(rest);
        String name = p[1].substring(p[1].lastIndexOf('-') + 1, p[1].length() - 4);
        File dir = file("packs/" + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, dir, "");
        }
        send(x, 200, "application/zip", bytes.toByteArray());
    }

    private void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        String[] names = dir.list();
        Arrays.sort(names);
        for (String name : names) {
            File f = new File(dir, name);
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + name));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
    }

    /**
     * A PlayReady licence server answers a granted licence challenge with a SOAP response that
     * carries the licence; this one never reads the challenge, whose body only reaches the POST
     * log in handle, and sends the same SOAP fault with HTTP 500 for every request.
     */
    private void refuseLicence(HttpExchange x) throws IOException {
        String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>Licence refused</faultstring>"
                + "<detail><Exception><StatusCode>0x8004C600</StatusCode></Exception></detail></soap:Fault></soap:Body></soap:Envelope>";
        send(x, 500, "text/xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
    }

    // ---- plumbing ----

    /** Every text that is a path ("/...") becomes an address on this server. */
    private JsonNode withAddress(JsonNode node) {
        if (node.isTextual() && node.asText().startsWith("/")) return new TextNode(url() + node.asText());
        if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> it = node.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> e = it.next();
                e.setValue(withAddress(e.getValue()));
            }
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) ((ArrayNode) node).set(i, withAddress(node.get(i)));
        }
        return node;
    }

    private File file(String relative) throws NotFound {
        File f = new File(data, relative);
        if (!f.exists() || relative.contains("..")) throw new NotFound(relative);
        return f;
    }

    private JsonNode read(String relative) throws IOException {
        return json.readTree(file(relative));
    }

    /** The query's names and values, decoded, in their order. */
    public static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private void sendJson(HttpExchange x, JsonNode node) throws IOException {
        send(x, 200, "application/json; charset=utf-8", json.writeValueAsBytes(node));
    }

    private void sendFile(HttpExchange x, File f, String type) throws IOException {
        send(x, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    private static final class NotFound extends IOException {
        NotFound(String what) {
            super("not found: " + what);
        }
    }

    /** Runs the server alone: [port] [data folder]. */
    public static void main(String[] args) throws IOException {
        BackendServer s = new BackendServer(new File(args.length > 1 ? args[1] : "stubs/data"), args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("backend stand-in at " + s.url() + ", settings at " + s.settingsUrl());
    }
}
