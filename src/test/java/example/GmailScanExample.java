/*
 * Runs the Gmail sent-mail scanner end to end against a local GreenMail IMAP server and a local
 * sign-in server. run fills the account's sent folder with writeSent and points the scanner at
 * both servers through system properties, all before the first scanner is created. It then gets an
 * authorization code with login, exchanges it in signIn and runs scan, reading what reached the
 * DLM through words. The same service then shows a refused token and an empty sent folder, and,
 * after the mail server is stopped, a scanner that cannot reach it.
 */
package example;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixnotec.connect.api.DLMConnector;
import com.ixnotec.connect.common.Strings;
import com.ixnotec.swypeconnect.ac.ACScannerGmail;
import com.ixnotec.swypeconnect.ac.ACScannerService;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import signin.GmailSignInServer;

/*
 * Start of the sent-mail scanner: a local IMAP server (GreenMail) holds the account's sent folder,
 * the sign-in stand-in (stubs/java/signin) plays Gmail's OAuth endpoints, and the example plays
 * the app: it signs in through ACScannerGmail, runs a scan twice and prints the words that reached
 * the DLM, then shows a refused token, a server that is down and an empty sent folder.
 * Input: -Demail=me@example.com, -Dsent="first mail|second mail" (the sent messages, split at |).
 * Run: mvn -B -q test -Dtest=GmailScanExample -Dsent="Lunch tomorrow?|The quarterly figures look fine"
 */
@RunWith(RobolectricTestRunner.class)
public class GmailScanExample {

    /** Writes the messages into the account's sent folder, as the mail app would have. */
    public static void writeSent(ServerSetup imap, String email, String password, String... texts) throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        // run passes the access token as the password here, matching the password given to
        // setUser, so this login succeeds.
        store.connect("127.0.0.1", imap.getPort(), email, password);
        Folder sent = store.getFolder("[Gmail]/Sent Mail");
        // The folder is created on first use; for the empty account no texts follow, so this step
        // alone leaves an empty sent folder.
        if (!sent.exists()) {
            sent.create(Folder.HOLDS_MESSAGES);
        }
        for (String text : texts) {
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
            message.setFrom(new InternetAddress(email));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress("friend@example.org"));
            message.setSubject("sent");
            message.setText(text);
            // appendMessages stores each message straight into the folder on the server, one per
            // call, without sending it anywhere.
            sent.appendMessages(new Message[] {message});
        }
        store.close();
    }

    /** Follows the login URL as the browser would and returns the code of the redirect. */
    public static String login(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed so the sign-in server's redirect stays visible;
        // getHeaderField performs the request and returns its Location.
        con.setInstanceFollowRedirects(false);
        String location = con.getHeaderField("Location");
        con.disconnect();
        return Uri.parse(location).getQueryParameter("code");
    }

    /** Signs in through the scanner and returns the credentials it reports. */
    public static ACScannerGmail.GmailAccountCredentials signIn(ACScannerGmail scanner, String code) throws Exception {
        // The callback completes this future, turning a failure reason into an exception that get
        // below rethrows wrapped in an ExecutionException.
        CompletableFuture<ACScannerGmail.GmailAccountCredentials> result = new CompletableFuture<>();
        scanner.retrieveAccessToken(code, new ACScannerGmail.ACAccountTokenCallback() {
            public void onFailure(int reason) {
                result.completeExceptionally(new IllegalStateException("sign-in failed: " + reason));
            }

            public void onSuccess(ACScannerGmail.GmailAccountCredentials token) {
                result.complete(token);
            }
        });
        // The main looper is idled every 10 ms, up to 500 times (about 5 seconds), so a callback
        // delivered through it can run; get then throws TimeoutException if none came.
        for (int i = 0; i < 500 && !result.isDone(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get(1, TimeUnit.SECONDS);
    }

    /** Starts a scan and waits for its end: "ok" or the failure's reason and message. */
    public static String scan(ACScannerGmail scanner) throws Exception {
        // Both outcomes complete the future with text rather than an exception, so run can print a
        // failed scan and go on; get throws TimeoutException after 30 seconds.
        CompletableFuture<String> result = new CompletableFuture<>();
        scanner.start(new ACScannerService.ACScannerCallback() {
            public void onFailure(int reason, String message) {
                result.complete("failed " + reason + ": " + message);
            }

            public void onSuccess() {
                result.complete("ok");
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Keeps each recorded event's DLM_EVENT_DATA value in event order; an event without that key
     * adds null.
     */
    public static List<Object> words(DLMConnector connector) {
        List<Object> words = new ArrayList<>();
        for (Map<String, Object> event : connector.getEvents()) {
            words.add(event.get(Strings.DLM_EVENT_DATA));
        }
        return words;
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = System.getProperty("email", "me@example.com");
        // split takes a regex, so the bar is escaped; "a|b" gives two messages, "a" and "b".
        String[] sent = System.getProperty("sent", "See you at the station tomorrow|Thanks, the photos arrived").split("\\|");
        // The port actually used is read back from getImap() below, not from this setup.
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        mail.start();
        try (GmailSignInServer signIn = new GmailSignInServer(email)) {
            // The user's password is the sign-in server's access token, so an IMAP login with that
            // token succeeds.
            mail.setUser(email, email, signIn.accessToken());
            writeSent(mail.getImap().getServerSetup(), email, signIn.accessToken(), sent);
            // These properties send the scanner's OAuth calls to the sign-in server and its IMAP
            // connection to GreenMail without SSL; they are set before createScanner is called.
            System.setProperty("ac.gmail.oauth.url", signIn.baseUrl());
            System.setProperty("ac.gmail.imap.host", "127.0.0.1");
            System.setProperty("ac.gmail.imap.port", String.valueOf(mail.getImap().getPort()));
            System.setProperty("ac.gmail.imap.ssl", "false");

            DLMConnector connector = new DLMConnector();
            ACScannerService service = new ACScannerService(app, connector);
            ACScannerGmail scanner = (ACScannerGmail) service.createScanner(ACScannerService.ScannerType.GMAIL);
            scanner.setConsumerKey("example-client", "example-secret");
            ACScannerGmail.GmailAccountCredentials credentials =
                    signIn(scanner, login(scanner.getAuthorizationUrl("http://localhost/oauth")));
            System.out.println("signed in: " + credentials);
            scanner.setAccessToken(credentials);
            System.out.println("scan: " + scan(scanner) + "; words " + words(connector));
            // The second scan reads the same folder; the event count shows whether messages
            // already scanned add events again.
            System.out.println("scan again: " + scan(scanner) + "; words now " + connector.getEvents().size());

            ACScannerGmail refused = (ACScannerGmail) service.createScanner(ACScannerService.ScannerType.GMAIL);
            refused.setConsumerKey("example-client", "example-secret");
            // "wrong-token" is not the password GreenMail holds for this user, so the scan's login
            // is expected to fail and report a reason.
            refused.setAccessToken(new ACScannerGmail.GmailAccountCredentials("wrong-token", "none", email));
            System.out.println("wrong token: " + scan(refused));

            // A second user whose sent folder is created but left empty; the shared connector
            // still holds the earlier events, so the printed count includes them.
            String other = "empty@example.com";
            mail.setUser(other, other, signIn.accessToken());
            writeSent(mail.getImap().getServerSetup(), other, signIn.accessToken());
            ACScannerGmail empty = (ACScannerGmail) service.createScanner(ACScannerService.ScannerType.GMAIL);
            empty.setConsumerKey("example-client", "example-secret");
            empty.setAccessToken(new ACScannerGmail.GmailAccountCredentials(signIn.accessToken(), "none", other));
            System.out.println("empty sent folder: " + scan(empty) + "; words now " + connector.getEvents().size());
        } finally {
            // The mail server is stopped even if a step throws; the sign-in server has already
            // been closed by the try-with-resources.
            mail.stop();
        }
        // The IMAP properties still name the stopped server's port, so this scanner, with its own
        // fresh connector, has nothing to connect to.
        ACScannerGmail down = (ACScannerGmail) new ACScannerService(app, new DLMConnector())
                .createScanner(ACScannerService.ScannerType.GMAIL);
        down.setConsumerKey("example-client", "example-secret");
        down.setAccessToken(new ACScannerGmail.GmailAccountCredentials("token", "none", email));
        System.out.println("server down: " + scan(down));
    }
}
