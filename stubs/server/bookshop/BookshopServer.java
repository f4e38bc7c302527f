/*
 * Stand-in for the bookshop server, which can't be had: a small HTTP server on 127.0.0.1 (a free
 * port) that answers the app's requests from its data (a JSON document, by default
 * stubs/server/bookshop.json) and from the request itself. Tests and the start run it
 * in-process and point the app's server setting at getUrl().
 *
 * An action call is POST /api/{action} with a JSON object of parameters; it is answered with
 * {"code":0,"data":...} or {"code":n,"message":...}. A full URL named in the app goes to its
 * path here, with form parameters. GET /images/{name}.png serves a card
 * image, any other GET a plain page (the pages that cards and links lead to).
 */
package bookshop;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BookshopServer {

    /** One server call: it reads the parameters and the data, and answers the envelope's data. */
    public interface Action {
        JsonElement handle(JsonObject params) throws ServerError;
    }

    /** An answer with an error code, sent as {"code":code,"message":message}. */
    public static class ServerError extends Exception {
        final int code;

        public ServerError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static final String DATA_FILE = "stubs/server/bookshop.json";

    final Gson gson = new Gson();
    final JsonObject data;
    private final Map<String, Action> actions = new ConcurrentHashMap<>();
    private final HttpServer http;

    private BookshopServer(JsonObject data) throws IOException {
        this.data = data;
        CardActions.register(this);
        PayActions.register(this);
        StatActions.register(this);
        ChapterActions.register(this);
        BookActions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the data in the project's data file. */
    public static BookshopServer start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        return start(JsonParser.parseString(json).getAsJsonObject());
    }

    /** Starts a server on the given data, which its calls read and change. */
    public static BookshopServer start(JsonObject data) throws IOException {
        return new BookshopServer(data);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public JsonObject data() {
        return data;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a call under an action name (/api/{name}) or a full path ("/webapi/..."). */
    void on(String nameOrPath, Action action) {
        actions.put(nameOrPath, action);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", CardActions.image(path.substring("/images/".length())));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = read(exchange.getRequestBody());
            Action action;
            JsonObject params;
            if (path.startsWith("/api/")) {
                action = actions.get(path.substring("/api/".length()));
                params = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } else {
                action = actions.get(path);
                params = form(body);
            }
            if (action == null) {
                send(exchange, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            try {
                JsonElement result;
                synchronized (data) {
                    result = action.handle(params);
                }
                answer.addProperty("code", 0);
                answer.add(path.startsWith("/api/") ? "data" : "returnJSON", result);
            } catch (ServerError e) {
                answer.addProperty("code", e.code);
                answer.addProperty("message", e.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject form(String body) {
        JsonObject params = new JsonObject();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The parameter as an int, or the fallback when it is missing. */
    static int intParam(JsonObject params, String name, int fallback) {
        return params.has(name) ? params.get(name).getAsInt() : fallback;
    }

    static String stringParam(JsonObject params, String name) throws ServerError {
        if (!params.has(name) || params.get(name).isJsonNull()) {
            throw new ServerError(400, "missing " + name);
        }
        return params.get(name).getAsString();
    }
}
