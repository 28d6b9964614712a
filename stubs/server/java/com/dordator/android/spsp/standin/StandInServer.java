package com.dordator.android.spsp.standin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend and for the e-bike GPS platform (bblapi.asmx), on loopback.
 * <p>
 * A generic JSON record store ({@link Store}): one collection per record family, filled from a seed
 * file given at start and from what the app posts. Each endpoint under /api/ is mapped by the table
 * in stubs/server/endpoints.json to a family and an operation ({@link Api}); answers are the
 * envelope {"code":0,"msg":"","data":...}. Uploaded files are served back under /files/, and so are the
 * sample seed's pictures (/files/seed/..., from stubs/server/seed). The GPS
 * platform's methods are under /bblapi.asmx/ ({@link Gps}).
 * <p>
 * Start alone: {@code java ... StandInServer [port] [seed.json]}; from a test:
 * {@code StandInServer s = StandInServer.start(0, null); s.port(); s.store().add(...); s.stop();}
 */
public class StandInServer {

    private final HttpServer http;
    private final Store store = new Store();
    private final Api api;
    private final Gps gps;

    private StandInServer(int port, String tablePath) throws IOException {
        api = new Api(store, tablePath);
        gps = new Gps(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts the stand-in on 127.0.0.1:port (0 = a free port), seeded from seedPath (null = empty).
     * The endpoint table is read from the system property "spsp.standin.endpoints", by default
     * stubs/server/endpoints.json (relative to the working directory).
     */
    public static StandInServer start(int port, String seedPath) throws IOException {
        StandInServer server = new StandInServer(port,
                System.getProperty("spsp.standin.endpoints", "stubs/server/endpoints.json"));
        if (seedPath != null) {
            server.store.loadFile(seedPath);
        }
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        StandInServer server = start(port, seed);
        System.out.println("stand-in backend at " + server.url() + " (spsp.server=" + server.url() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, the value for the app's "spsp.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring("/files/".length()), "UTF-8"));
                return;
            }
            Request req = parse(ex);
            if (path.startsWith("/bblapi.asmx/")) {
                send(ex, 200, "application/json; charset=UTF-8", gps.handle(path.substring("/bblapi.asmx/".length()), req));
                return;
            }
            if (path.startsWith("/api/") || path.equals("/api")) {
                String name = path.length() > 5 ? path.substring(5) : "";
                Api.Answer answer = api.handle(name, req);
                if (answer.html != null) {
                    send(ex, 200, "text/html; charset=UTF-8", answer.html);
                } else {
                    JSONObject env = new JSONObject(true);
                    env.put("code", answer.code);
                    env.put("msg", answer.msg);
                    env.put("data", answer.data);
                    send(ex, 200, "application/json; charset=UTF-8",
                            com.alibaba.fastjson.JSON.toJSONString(env, SerializerFeature.WriteMapNullValue));
                }
                return;
            }
            send(ex, 404, "text/plain; charset=UTF-8", "not found");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        File f = file(store.filesDir(), rel);
        if (f == null) {
            // the sample seed's pictures (seed/...) ship beside it, in stubs/server/seed
            f = file(new File("stubs/server"), rel);
        }
        if (f == null) {
            send(ex, 404, "text/plain; charset=UTF-8", "not found");
            return;
        }
        String type = Files.probeContentType(f.toPath());
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The file at rel under dir, or null when there is none or rel leads outside dir. */
    private static File file(File dir, String rel) throws IOException {
        File base = dir.getCanonicalFile();
        File f = new File(base, rel).getCanonicalFile();
        return f.getPath().startsWith(base.getPath() + File.separator) && f.isFile() ? f : null;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A request's parameters (query string and form or multipart body) and its uploaded files. */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String get(String name) {
            return params.get(name);
        }
    }

    static class Upload {
        final String fileName;
        final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, new Upload(fileName, data));
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String attr) {
        String key = " " + attr + "=\"";
        int i = headers.indexOf(key);
        if (i < 0) {
            key = ";" + attr + "=\"";
            i = headers.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length();
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
