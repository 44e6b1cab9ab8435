// Stands in for the app's server: a small in-memory replacement of the eMusic REST server, its
// file URLs (covers, samples, streams, downloads) and the activity-log server, on 127.0.0.1.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    static final String REST = "/eMusic/rest/";

    private final HttpServer http;
    private final Api api;
    private final String baseUrl;
    private final Path home;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        home = findHome();
        api = new Api(baseUrl, home);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the stub server", e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String activityLogUrl() {
        return baseUrl + "/prod/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub eMusic server on " + server.baseUrl()
                + "  (-Demusic.server.url=" + server.baseUrl() + " -Demusic.activitylog.url=" + server.activityLogUrl() + ")");
    }

    private static Path findHome() {
        for (String p : new String[]{System.getProperty("stubserver.home", ""), "stubs/server", "../stubs/server", "."}) {
            if (!p.isEmpty() && Files.exists(Paths.get(p, "data", "seed.json"))) {
                return Paths.get(p).toAbsolutePath();
            }
        }
        throw new IllegalStateException("stubs/server/data/seed.json not found (set -Dstubserver.home)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"), "SESSION");
            byte[] in = readAll(ex.getRequestBody());
            if (path.startsWith(REST + "userContent/downloadTrack/")) {
                byte[] audio = api.download(sid, path.substring(path.lastIndexOf('/') + 1));
                if (audio == null) {
                    send(ex, 403, "text/plain", "not owned".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"track.wav\"");
                    send(ex, 200, "audio/wav", audio);
                }
            } else if (path.startsWith(REST)) {
                Api.Call call = new Api.Call();
                call.sid = sid;
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    call.parts = multipart(in, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                    call.body = api.mapper.createObjectNode();
                } else {
                    call.body = in.length == 0 ? api.mapper.createObjectNode() : api.mapper.readTree(in);
                }
                ObjectNode answer = api.handle(path.substring(REST.length()), call);
                for (String c : call.setCookies) {
                    ex.getResponseHeaders().add("Set-Cookie", c);
                }
                send(ex, answer == null ? 404 : 200, "application/json",
                        api.mapper.writeValueAsBytes(answer == null ? api.fail("FAILED") : api.out(answer)));
            } else if (path.endsWith("/logActivity")) {
                JsonNode body = in.length == 0 ? null : api.mapper.readTree(in);
                send(ex, 200, "application/json", api.mapper.writeValueAsBytes(api.logActivity(body)));
            } else if (path.startsWith("/eMusic/image/")) {
                byte[] avatar = api.avatar(query.get("user"));
                send(ex, 200, avatar != null ? "image/jpeg" : "image/png", avatar != null ? avatar : api.file("cover.png"));
            } else if (path.startsWith("/eMusic/sample/")) {
                send(ex, 200, "audio/wav", api.file("sample.wav"));
            } else if (path.startsWith("/eMusic/stream/")) {
                byte[] audio = api.stream(path.substring(path.lastIndexOf('/') + 1), query.get("sig"));
                send(ex, audio == null ? 403 : 200, audio == null ? "text/plain" : "audio/wav",
                        audio == null ? "bad signature".getBytes(StandardCharsets.UTF_8) : audio);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            return is.readAllBytes();
        }
    }

    static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    map.put(kv.substring(0, eq), java.net.URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static Map<String, Api.Part> multipart(byte[] body, String boundary) {
        Map<String, Api.Part> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + delimiter.length + 2;
            int to = starts.get(k + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
            if (headerEnd < 0 || headerEnd > to) {
                continue;
            }
            String headers = new String(body, from, headerEnd - from, StandardCharsets.ISO_8859_1);
            Api.Part part = new Api.Part();
            part.name = attribute(headers, "name");
            part.fileName = attribute(headers, "filename");
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, to));
            parts.put(part.name, part);
        }
        return parts;
    }

    private static String attribute(String headers, String name) {
        int i = headers.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
