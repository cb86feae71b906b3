/*
 * Mail access of the Gmail scanner. GMailOAuthApi runs the OAuth steps against the sign-in
 * endpoints: the browser login URL, the exchange of the redirect code for an access token (kept
 * with the refresh token as its secret) and the account's user-info URL. MailXOAuthGenerator turns
 * an authorised api into what the mail and user-info servers take: the XOAUTH2 SASL string and a
 * URL carrying the access token. scanGMail signs in to IMAP with that SASL string, reads the sent
 * folder after the last scanned uid, caches each body as a "body" file in the cache directory and
 * adds its text to the scanner bucket.
 * Settings (system properties), each with the real service as default: ac.gmail.oauth.url (base
 * of the sign-in endpoints), ac.gmail.imap.host, ac.gmail.imap.port, ac.gmail.imap.ssl.
 */
package com.ixnotec.swypeconnect.ac;

import android.content.Context;

import com.ixnotec.connect.api.DLMConnector.ScannerBucket;
import com.ixnotec.connect.util.Logger;

import jakarta.mail.BodyPart;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.PasswordCallback;
import javax.security.sasl.SaslClient;
import javax.security.sasl.SaslClientFactory;
import javax.security.sasl.SaslException;

final class ImapUtils {

    private static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "ImapUtils");

    static final String SENT_FOLDER = "[Gmail]/Sent Mail";
    private static final String XOAUTH2 = "XOAUTH2";
    private static File cacheDir;

    private ImapUtils() {
    }

    /**
     * Keeps the cache directory for message bodies and puts the XOAUTH2 SASL client ahead of the
     * others, so IMAP sign-in sends the string MailXOAuthGenerator built.
     */
    static synchronized void initialize(ACScannerService service, File cache) {
        cacheDir = cache;
        if (Security.getProvider("ACScannerXOAuth2") == null) {
            Provider provider = new Provider("ACScannerXOAuth2", "1.0", "XOAUTH2 SASL client") {
            };
            provider.put("SaslClientFactory." + XOAUTH2, XOAuth2SaslFactory.class.getName());
            Security.insertProviderAt(provider, 1);
        }
    }

    /**
     * Scans the sent folder from the message after uid start, at most max messages.
     *
     * @return the uid of the last message scanned (start if none was new), or -1 when sign-in or
     *         reading failed
     */
    static int scanGMail(Context context, GMailOAuthApi api, String email, ScannerBucket bucket, int start, int max) {
        boolean ssl = Boolean.parseBoolean(System.getProperty("ac.gmail.imap.ssl", "true"));
        String protocol = ssl ? "imaps" : "imap";
        Properties props = new Properties();
        props.put("mail." + protocol + ".sasl.enable", "true");
        props.put("mail." + protocol + ".sasl.mechanisms", XOAUTH2);
        props.put("mail." + protocol + ".auth.login.disable", "true");
        props.put("mail." + protocol + ".auth.plain.disable", "true");
        props.put("mail." + protocol + ".connectiontimeout", "10000");
        props.put("mail." + protocol + ".timeout", "10000");
        Store store = null;
        Folder folder = null;
        int last = start;
        try {
            store = Session.getInstance(props).getStore(protocol);
            store.connect(System.getProperty("ac.gmail.imap.host", "imap.gmail.com"),
                    Integer.getInteger("ac.gmail.imap.port", 993), email,
                    new MailXOAuthGenerator(email, api).buildXOAuth2String());
            folder = store.getFolder(SENT_FOLDER);
            folder.open(Folder.READ_ONLY);
            UIDFolder uids = (UIDFolder) folder;
            int count = 0;
            // "start+1:*" always names the newest message, so uids are checked again here
            for (Message message : uids.getMessagesByUID(start + 1, UIDFolder.LASTUID)) {
                long uid = uids.getUID(message);
                if (uid <= start || count >= max) {
                    continue;
                }
                String text = textOf(message);
                if (cacheDir != null) {
                    try (OutputStream out = new FileOutputStream(new File(cacheDir, "body" + uid))) {
                        out.write(text.getBytes(StandardCharsets.UTF_8));
                    }
                }
                bucket.add(text);
                last = (int) uid;
                count++;
            }
            log.d("scanned ", count, " sent messages up to uid ", last);
            return last;
        } catch (MessagingException | IOException e) {
            log.e("scanGMail failed: ", e.getMessage());
            return -1;
        } finally {
            try {
                if (folder != null && folder.isOpen()) {
                    folder.close(false);
                }
                if (store != null) {
                    store.close();
                }
            } catch (MessagingException e) {
                log.w("closing the mail store failed: ", e.getMessage());
            }
        }
    }

    /**
     * The plain text of a message: a text/plain body, or the text/plain parts of a multipart one.
     */
    private static String textOf(Part part) throws MessagingException, IOException {
        if (part.isMimeType("text/plain")) {
            return String.valueOf(part.getContent());
        }
        StringBuilder text = new StringBuilder();
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart body = multipart.getBodyPart(i);
                text.append(textOf(body)).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Makes the XOAUTH2 SASL client, which answers with the string IMAP sign-in was given as its
     * password: the one MailXOAuthGenerator built.
     */
    public static final class XOAuth2SaslFactory implements SaslClientFactory {

        @Override
        public SaslClient createSaslClient(String[] mechanisms, String authorizationId, String protocol,
                String serverName, Map<String, ?> props, final CallbackHandler handler) {
            for (String mechanism : mechanisms) {
                if (XOAUTH2.equals(mechanism)) {
                    return new SaslClient() {
                        private boolean complete;

                        @Override
                        public String getMechanismName() {
                            return XOAUTH2;
                        }

                        @Override
                        public boolean hasInitialResponse() {
                            return true;
                        }

                        @Override
                        public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
                            if (complete) {
                                // the server's error details; an empty answer ends the exchange
                                return new byte[0];
                            }
                            complete = true;
                            PasswordCallback password = new PasswordCallback("XOAUTH2 string", false);
                            try {
                                handler.handle(new Callback[] {password});
                            } catch (Exception e) {
                                throw new SaslException("no XOAUTH2 string", e);
                            }
                            return new String(password.getPassword()).getBytes(StandardCharsets.UTF_8);
                        }

                        @Override
                        public boolean isComplete() {
                            return complete;
                        }

                        @Override
                        public byte[] unwrap(byte[] incoming, int offset, int len) {
                            throw new IllegalStateException("XOAUTH2 has no security layer");
                        }

                        @Override
                        public byte[] wrap(byte[] outgoing, int offset, int len) {
                            throw new IllegalStateException("XOAUTH2 has no security layer");
                        }

                        @Override
                        public Object getNegotiatedProperty(String name) {
                            return null;
                        }

                        @Override
                        public void dispose() {
                        }
                    };
                }
            }
            return null;
        }

        @Override
        public String[] getMechanismNames(Map<String, ?> props) {
            return new String[] {XOAUTH2};
        }
    }

    /**
     * Builds what the mail and user-info servers take from an authorised api.
     */
    static final class MailXOAuthGenerator {
        private final String email;
        private final GMailOAuthApi api;

        MailXOAuthGenerator(String email, GMailOAuthApi api) {
            this.email = email;
            this.api = api;
        }

        /**
         * @return the XOAUTH2 initial response: user, then the access token as a bearer token
         */
        String buildXOAuth2String() {
            return "user=" + email + "\u0001auth=Bearer " + api.getToken() + "\u0001\u0001";
        }

        String authorizeUrl(String url) {
            return url + (url.contains("?") ? "&" : "?") + "access_token=" + encode(api.getToken());
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The OAuth steps of a Gmail sign-in, for one consumer key and secret.
     */
    static final class GMailOAuthApi {
        private static final String SCOPE = "https://mail.google.com/ email";
        private final String consumerKey;
        private final String consumerSecret;
        private String token;
        private String tokenSecret;
        private String callbackURL;

        GMailOAuthApi(String consumerKey, String consumerSecret, String token, String tokenSecret) {
            this.consumerKey = consumerKey;
            this.consumerSecret = consumerSecret;
            this.token = token;
            this.tokenSecret = tokenSecret;
        }

        private static String base() {
            return System.getProperty("ac.gmail.oauth.url", "https://accounts.google.com");
        }

        String getAuthorizationUrl(String callbackURL) {
            this.callbackURL = callbackURL;
            return base() + "/o/oauth2/auth?response_type=code&client_id=" + encode(consumerKey)
                    + "&redirect_uri=" + encode(callbackURL) + "&scope=" + encode(SCOPE);
        }

        /**
         * Exchanges the code from the login redirect for the access and refresh tokens; on any
         * failure both stay unset.
         */
        void retrieveAccessToken(String code) {
            HttpURLConnection con = null;
            try {
                String form = "grant_type=authorization_code&code=" + encode(code) + "&client_id="
                        + encode(consumerKey) + "&client_secret=" + encode(consumerSecret)
                        + (callbackURL != null ? "&redirect_uri=" + encode(callbackURL) : "");
                con = (HttpURLConnection) new URL(base() + "/o/oauth2/token").openConnection();
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                if (con.getResponseCode() == 200) {
                    String body;
                    try (InputStream in = con.getInputStream()) {
                        body = new String(ACManager.readAll(in), StandardCharsets.UTF_8);
                    }
                    JSONObject json = new JSONObject(body);
                    token = json.getString("access_token");
                    tokenSecret = json.getString("refresh_token");
                } else {
                    log.e("token exchange refused: ", con.getResponseCode());
                }
            } catch (Exception e) {
                log.e("token exchange failed: ", e.getMessage());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        String getToken() {
            return token;
        }

        String getTokenSecret() {
            return tokenSecret;
        }

        String getUserInfoURI(MailXOAuthGenerator generator) {
            return generator.authorizeUrl(base() + "/oauth2/v1/userinfo");
        }
    }
}
