/*
 * Stand-in for the app's backend server (api/upload/cdn hosts), which can't be had here. A JDK
 * HTTP server on this machine; the app reaches it through the JVM's proxy settings
 * (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so requests arrive with absolute URIs. Each is
 * matched to its UrlKey.defaultUrls entry (path plus the fixed query parameters of that URL) and
 * answered by Api from the Store; /media/ serves the files the answers point at.
 */
package com.gallavia.backend;

import com.gallavia.base.net.UrlKey;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public class BackendServer {

    private static HttpServer server;
    private static HttpServer secure;
    private static Tunnel tunnel;
    private static Store store;
    private static final List<String[]> routes = new ArrayList<>(); // key, path, query

    /** One request: its query, form fields and multipart text parts as params, file parts as files. */
    static class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name) {
            try {
                return Long.parseLong(p(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The first file part, or the named one. */
        byte[] file(String name) {
            if (name != null && files.containsKey(name)) return files.get(name);
            return files.isEmpty() ? null : files.values().iterator().next();
        }
    }

    /** A raw reply: status, content type and body. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 18080);
        start(port);
        System.out.println("backend stand-in: proxy on 127.0.0.1:" + port + (secure == null ? " (no TLS)"
                : ", trust store " + Tunnel.trustStore(port)));
    }

    /**
     * Starts the server on the port once; a later call while it runs does nothing. Plain and TLS
     * servers listen on free ports behind the proxy front on the given one.
     */
    public static synchronized void start(int port) throws Exception {
        if (server != null) return;
        System.setProperty("java.awt.headless", "true");
        if (routes.isEmpty()) {
            for (Map.Entry<String, String> e : UrlKey.defaultUrls.entrySet()) {
                URI u = URI.create(e.getValue());
                routes.add(new String[]{e.getKey(), u.getPath(), u.getRawQuery() == null ? "" : u.getRawQuery()});
            }
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        HttpsServer tls = null;
        SSLContext ssl = Tunnel.serverContext(port);
        if (ssl != null) {
            tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
            tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        }
        try {
            tunnel = new Tunnel(port, plain.getAddress().getPort(), tls == null ? 0 : tls.getAddress().getPort(), pool);
        } catch (BindException e) {
            // Another copy (another class loader of this JVM, or the start command) already serves.
            System.err.println("backend stand-in: port " + port + " already served");
            return;
        }
        store = Store.load();
        for (HttpServer s : tls == null ? new HttpServer[]{plain} : new HttpServer[]{plain, tls}) {
            s.createContext("/", BackendServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        server = plain;
        secure = tls;
    }

    public static synchronized void stop() {
        if (server != null) {
            tunnel.close();
            server.stop(0);
            if (secure != null) secure.stop(0);
            server = null;
            secure = null;
            store = null;
        }
    }

    /** Points this JVM's http and https clients at the server on port, trusting its certificate. */
    public static void useFromThisJvm(int port) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        if (Tunnel.trustStore(port).exists()) {
            System.setProperty("javax.net.ssl.trustStore", Tunnel.trustStore(port).getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", Tunnel.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Req req = parse(ex);
            Object out;
            String key = route(req);
            synchronized (BackendServer.class) {
                if (store == null) throw new IllegalStateException("stopped");
                out = req.path.startsWith("/media/") ? Api.media(store, req.path.substring(7))
                        : key == null ? null : Api.handle(store, key, req);
            }
            if (out == null) {
                out = new Raw(404, "text/plain", ("no endpoint for " + req.path).getBytes(StandardCharsets.UTF_8));
            }
            Raw raw = out instanceof Raw ? (Raw) out
                    : new Raw(200, "application/json; charset=utf-8",
                    new GsonBuilder().disableHtmlEscaping().create().toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && raw.status == 200 && raw.body.length > 0) {
                // Media players and the download cache ask for the rest of a file from an offset.
                String[] se = range.substring(6).split("-", -1);
                int from = se[0].isEmpty() ? 0 : Integer.parseInt(se[0].trim());
                int to = se.length > 1 && !se[1].isEmpty() ? Math.min(Integer.parseInt(se[1].trim()), raw.body.length - 1) : raw.body.length - 1;
                if (from <= to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + raw.body.length);
                    byte[] part = new byte[to - from + 1];
                    System.arraycopy(raw.body, from, part, 0, part.length);
                    raw = new Raw(206, raw.type, part);
                }
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(raw.body);
            }
        } catch (Throwable t) {
            try {
                byte[] b = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** The UrlKey whose URL has this path and all of whose fixed query values the request carries. */
    static String route(Req req) {
        if (req.path.equals("/api/getconfig.php")) return "getconfig";
        String best = null;
        int bestCount = -1;
        for (String[] r : routes) {
            if (!r[1].equals(req.path)) continue;
            Map<String, String> fixed = new HashMap<>();
            decode(r[2], fixed);
            boolean ok = true;
            for (Map.Entry<String, String> e : fixed.entrySet()) {
                ok &= e.getValue().equals(req.params.get(e.getKey()));
            }
            if (ok && fixed.size() > bestCount) {
                best = r[0];
                bestCount = fixed.size();
            }
        }
        return best;
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req req = new Req();
        URI uri = ex.getRequestURI();
        req.path = uri.getPath();
        decode(uri.getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        }
        return req;
    }

    static void decode(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!into.containsKey(k)) into.put(k, v);
            } catch (Exception ignored) {
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2; // past the CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            if (head.contains("filename=")) {
                req.files.put(name, data);
            } else if (name != null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int s = i + name.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
