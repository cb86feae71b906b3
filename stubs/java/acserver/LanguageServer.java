/*
 * Stand-in for the language-download server of the connect client, not the real server: a small
 * JDK HttpServer on 127.0.0.1 for the dictionary example and tests. It registers devices, lists
 * the languages it was given (id and database file name), serves each language as a zip archive
 * of one gzipped word file (optionally slowly, in chunks, or refused with 404) and serves the
 * legal documents by type.
 */
package acserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LanguageServer implements AutoCloseable {

    private final HttpServer server;
    private final Map<Integer, String> files = new TreeMap<>();
    private final Map<Integer, byte[]> archives = new ConcurrentHashMap<>();
    private final Map<Integer, String> documents = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> chunkDelays = new ConcurrentHashMap<>();
    private final Set<Integer> refused = ConcurrentHashMap.newKeySet();
    private final AtomicInteger devices = new AtomicInteger();

    public LanguageServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/device/register", this::register);
        server.createContext("/languages", this::languages);
        server.createContext("/language/", this::language);
        server.createContext("/legal/", this::legal);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Offers a language: its database file (name with version) holds the words, one a line. */
    public synchronized void addLanguage(int lid, String fileName, List<String> words) throws IOException {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(String.join("\n", words).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(fileName + ".gz"));
            out.write(gz.toByteArray());
            out.closeEntry();
        }
        files.put(lid, fileName);
        archives.put(lid, zip.toByteArray());
    }

    /** Sends the language's archive in four parts with this pause before each. */
    public void slowDown(int lid, int pauseMs) {
        chunkDelays.put(lid, pauseMs);
    }

    /** Lists the language but answers 404 when it is downloaded. */
    public void refuse(int lid) {
        refused.add(lid);
    }

    public void setLegalDocument(int type, String html) {
        documents.put(type, html);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        answer(exchange, 200, "application/json",
                ("{\"deviceId\":\"device-" + devices.incrementAndGet() + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void languages(HttpExchange exchange) throws IOException {
        StringBuilder json = new StringBuilder("{\"languages\":[");
        for (Map.Entry<Integer, String> file : files.entrySet()) {
            if (json.charAt(json.length() - 1) != '[') {
                json.append(',');
            }
            json.append("{\"lid\":").append(file.getKey()).append(",\"file\":\"").append(file.getValue()).append("\"}");
        }
        answer(exchange, 200, "application/json", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void language(HttpExchange exchange) throws IOException {
        int lid;
        try {
            lid = Integer.parseInt(exchange.getRequestURI().getPath().substring("/language/".length()));
        } catch (NumberFormatException e) {
            lid = -1;
        }
        byte[] archive = archives.get(lid);
        if (archive == null || refused.contains(lid)) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int pause = chunkDelays.getOrDefault(lid, 0);
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, archive.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int chunk = (archive.length + 3) / 4;
            for (int start = 0; start < archive.length; start += chunk) {
                if (pause > 0) {
                    Thread.sleep(pause);
                }
                out.write(archive, start, Math.min(chunk, archive.length - start));
                out.flush();
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }

    private void legal(HttpExchange exchange) throws IOException {
        String document = null;
        try {
            document = documents.get(Integer.parseInt(exchange.getRequestURI().getPath().substring("/legal/".length())));
        } catch (NumberFormatException e) {
            // no such type
        }
        if (document == null) {
            answer(exchange, 404, "text/plain", new byte[0]);
        } else {
            answer(exchange, 200, "text/html; charset=utf-8", document.getBytes(StandardCharsets.UTF_8));
        }
    }
}
