/*
 * Stand-in for the app's backend, which can't be had: a small HTTP server holding its state in
 * memory. Tests start it in-process on a free loopback port; `main` starts it for a run (port
 * 8080 unless given). Each route group registers its endpoints here; a request runs under the
 * server's lock, so handlers read and change the state without further locking. No sign-in token
 * is checked.
 */
package com.talrazo.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {

    /** Answers one request; what it returns is sent as JSON. */
    public interface Handler {
        Object handle(Call call);
    }

    /** A refusal: the status and its {error, message} body. */
    public static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        public Failure(int status, String error, String message) {
            super(message);
            this.status = status;
            body.addProperty("error", error);
            body.addProperty("message", message);
        }
    }

    /** One request: the path's groups, the query, and the body's fields and uploaded file. */
    public static final class Call {
        final Matcher path;
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();
        String fileName;
        byte[] file;

        Call(Matcher path) {
            this.path = path;
        }

        public String path(int group) {
            return path.group(group);
        }

        public long id(int group) {
            return Long.parseLong(path.group(group));
        }

        public String query(String name, String def) {
            return query.getOrDefault(name, def);
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private static final Gson GSON = new Gson();

    public final State state = new State();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        new AssistRoutes(this);
        new DriverRoutes(this);
        new AccountRoutes(this);
        new WalletRoutes(this);
        new TripRoutes(this);
        http.start();
    }

    /** Starts a server on the loopback address; port 0 takes a free one. */
    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            result = dispatch(exchange);
        } catch (Failure f) {
            status = f.status;
            result = f.body;
        } catch (RuntimeException e) {
            status = 400;
            result = new Failure(400, "bad_request", String.valueOf(e.getMessage())).body;
        }
        byte[] out = (result instanceof JsonElement ? result.toString() : GSON.toJson(result))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (!route.method.equals(exchange.getRequestMethod()) || !m.matches()) continue;
            Call call = new Call(m);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) call.query.putAll(form(query));
            read(call, exchange);
            synchronized (this) {
                return route.handler.handle(call);
            }
        }
        throw new Failure(404, "not_found", "Endpoint não encontrado.");
    }

    private static void read(Call call, HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        if (type.startsWith("application/json") && raw.length > 0) {
            call.body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(raw, StandardCharsets.UTF_8)).forEach(call.body::addProperty);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            for (String part : text.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    call.fileName = file.group(1);
                    call.file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else if (name.find()) {
                    call.body.addProperty(name.group(1), new String(
                            content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> out = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
