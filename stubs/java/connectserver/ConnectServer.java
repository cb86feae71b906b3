/*
 * Stand-in for the connect server, not the real server: a small JDK HttpServer on 127.0.0.1 for
 * the connect example and tests. It reads each command's JSON body (gzipped or plain) from
 * /<family>/<command>, keeps the order in which commands arrived, opens sessions for devices, lists
 * the catalog items and add-on dictionaries it was given and serves each category's file, answers
 * living-language updates with its subscriptions, and can answer a command with an error status a
 * number of times or with a delay that asks the client to come back.
 */
package connectserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

public class ConnectServer implements AutoCloseable {

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, Integer> delays = new ConcurrentHashMap<>();

    private final JSONArray catalog = new JSONArray();
    private final JSONArray dictionaries = new JSONArray();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final JSONArray subscriptions = new JSONArray();

    public ConnectServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Commands received so far, as family/command, in order. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Answers the next requests for the command with this HTTP status, times times over. */
    public void failWith(String command, int status, int times) {
        statuses.put(command, status);
        failures.put(command, times);
    }

    /** Answers the next request for the command with a delay in seconds instead of its data. */
    public void delayOnce(String command, int seconds) {
        delays.put(command, seconds);
    }

    /** Offers a catalog item (KEYBOARD or BUNDLE of the SKUs given); its file holds the content. */
    public synchronized void addCatalogItem(String sku, String categoryId, String type, String title, boolean free, String bundledSkus, String content) throws JSONException {
        catalog.put(new JSONObject().put("PROP_ID", sku).put("categoryId", categoryId).put("PROP_TYPE", type)
                .put("PROP_NAME", title).put("PROP_TITLE", title).put("PROP_SKU", "store." + sku)
                .put("PROP_PURCHASABLE", free ? "0" : "1").put("PROP_BUNDLED_THEMES_SKUS", bundledSkus == null ? "" : bundledSkus));
        files.put(categoryId, content.getBytes(StandardCharsets.UTF_8));
    }

    /** Offers an add-on dictionary; its file holds the words, one a line. */
    public synchronized void addDictionary(String categoryId, String name, String category, int language, String... words) throws JSONException {
        dictionaries.put(new JSONObject().put("PROP_CATEGORY_ID", categoryId).put("PROP_NAME", name)
                .put("PROP_DESCRIPTION", category).put("PROP_LANGUAGE", String.valueOf(language)).put("PROP_RANK", String.valueOf(dictionaries.length())));
        files.put(categoryId, String.join("\n", words).getBytes(StandardCharsets.UTF_8));
    }

    /** Adds a living-language subscription with its count of new words, sent with each update. */
    public synchronized void addSubscription(int id, int language, String locale, String country, int count) throws JSONException {
        subscriptions.put(new JSONObject().put("id", id).put("language", language).put("locale", locale).put("country", country).put("count", count));
    }

    private synchronized JSONObject answer(String command, JSONObject request) throws JSONException {
        switch (command) {
            case "session/create":
                String device = request.optString("device");
                String session = "session-" + (sessions.size() + 1);
                sessions.put(session, device);
                return new JSONObject().put("session", session).put("device", device).put("name", request.optString("name"));
            case "catalog/list":
                return new JSONObject().put("items", new JSONArray(catalog.toString()));
            case "dictionary/list":
                return new JSONObject().put("dictionaries", new JSONArray(dictionaries.toString()));
            case "livinglanguage/update":
                return new JSONObject().put("subscriptions", new JSONArray(subscriptions.toString())).put("pending", false);
            default:
                return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String command = exchange.getRequestURI().getPath().substring(1);
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(new ByteArrayInputStream(in.readAllBytes()));
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        synchronized (this) {
            received.add(command);
        }
        Integer status = statuses.get(command);
        if (status != null && failures.merge(command, -1, Integer::sum) >= 0) {
            send(exchange, status, "text/plain", "error " + status);
            return;
        }
        Integer delay = delays.remove(command);
        try {
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            JSONObject answer = new JSONObject();
            if (delay != null) {
                answer.put("delay", delay);
            } else if (command.equals("category/download") && files.containsKey(request.optString("id"))) {
                send(exchange, 200, "application/octet-stream", files.get(request.optString("id")));
                return;
            } else if ((answer = answer(command, request)) == null) {
                send(exchange, 404, "text/plain", "unknown command " + command);
                return;
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
