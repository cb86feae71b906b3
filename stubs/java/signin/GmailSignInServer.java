/*
 * Stand-in for the Gmail sign-in service (OAuth endpoints), not the real service: a small JDK
 * HttpServer on 127.0.0.1 for the sent-mail scanner's example and tests. It signs in one account:
 * the login URL redirects to the caller's redirect_uri with a one-time code, the token endpoint
 * exchanges that code for this server's access and refresh tokens, and the user-info endpoint
 * names the account's email for the access token. The local IMAP server takes the same access
 * token as the account's password.
 */
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GmailSignInServer implements AutoCloseable {

    private final String email;
    private final String accessToken = "access-" + UUID.randomUUID();
    private final String refreshToken = "refresh-" + UUID.randomUUID();
    private final Set<String> codes = new HashSet<>();
    private final HttpServer server;

    public GmailSignInServer(String email) throws IOException {
        this.email = email;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/o/oauth2/auth", this::login);
        server.createContext("/o/oauth2/token", this::token);
        server.createContext("/oauth2/v1/userinfo", this::userInfo);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String accessToken() {
        return accessToken;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * This login redirects at once with a code and ignores scope, response_type and state;
     * Google's endpoint first has the user sign in and consent, and sends state back in the
     * redirect.
     */
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String redirect = query.get("redirect_uri");
        if (redirect == null || query.get("client_id") == null) {
            answer(exchange, 400, "{\"error\":\"invalid_request\"}");
            return;
        }
        String code = UUID.randomUUID().toString();
        synchronized (codes) {
            codes.add(code);
        }
        exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?")
                + "code=" + URLEncoder.encode(code, StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        boolean known;
        synchronized (codes) {
            known = codes.remove(form(body).get("code"));
        }
        // Only the method and the code are checked here, so a refresh_token grant is refused;
        // Google's token endpoint also checks client_id, client_secret, redirect_uri and
        // grant_type, and its answer also carries expires_in.
        if (!"POST".equals(exchange.getRequestMethod()) || !known) {
            answer(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        answer(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken
                + "\",\"token_type\":\"Bearer\"}");
    }

    private void userInfo(HttpExchange exchange) throws IOException {
        if (!accessToken.equals(form(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
            answer(exchange, 401, "{\"error\":\"invalid_token\"}");
            return;
        }
        answer(exchange, 200, "{\"data\":{\"email\":\"" + email + "\"}}");
    }
}
