/*
 * Stand-in for the app's servers (the hosts behind the config keys aos_url, aos_sns_url,
 * search_aos_url, operational_url, aes_url, ...): one HTTP server on 127.0.0.1, built on the JDK's
 * com.sun.net.httpserver. ConfigerHelper reads its base URLs from the shipped config file
 * (src/main/assets/configer.properties), whose hosts all point here; the port is taken from the
 * same file. Started by the tests and by the start example: AppServer.start().
 *
 * HOW A PART ADDS ITS ENDPOINTS
 *   1. Write stubs/standin/server/<Part>Endpoints.java (package standin.server), a public class with
 *      a public no-arg constructor implementing AppServer.Endpoints, where <Part> is one of PARTS
 *      below (e.g. SearchEndpoints, LifeEndpoints, RouteEndpoints). It is found by name when the
 *      server starts; no other file needs editing.
 *   2. In register(server) call server.handle("ws/path/of/the/request", handler) once per path.
 *      Paths are matched without the host, leading/trailing and doubled slashes and the query
 *      ("ws/mapapi/poi/keywords" matches ".../ws/mapapi/poi/keywords/?a=1"); when no path matches
 *      exactly, the longest registered prefix that ends at a '/' wins. A path registered twice
 *      fails at start.
 *   3. The handler gets a Request (method, path, query and form parameters merged, the files of a
 *      multipart body, raw body, headers) and returns a Response: Response.json(...), Response.bytes(...), Response.text(...)
 *      or Response.status(...). Compute the answer from the request (data files may sit beside the
 *      endpoints class in stubs/standin/server/ and are read with AppServer.dataFile(name)); answer
 *      in the format the program's parser for that request reads. An exception thrown by a handler
 *      becomes a 500 answer; an unknown path a 404.
 * Each <Part>Endpoints file must compile on its own against this class (stubs/ always compiles).
 */
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public final class AppServer {

    /** The parts whose <Part>Endpoints class is looked up when the server starts. */
    static final String[] PARTS = {"Network", "Start", "Common", "Mapview", "Location", "Storage", "Search",
            "Life", "Route", "Car", "Foot", "Bus", "Navi", "Offline", "Traffic", "Indoor", "Scenic", "Services",
            "Voice"};

    /** The config file that ConfigerHelper ships; its aos_url gives the port. */
    static final String CONFIG_FILE = "src/main/assets/configer.properties";
    static final int DEFAULT_PORT = 18180;

    /** What each part's endpoints file implements. */
    public interface Endpoints {
        void register(AppServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static AppServer instance;

    private final Map<String, Handler> handlers = new LinkedHashMap<String, Handler>();
    private HttpServer http;
    private int port;

    private AppServer() {
    }

    /**
     * The JVM's running server. Tests of another Robolectric sandbox (another class loader, e.g. of
     * another graphics mode) have their own AppServer class, and may hold the port.
     */
    private static final String RUNNING = "standin.server.running";

    /** Starts the server once (later calls return the running one). */
    public static synchronized AppServer start() {
        if (instance != null && System.getProperties().get(RUNNING) != instance.http) {
            instance = null;
        }
        if (instance == null) {
            if (System.getProperties().get(RUNNING) instanceof HttpServer) {
                ((HttpServer) System.getProperties().get(RUNNING)).stop(0);
            }
            AppServer server = new AppServer();
            for (String part : PARTS) {
                Class<?> cls;
                try {
                    cls = Class.forName("standin.server." + part + "Endpoints");
                } catch (ClassNotFoundException e) {
                    continue;
                }
                try {
                    ((Endpoints) cls.getDeclaredConstructor().newInstance()).register(server);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot register " + cls.getName(), e);
                }
            }
            try {
                server.listen(configuredPort());
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server cannot listen", e);
            }
            instance = server;
            System.getProperties().put(RUNNING, server.http);
        }
        return instance;
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            System.getProperties().remove(RUNNING, instance.http);
            instance = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** Base URL of the server, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Registers the handler of one request path (see the comment at the top). */
    public synchronized void handle(String path, Handler handler) {
        String key = normalize(path);
        if (handlers.containsKey(key)) {
            throw new IllegalStateException("path registered twice: " + key);
        }
        handlers.put(key, handler);
    }

    /** A data file of the stand-ins, in stubs/standin/server/. */
    public static File dataFile(String name) {
        File dir = new File("stubs/standin/server");
        if (!dir.isDirectory()) {
            dir = new File(System.getProperty("user.dir"), "stubs/standin/server");
        }
        return new File(dir, name);
    }

    static int configuredPort() {
        Properties props = new Properties();
        File file = new File(CONFIG_FILE);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                return DEFAULT_PORT;
            }
        }
        String url = props.getProperty("aos_url", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://[^/:]+:(\\d+)").matcher(url);
        return m.find() ? Integer.parseInt(m.group(1)) : DEFAULT_PORT;
    }

    static String normalize(String path) {
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        path = path.replaceAll("/+", "/");
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    synchronized Handler find(String path) {
        Handler handler = handlers.get(path);
        String best = null;
        if (handler == null) {
            for (String key : handlers.keySet()) {
                if (path.startsWith(key + "/") && (best == null || key.length() > best.length())) {
                    best = key;
                }
            }
            handler = best == null ? null : handlers.get(best);
        }
        return handler;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.start();
        this.port = http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            Handler handler = find(request.path);
            response = handler == null ? Response.status(404, "no endpoint for " + request.path) : handler.handle(request);
        } catch (Exception e) {
            response = Response.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (Map.Entry<String, String> h : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** One request as the handlers see it. */
    public static final class Request {
        public final String method;
        /** Normalized path, without host and query (see normalize). */
        public final String path;
        public final byte[] body;
        private final Headers headers;
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            java.net.URI uri = exchange.getRequestURI();
            // A request line "//ws/..." parses as an authority "ws"; it is part of the path here.
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? uri.getRawAuthority() + "/" + uri.getRawPath() : uri.getRawPath();
            path = normalize(raw == null ? "" : raw);
            headers = exchange.getRequestHeaders();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            body = buf.toByteArray();
            parse(exchange.getRequestURI().getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                parse(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
            }
        }

        /** The text parts of a multipart body as parameters, its file parts (filename=) as files. */
        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf(" name=\"");
                if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                    continue;
                }
                String name = part.substring(nameAt + 7, part.indexOf('"', nameAt + 7));
                byte[] value = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0))
                        .getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, headerEnd).contains("filename=")) {
                    files.put(name, value);
                } else {
                    params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    params.put(name, value);
                }
            }
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public Map<String, String> params() {
            return Collections.unmodifiableMap(params);
        }

        /** The bytes of a file part of a multipart body, or null. */
        public byte[] file(String name) {
            return files.get(name);
        }

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** An answer. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        /** A JSON answer: pass a String or anything whose toString() is JSON (org.json objects). */
        public static Response json(Object json) {
            return new Response(200, "application/json;charset=UTF-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(String text) {
            return new Response(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response status(int status, String message) {
            return new Response(status, "text/plain;charset=UTF-8", message.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
