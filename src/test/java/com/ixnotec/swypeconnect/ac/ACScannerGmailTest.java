/*
 * Runs ACScannerGmail end to end against a local GreenMail IMAP server and a GmailSignInServer for
 * the sign-in steps, with system properties pointing the scanner at both. Messages are written
 * with writeSent, scans run through GmailScanExample.scan, which returns "ok" or a "failed" text,
 * and the words that reached the DLMConnector are read back with words. The tests cover sign-in,
 * repeat scans that add only new mail, failures that add nothing, an empty folder, and the checks
 * made before a scan starts.
 */
package com.ixnotec.swypeconnect.ac;

import static example.GmailScanExample.login;
import static example.GmailScanExample.scan;
import static example.GmailScanExample.signIn;
import static example.GmailScanExample.words;
import static example.GmailScanExample.writeSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ixnotec.connect.api.DLMConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import signin.GmailSignInServer;

@RunWith(RobolectricTestRunner.class)
public class ACScannerGmailTest {

    private static final String EMAIL = "me@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private final DLMConnector connector = new DLMConnector();
    /**
     * Scan results go into this connector, and the tests inspect it.
     */
    private final ACScannerService service = new ACScannerService(app, connector);
    private GreenMail mail;
    private GmailSignInServer signInServer;

    @Before
    public void startServers() throws Exception {
        // Port 0 lets GreenMail pick a free port, which is read back later through getImap().
        mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP));
        mail.start();
        signInServer = new GmailSignInServer(EMAIL);
        // The mail user's password is the sign-in server's access token, so an IMAP login works
        // only with that token.
        mail.setUser(EMAIL, EMAIL, signInServer.accessToken());
        // The scanner's endpoints come from these properties, set before any test builds a
        // scanner. SSL is off for the local IMAP server.
        System.setProperty("ac.gmail.oauth.url", signInServer.baseUrl());
        System.setProperty("ac.gmail.imap.host", "127.0.0.1");
        System.setProperty("ac.gmail.imap.port", String.valueOf(mail.getImap().getPort()));
        System.setProperty("ac.gmail.imap.ssl", "false");
    }

    @After
    public void stopServers() {
        signInServer.close();
        mail.stop();
    }

    /**
     * A new GMAIL scanner from the service with client id and secret set. Null credentials leave
     * it without sign-in, for tests that sign in or expect a refusal.
     */
    private ACScannerGmail scanner(ACScannerGmail.GmailAccountCredentials credentials) {
        ACScannerGmail scanner = (ACScannerGmail) service.createScanner(ACScannerService.ScannerType.GMAIL);
        scanner.setConsumerKey("client", "secret");
        scanner.setAccessToken(credentials);
        return scanner;
    }

    @Test
    public void sentWordsReachTheBucketOnce() throws Exception {
        writeSent(mail.getImap().getServerSetup(), EMAIL, signInServer.accessToken(), "Hello there", "Don't forget");
        ACScannerGmail scanner = scanner(null);
        // Full sign-in: get the authorization URL, log in on the sign-in server, then let signIn
        // turn the result into credentials stored on the scanner.
        scanner.setAccessToken(signIn(scanner, login(scanner.getAuthorizationUrl("http://localhost/cb"))));
        assertEquals("ok", scan(scanner));
        // Words are split on spaces with apostrophes kept, in message order.
        assertEquals(Arrays.asList("Hello", "there", "Don't", "forget"), words(connector));

        writeSent(mail.getImap().getServerSetup(), EMAIL, signInServer.accessToken(), "new-year plans");
        // A new scanner given credentials directly adds only the new message's words, so the first
        // messages are not counted twice, and the hyphen is kept.
        assertEquals("ok", scan(scanner(new ACScannerGmail.GmailAccountCredentials(
                signInServer.accessToken(), "none", EMAIL))));
        assertEquals(Arrays.asList("Hello", "there", "Don't", "forget", "new-year", "plans"), words(connector));

        // A re-login begun but not finished: the scan still signs in with the stored credentials.
        scanner.getAuthorizationUrl("http://localhost/cb");
        writeSent(mail.getImap().getServerSetup(), EMAIL, signInServer.accessToken(), "see you");
        assertEquals("ok", scan(scanner));
        List<Object> words = words(connector);
        // Only the tail is checked, because the list already holds the earlier words.
        assertEquals(Arrays.asList("see", "you"), words.subList(words.size() - 2, words.size()));
    }

    @Test
    public void refusedTokenOrDownServerFailsWithNothingAdded() throws Exception {
        writeSent(mail.getImap().getServerSetup(), EMAIL, signInServer.accessToken(), "secret words");
        // A wrong token fails the scan with REASON_INVALID_URL.
        String refused = scan(scanner(new ACScannerGmail.GmailAccountCredentials("wrong", "none", EMAIL)));
        assertTrue(refused, refused.startsWith("failed " + ACScannerGmail.REASON_INVALID_URL));
        mail.stop();
        String down = scan(scanner(new ACScannerGmail.GmailAccountCredentials(
                signInServer.accessToken(), "none", EMAIL)));
        // With the mail server stopped, even a valid token fails with the same reason.
        assertTrue(down, down.startsWith("failed " + ACScannerGmail.REASON_INVALID_URL));
        // Neither failure adds any event to the connector.
        assertTrue(connector.getEvents().isEmpty());
    }

    @Test
    public void emptySentFolderAddsNothing() throws Exception {
        // writeSent with no texts leaves the folder empty, and the scan still succeeds without
        // adding anything.
        writeSent(mail.getImap().getServerSetup(), EMAIL, signInServer.accessToken());
        assertEquals("ok", scan(scanner(new ACScannerGmail.GmailAccountCredentials(
                signInServer.accessToken(), "none", EMAIL))));
        assertTrue(connector.getEvents().isEmpty());
    }

    @Test
    public void signInAndStartRefuseMissingInputs() throws Exception {
        ACScannerGmail scanner = scanner(null);
        final AtomicInteger reason = new AtomicInteger();
        // The sign-in server does not know this code, so onFailure receives REASON_INVALID_URL and
        // onSuccess must not run.
        scanner.retrieveAccessToken("unknown-code", new ACScannerGmail.ACAccountTokenCallback() {
            public void onFailure(int code) {
                reason.set(code);
            }

            public void onSuccess(ACScannerGmail.GmailAccountCredentials token) {
                fail("an unknown code must not sign in");
            }
        });
        assertEquals(ACScannerGmail.REASON_INVALID_URL, reason.get());
        try {
            // Without credentials, the scan throws ACScannerException with code 122.
            scan(scanner);
            fail("a scan without credentials must not start");
        } catch (ACScannerException expected) {
            assertEquals(122, expected.getCode());
        }
        // Credentials are still missing, yet the error below is 101, so empty scan types are
        // checked before credentials.
        scanner.setScanType(new ACScannerGmail.ACScannerGmailType[0]);
        try {
            scan(scanner);
            fail("a scan without scan types must not start");
        } catch (ACScannerException expected) {
            assertEquals(101, expected.getCode());
        }
    }
}
