/*
 * Stand-in for the connect server, not the real server: a small JDK HttpServer on 127.0.0.1 for
 * the connect example and tests. It reads each command's JSON body (gzipped or plain) from
 * /<family>/<command>, keeps the order in which commands arrived, opens sessions for devices, and
 * can answer a command with an error status a number of times or with a delay that asks the client to come back.
 */
package connectserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
            } else if (command.equals("session/create")) {
                String device = request.optString("device");
                String session = "session-" + (sessions.size() + 1);
                sessions.put(session, device);
                answer.put("session", session).put("device", device).put("name", request.optString("name"));
            } else {
                send(exchange, 404, "text/plain", "unknown command " + command);
                return;
            }
            send(exchange, 200, "application/json", answer.toString());
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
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
