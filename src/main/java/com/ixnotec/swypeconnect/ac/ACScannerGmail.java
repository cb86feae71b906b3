/*
 * Scans the sent messages of a Gmail account authorised through OAuth and feeds them into a
 * scanner bucket. A client first sets the consumer key and secret and calls getAuthorizationUrl to
 * get the browser login URL. It then passes the redirect token to retrieveAccessToken, which
 * exchanges it through GMailOAuthApi and runs AsyncEmailTask off the main thread to look up the
 * account email, reporting GmailAccountCredentials through ACAccountTokenCallback. Those
 * credentials go to setAccessToken, and start checks all inputs and schedules the scanner with the
 * service, whose run calls scan. The api field is shared by these steps: retrieveAccessToken
 * creates one only when none exists, and scan one whenever the present one does not hold the
 * stored credentials.
 */
package com.ixnotec.swypeconnect.ac;

import com.ixnotec.connect.api.DLMConnector.ScannerBucket;
import com.ixnotec.connect.util.Logger;
import com.ixnotec.swypeconnect.ac.ImapUtils.GMailOAuthApi;
import com.ixnotec.swypeconnect.ac.ImapUtils.MailXOAuthGenerator;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Account crawler. Scans the sent messages of a Gmail account, authorised through OAuth.
 * <p>
 * Scans are scheduled through the scanner service.
 * 
 */
public final class ACScannerGmail extends ACScanner {
    static final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, ACScannerGmail.class.getSimpleName());

    /**
     * Immutable holder of the access token, its secret and the account email. The constructor
     * rejects nulls, so equals and hashCode can use the fields without null checks.
     */
    public static class GmailAccountCredentials implements Serializable {
        private static final long serialVersionUID = -8277393062709061106L;

        private final String accessToken;

        private final String accessTokenSecret;

        private final String email;

        /**
         * Constructor
         * 
         * @param accessToken
         * @param accessTokenSecret
         * @param email
         */
        public GmailAccountCredentials(String accessToken, String accessTokenSecret, String email) {
            super();
            if (accessToken == null) {
                throw new IllegalArgumentException("accessToken cannot be null");
            }
            if (accessTokenSecret == null) {
                throw new IllegalArgumentException("accessTokenSecret cannot be null");
            }
            if (email == null) {
                throw new IllegalArgumentException("email cannot be null");
            }

            this.accessToken = accessToken;
            this.accessTokenSecret = accessTokenSecret;
            this.email = email;
        }

        @Override
        public boolean equals(Object o) {
            // Comparing exact classes rather than using instanceof means an instance never equals
            // an instance of a subclass.
            if (o != null && o.getClass().equals(getClass())) {
                return ((GmailAccountCredentials) o).getEmail().equals(email)
                        && ((GmailAccountCredentials) o).getAccessToken().equals(accessToken)
                        && ((GmailAccountCredentials) o).getAccessTokenSecret().equals(accessTokenSecret);
            } else {
                return false;
            }
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getAccessTokenSecret() {
            return accessTokenSecret;
        }

        public String getEmail() {
            return email;
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, keeping the two consistent.
            return Arrays.hashCode(new Object[] { accessToken, accessTokenSecret, email });
        }

        @Override
        public String toString() {
            // Only the email is printed, so the token and secret stay out of logs built from
            // toString.
            return "GmailAccountCredentials(" + email + ")";
        }

    }

    /**
     * callback for Gmail token retrieval.
     * 
     */
    public interface ACAccountTokenCallback {
        /**
         * Login failure. Supply a reason.
         * 
         * @param reason
         */
        void onFailure(int reason);

        /**
         * Login success. Supply the credentials of the authorised account.
         * 
         * @param token
         */
        void onSuccess(GmailAccountCredentials token);
    }

    /**
     * Looks up the account email for an authorised api. doInBackground runs on a worker thread and
     * returns the email, or null on any failure. onPostExecute runs on the main thread and turns
     * that result into exactly one callback call.
     */
    static class AsyncEmailTask extends AsyncTask<Void, Void, String> {
        private final GMailOAuthApi api;

        private final ACAccountTokenCallback callback;

        AsyncEmailTask(GMailOAuthApi api, ACAccountTokenCallback callback) {
            this.api = api;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {

            final MailXOAuthGenerator gen = new MailXOAuthGenerator(null, api);
            HttpURLConnection con = null;
            try {
                final String url = api.getUserInfoURI(gen);
                URL getUrl = new URL(url);
                // Both branches end up as an HttpURLConnection; the https cast only applies when
                // the URL scheme is https.
                if (getUrl.getProtocol().equals("https")) {
                    con = (HttpsURLConnection) getUrl.openConnection();
                } else {
                    con = (HttpURLConnection) getUrl.openConnection();
                }
                con.setRequestMethod("GET");
                con.connect();
                // getContentLength returns -1 when the length is unknown, so such responses still
                // pass the length != 0 test; only an explicit zero length is skipped.
                final int length = con.getContentLength();
                if (con.getResponseCode() == HttpURLConnection.HTTP_OK && length != 0) {
                    String contentType = con.getContentType();
                    // A non-JSON content type falls through to return null. A null content type
                    // throws here, which the outer catch also turns into null.
                    if (contentType.contains("json")) {
                        InputStream in = null;
                        try {
                            int c;
                            ByteArrayOutputStream response = new ByteArrayOutputStream();
                            in = new BufferedInputStream(con.getInputStream());
                            byte[] buffer = new byte[4096];
                            // Reads in chunks of up to 4096 bytes until read returns -1 at end of
                            // stream, then decodes the whole body as UTF-8.
                            while ((c = in.read(buffer)) > 0) {
                                response.write(buffer, 0, c);
                            }

                            in.close();

                            JSONObject json = new JSONObject(response.toString("UTF-8"));
                            // Expects a body shaped like {"data":{"email":"..."}}. getJSONObject
                            // and getString throw JSONException when a key is missing, which the
                            // outer catch maps to null.
                            final JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                String email = data.getString("email");
                                log.d("email: ", email);
                                return email;
                            }
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            log.d("result: " + result);
            if (result != null) {
                // The token and secret are read from the api when the task finishes and are paired
                // with the email it fetched.
                callback.onSuccess(new GmailAccountCredentials(api.getToken(), api.getTokenSecret(), result));
            } else {
                callback.onFailure(REASON_EMAIL_NOT_AVAILABLE);
            }
        }
    }

    /**
     * Types of processors available for Gmail.
     * 
     */
    public enum ACScannerGmailType {

        /**
         * Only scan sent messages
         */
        SENT;
    }

    // Reason for login failure
    /**
     * The email address of the account could not be retrieved.
     */
    public static final int REASON_EMAIL_NOT_AVAILABLE = 2;

    /**
     * No access token could be retrieved.
     */
    public static final int REASON_INVALID_URL = 1;

    /**
     * Default value for maxToProcess, set in the constructor.
     */
    private static final int GMAIL_MAX_DEFAULT = 100;

    /**
     * Key passed to the ACScanner constructor.
     */
    private static final String SCANNER_GMAIL_LAST_RUN_CALENDAR = "SCANNER_GMAIL_LAST_RUN_CALENDAR";

    static final ACScannerService.ScannerType TYPE = ACScannerService.ScannerType.GMAIL;

    /**
     * @return true if required classes are available.
     */
    static boolean checkDependencies() {
        // Probes for the OAuth signing, codec and IMAP account classes by name. A VerifyError is
        // caught as well because a class can be found yet fail verification when it loads.
        try {
            Class.forName("oauth.signpost.commonshttp.CommonsHttpOAuthConsumer");
            Class.forName("org.apache.commons.codec.Encoder");
            Class.forName("oauth.signpost.OAuth");
            Class.forName("com.fsck.k9.Account");
            return true;
        } catch (final ClassNotFoundException e) {
            log.e("ClassNotFoundException: " + e.getMessage());
            return false;
        } catch (final VerifyError e) {
            log.e("VerifyError: " + e.getMessage());
            return false;
        }
    }

    /**
     * Set only through setAccessToken. While it is null, start throws and scan fails without
     * scanning.
     */
    private GmailAccountCredentials accountToken;

    /**
     * Created lazily. getAuthorizationUrl always replaces it, retrieveAccessToken reuses whatever
     * instance is present, and scan reuses it only while it holds the stored credentials.
     */
    private GMailOAuthApi api = null;

    private String consumerKey;

    private String consumerSecret;

    private ArrayList<ACScannerGmailType> scanTypes;

    /**
     * Initialise Gmail scanner
     * 
     * @param service
     *            Scanner service
     */
    ACScannerGmail(ACScannerService service) {
        super(service, SCANNER_GMAIL_LAST_RUN_CALENDAR);
        // maxToProcess is an ACScanner field and is passed to ImapUtils.scanGMail as the cap for
        // each scan.
        maxToProcess = GMAIL_MAX_DEFAULT;

        // set default scan type
        setScanType(new ACScannerGmailType[] { ACScannerGmailType.SENT });

        // ImapUtils is initialised with the app cache directory, the same directory clearCache
        // later sweeps.
        ImapUtils.initialize(service, service.getContext().getCacheDir());
    }

    /**
     * Remove all files cached from Gmail download.
     */
    private void clearCache() {
        // Deletes files in the cache directory whose names start with "body". listFiles returns
        // null on an I/O error, and that case is skipped. A failed delete is logged and the loop
        // moves on.
        final File dir = service.getContext().getCacheDir();
        if (dir != null) {
            log.d("clearing cache in " + dir);
            final String msgBody = "body";
            final File[] files = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.startsWith(msgBody);
                }
            });

            if (files != null) {
                for (File f : files) {
                    log.v("deleting " + f);
                    if (!f.delete()) {
                        log.w("error deleting " + f);
                    }
                }
            }
        }
    }

    @Override
    void fail(int code, String message) {
        // Reports a failure only if start has stored a callback; otherwise the failure is silent.
        if (callback != null) {
            callback.onFailure(code, message);
        }
    }

    /**
     * Generate a URL to Gmail authorization page.
     * 
     * @param callbackURL
     *            Return URL that the browser must go to in order for the login process to execute the supplied callback
     *            method.
     * @return URL to go to.
     * @throws ACScannerException
     *             If consumerKey or consumerKeySecret is not provided.
     */
    public String getAuthorizationUrl(String callbackURL) throws ACScannerException {
        // Every call builds a new GMailOAuthApi with no access token, discarding any previous one,
        // so retrieveAccessToken later works on this instance.
        if (this.consumerKey != null && consumerSecret != null) {
            api = new GMailOAuthApi(this.consumerKey, this.consumerSecret, null, null);
            return api.getAuthorizationUrl(callbackURL);
        } else {
            throw new ACScannerException(103, "consumer key or secret not set");
        }
    }

    @Override
    ACScannerService.ScannerType getType() {
        return TYPE;
    }

    /**
     * Retrieve the access token and secret, then look up the account email.
     * 
     * @param token
     *            Token passed by Gmail during authentication redirect.
     * @param callback
     *            ACAccountTokenCallback that gets called when the HTTP query is processed.
     * 
     * @throws ACScannerException
     *             If the consumer key, consumer secret or callback is not set.
     */
    public void retrieveAccessToken(String token, ACAccountTokenCallback callback) throws ACScannerException {
        // Checks run in this order, so with several inputs missing the message names the first
        // one.
        if (consumerKey == null) {
            throw new ACScannerException(103, "consumer key is not set");
        }
        if (consumerSecret == null) {
            throw new ACScannerException(103, "consumer secret is not set");
        }
        if (callback == null) {
            throw new ACScannerException(103, "ACAccountTokenCallback must be provided is not set");
        }

        // Reuses the api from getAuthorizationUrl when present and creates a new one only if there
        // is none.
        if (api == null) {
            api = new GMailOAuthApi(consumerKey, consumerSecret, null, null);
        }

        // get tokens and secrets
        api.retrieveAccessToken(token);
        final String xoauthToken = api.getToken();
        final String xoauthTokenSecret = api.getTokenSecret();
        // Both values present starts the asynchronous email lookup. Otherwise REASON_INVALID_URL
        // is reported at once, on the calling thread.
        if (xoauthToken != null && xoauthTokenSecret != null) {
            // go get the user email
            new AsyncEmailTask(api, callback).execute((Void[]) null);
        } else {
            callback.onFailure(REASON_INVALID_URL);
        }
    }

    @Override
    void scan() {
        // Returns before startScan, so a missing credential never reaches startScan or endScan.
        if (accountToken == null) {
            fail(REASON_INVALID_URL, "Scan of Gmail failed, due to no access token.");
            return;
        }

        startScan();
        log.d("start gmail scanning");

        boolean ok = false;
        final ScannerBucket bucket = getBucket(scanCoreList, 1, false);
        try {
            // An api left over from authorisation is kept while it holds the stored credentials;
            // otherwise a new api is built from them.
            if (api == null || !accountToken.getAccessToken().equals(api.getToken())
                    || !accountToken.getAccessTokenSecret().equals(api.getTokenSecret())) {
                api = new GMailOAuthApi(consumerKey, consumerSecret, accountToken.getAccessToken(),
                        accountToken.getAccessTokenSecret());
            }
            log.d("email=" + accountToken.getEmail());
            // currentProcess is the starting point and maxToProcess the cap. A return of -1 marks
            // failure and leaves currentProcess unchanged. Otherwise the returned uid becomes the
            // next start, so a return of 620 makes the next scan begin from 620.
            final int lastUid = ImapUtils.scanGMail(service.getContext(), api, accountToken.getEmail(), bucket,
                    currentProcess, maxToProcess);
            if (lastUid == -1) {
                ok = false;
            } else {
                ok = true;
                currentProcess = lastUid;
            }
            // Runs only if scanGMail returns without throwing, while the finally block closes the
            // bucket in every case.
            clearCache();
        } finally {
            bucket.close();
        }
        log.d("end gmail scanning");
        // endScan receives the outcome before fail reports the error to the callback.
        endScan(ok);

        if (!ok) {
            fail(REASON_INVALID_URL, "Scan of Gmail failed, likely due to invalid consumer or access tokens.");
        }
    }

    /**
     * Set the account credentials used for scanning.
     * 
     * @param token
     *            Credentials returned by retrieveAccessToken
     */
    public void setAccessToken(GmailAccountCredentials token) {
        accountToken = token;
    }

    /**
     * Supplies the consumer key and secret.
     * 
     * @param key
     * @param secret
     */
    public void setConsumerKey(String key, String secret) {
        consumerKey = key;
        consumerSecret = secret;
    }

    /**
     * Set the types of scan to run.
     * 
     * @param type
     *            Scan types, or null for none
     */
    public void setScanType(ACScannerGmailType[] type) {
        if (type == null) {
            scanTypes = null;
        } else {
            // Copies the array into a new list, so later changes to the caller's array do not
            // change the scan types. An empty array gives an empty list, which start rejects with
            // code 101.
            scanTypes = new ArrayList<ACScannerGmailType>(Arrays.asList(type));
        }
    }

    @Override
    public void start(ACScannerService.ACScannerCallback callback) throws ACScannerException {
        // The base start runs before these checks. this.callback is assigned only after every
        // check passes, so an exception here leaves the previous callback in place.
        super.start(callback);
        if (scanTypes == null || scanTypes.size() == 0) {
            throw new ACScannerException(101);
        }
        if (consumerKey == null || consumerSecret == null || accountToken == null) {
            throw new ACScannerException(122, "You must pass all the required data");
        }

        this.callback = callback;
        // Queues this scanner with the service once the scan types, keys and credentials have all
        // been checked.
        service.scheduleScan(this);
    }
}
