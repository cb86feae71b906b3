/*
 * Sends one command to a server over HTTP or HTTPS and reports the outcome through the connector
 * callback. processCommand opens the connection, applies the SSL socket factory kept up to date by
 * updateMinimumSSLProtocol, and writes the body in one of three ways: a raw file, a file already
 * in gzip form, or a generated and optionally gzipped body. It then classifies the status code and
 * reads the response by content type. JSON, protobuff and plain-text bodies go to processResult;
 * other bodies are streamed into a download file that can resume through a Range header. The
 * expirer is started before connecting, ticked during transfers and completed at the end, and can
 * cut the connection on expiry. The collected flags then choose among onCancel, onSuccess,
 * onRetry/onFailure and onIOException.
 */
package com.ixnotec.connect.comm;

import android.os.SystemClock;

import com.ixnotec.connect.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Connector that sends each command through HttpURLConnection. The server URL and the SSL socket
 * factory are kept as instance state and shared by every command this connector sends.
 */
public class HttpConnector extends Connector {

    Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, getClass().getSimpleName());

    /**
     * Read on every processCommand call, so a new value set by setServerURL applies to the next
     * command sent.
     */
    private String serverURL;
    /**
     * Kept in seconds; processCommand multiplies the chosen timeout by 1000 before passing it to
     * setReadTimeout.
     */
    private static final int DEFAULT_READ_TIMEOUT = 120; // 120 seconds
    /**
     * Written only inside the synchronized updateMinimumSSLProtocol; a null value makes
     * processCommand report an SSL failure for HTTPS URLs instead of connecting.
     */
    private SSLSocketFactory socketFactory;
    /**
     * HTTP status 416 (Range Not Satisfiable), which servers return when a Range request starts at
     * or past the end of the resource.
     */
    private static final int HTTP_INVALID_RANGE = 416;
    
    /**
     * Read timeout in seconds; a value of zero or less gives user requests no read timeout and all
     * other requests the 120-second default.
     */
    private int delayTimeoutSeconds = DEFAULT_READ_TIMEOUT;

    /**
     * Builds the socket factory at once, so the first HTTPS command normally already has one.
     */
    public HttpConnector(MessageSendingBus client, CommandQueue.ConnectionStatus status, ConnectorCallback callback, AnalyticsDataUsageScribe analyticsScribe) {
        super(client, status, callback, analyticsScribe);
        updateMinimumSSLProtocol();
    }

    /**
     * Runs the whole request and response cycle for one command on the calling thread, blocking
     * until it ends. The result is !requestDone, and requestDone is only set by processResult or
     * by onRetry. So it returns false when processResult returned true, or when the callback asked
     * for a retry. It returns true otherwise, including on the early return when no SSL protocol
     * can be found.
     */
    @Override
    public boolean processCommand(final Command command, Transaction transaction, final CommandQueue.NetworkExpirer expirer) {

    	// Used only in log output.
    	String commandString = command.shortString();

    	HttpURLConnection serverConn = null;
        Response response = new Response();
        boolean requestDone = false;
        boolean requestFailed = false;
        boolean requestIOException = false;
        String requestError = "";
        // Cause code handed to the callbacks. Each failure path below overwrites it: 4 for SSL
        // errors, 6 for protocol and URL errors, 5 for other runtime errors, 2 for I/O and
        // unexpected errors, 7 for HTTP 403/406 and 8 for an unrequested 206.
        int errorCauseCode = 1;
        long writeLength = 0;
        BufferedReader reader = null;
        InputStream input = null;
        BufferedOutputStream fileOut = null;
        File downloadFile = null;
        // Length of a partly downloaded file. It drives the Range header, the already-complete
        // check and the starting value of download progress.
        long resumeFrom = 0;
        analyticsScribe.mark();
        // Started before connecting, so time spent on connect and upload counts toward expiry too.
        expirer.start();
        try {
            serverConn  = connectToUrl(serverURL, command);

            // if this is an https connection and we don't have a valid socket factory, it means that we can't find
            // a compatible SSL protocol, so return cant connect for this

            if ((serverConn instanceof HttpsURLConnection) && socketFactory == null) {
                // Rebuilds the factory once, in case the client's minimum protocol now allows a
                // match. If it still fails, the method reports onIOException with code 4 and
                // returns before the shared outcome handling at the end.
                updateMinimumSSLProtocol();
                if (socketFactory == null) {
                    log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - could not find a compatible SSL protocol");
                    connectorCallback.onIOException(command, 4, "Could not find a compatible SSL protocol");
                    return true;
                }
            }

            // if we are using ssl, make sure we create using our customized factory
            if (serverConn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) serverConn).setSSLSocketFactory(socketFactory);
            }

            // The anonymous class below can only capture a final or effectively final local, and
            // serverConn is reassigned, so a final copy is needed.
            final HttpURLConnection expiringServerConn = serverConn;
            // On expiry, disconnect runs on a fresh thread so the expirer's caller is not blocked
            // by it. The disconnect makes any read or write still blocked in this method fail with
            // an IOException, which the catch blocks turn into a failure.
            expirer.setExpirer(new Runnable() {
                @Override
                public void run() {
                    log.d("Expired - disconnecting");
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                            expiringServerConn.disconnect();
                        }
                    })).start();
                }
            });

            // This is a JVM-wide system property, so it turns off connection reuse for every
            // HttpURLConnection in the process, not only this one.
            System.setProperty("http.keepAlive", "false");
            serverConn.setAllowUserInteraction(false);
            // Negative settings are treated the same as zero here.
            int timeoutSetting;
            if (delayTimeoutSeconds > 0) {
            	timeoutSetting = delayTimeoutSeconds;
            }
            else {
            	timeoutSetting = 0;
            }
            
            // user requests may keep an unlimited read timeout
            if (timeoutSetting <= 0 && !transaction.getRequestType().equals(Command.REQUEST_TYPE.USER)) {
            	timeoutSetting = DEFAULT_READ_TIMEOUT;
            }
            
            serverConn.setReadTimeout(timeoutSetting * 1000); // convert to ms
            // Resume support. If the transaction names a download file that already holds 5000
            // bytes, the request asks for "bytes=5000-", and the new data is later appended after
            // those 5000 bytes.
            if (transaction.getDownloadFile() != null && transaction.getDownloadFile().length() > 0) {
                downloadFile = new File(transaction.getDownloadFile());
                if (downloadFile.exists()) {
                    resumeFrom = downloadFile.length();
                }
                if(resumeFrom > 0) {
                    log.d("Seeking to: ", resumeFrom);
                    serverConn.setRequestProperty("Range", "bytes=" + (resumeFrom) + "-");
                }
            }
            if (allowsOutput()) {
                serverConn.setDoOutput(true);
            }

            serverConn.setUseCaches(false);

            // setRequestMethod throws ProtocolException for an unsupported method, which the catch
            // below maps to cause code 6.
            serverConn.setRequestMethod(command.method);
            // Extra headers are applied after the defaults, so a key set here replaces an earlier
            // request property with the same name.
            if (command.extraHeaders != null) {
	            for (Map.Entry<String, String> entry : command.extraHeaders.entrySet()) {
	            	serverConn.setRequestProperty(entry.getKey(), entry.getValue());
	            }
            }

            log.d("Thread [", Thread.currentThread().getId(), "] processCommand()  URL: [", serverConn.getURL(), "]");

            // PUT with a file: the file is sent as the raw body with a fixed length taken from the
            // file size. For JSON-sourced commands, the generated body is sent as a UTF-8 string
            // in a custom header instead.
            if(command.method.equals("PUT") && command.sendFileLocation != null) {
                log.d("Thread [", Thread.currentThread().getId(), "] PUT request ", command.sendFileLocation);
                File file = new File(command.sendFileLocation);
                if (file.exists()) {
                    serverConn.setDoInput(true);
                    serverConn.setRequestProperty("Content-Type", command.getContentType());
                    if (Command.DATA_SOURCE.JSON.equals(command.dataSource)) {
                        serverConn.setRequestProperty("X-Swype-Connect", new String(generateBody(command), "UTF-8"));
                    }
                    serverConn.setFixedLengthStreamingMode( (int) file.length());
                    writeLength = file.length();

                    OutputStream out = null;
                    BufferedInputStream bufferedInput = null;
                    try {
                        out = serverConn.getOutputStream();
                        bufferedInput = new BufferedInputStream(new FileInputStream(file),1024 * 4);
                        // Copies one byte at a time; the 4 KB BufferedInputStream keeps this from
                        // becoming one file read per byte.
                        int count = bufferedInput.read();
                        while (count >= 0) {
                            out.write(count);
                            count = bufferedInput.read();
                        }
                        out.flush();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                        if (bufferedInput != null) {
                            bufferedInput.close();
                        }
                    }
                    log.d("Thread [", Thread.currentThread().getId(), "] sendingFile() --- ");
                    // Logged with the file length, recorded before connect is called.
                    analyticsScribe.writeRequest(command, writeLength);
                    serverConn.connect();

                } else {
                    // Caught by the IOException handler below, so a missing upload file becomes
                    // cause code 2 with requestIOException set.
                    throw new IOException("File does not exists!");
                }

            } else if(command.hasBody && command.sendFileLocation != null) {
                File file = new File(command.sendFileLocation);
                if (file.exists()) {
                    serverConn.setDoInput(true);
                    serverConn.setRequestProperty("Content-Type", "text/json");
                    serverConn.setRequestProperty("Content-Encoding", "gzip");
                    serverConn.setFixedLengthStreamingMode( (int) file.length());

                    OutputStream out = serverConn.getOutputStream();

                    FileInputStream fis = null;
                    BufferedInputStream bis = null;

                    try {
                        fis = new FileInputStream(file);
                        bis = new BufferedInputStream(fis);

                        // Calls expirer.tick once every getInterval() bytes written. For example,
                        // with an interval of 4096, a 10000-byte file ticks twice.
                        long byteCount = 0;
                        int count = bis.read();
                        while (count >= 0) {
                            out.write(count);
                            count = bis.read();
                            byteCount++;
                            if (byteCount % expirer.getInterval() == 0) {
                                expirer.tick();
                            }
                        }
                        out.flush();

                    } finally {
                        out.close();
                        fis.close();
                        bis.close();
                    }
                    analyticsScribe.writeRequest(command, writeLength);
                    serverConn.connect();

                } else {
                    throw new IOException("File does not exists!");
                }
            } else if (command.hasBody) {
                serverConn.setDoInput(true);

                byte[] content = generateBody(command);

                serverConn.setRequestProperty("Content-Type", command.getContentType());

                // Analytics get the uncompressed length even when the body is gzipped below.
                writeLength = content.length;
                // shouldCompress decides from the body length alone.
                if (shouldCompress(content.length)) {
                    log.d("Compressing Content");
                    serverConn.setRequestProperty("Content-Encoding", "gzip");
                    OutputStream out = serverConn.getOutputStream();
                    GZIPOutputStream os = null;

                    try {
                        os = new GZIPOutputStream(out, 4096);
                        os.write(content);
                        // finish writes the gzip trailer; without it the server would receive an
                        // incomplete gzip stream.
                        os.finish();
                    } finally {
                        if (os != null) {
                            os.close();
                        }
                        out.close();
                    }
                } else {
                    OutputStream out = serverConn.getOutputStream();
                    out.write(content);
                    out.close();
                }
                log.d("Thread [", Thread.currentThread().getId(), "] sendingBody() --- ", commandString, " --- ");
                analyticsScribe.writeRequest(command, writeLength);
                serverConn.connect();


            } else {
                // No body: only the request line and headers go out, and the request is recorded
                // with a length of 0.
                analyticsScribe.writeRequest(command, writeLength);
                serverConn.connect();
            }

            // Clears the error text so a successful send starts with no message.
            requestError = "";
        } catch (SSLException e) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - SSLException ", e.getMessage());
            requestFailed = true;
            requestIOException = true;
            errorCauseCode = 4;
            requestError = e.getMessage();
        } catch (ProtocolException pEx) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - ProtocolException ", pEx.getMessage());
            requestFailed = true;
            errorCauseCode = 6;
            requestError = pEx.getMessage();
        } catch (URISyntaxException uriException) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - URISyntaxException ", uriException.getMessage());
            errorCauseCode = 6;
            requestError = uriException.getMessage();
            requestFailed = true;
        } catch (MalformedURLException malEx) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - MalformedURLException ", malEx.getMessage());
            requestError = malEx.getMessage();
            requestFailed = true;
            errorCauseCode = 6;
        } catch (IOException eIO) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - IOException ",  eIO.getMessage());
            requestFailed = true;
            requestIOException = true;
            requestError = eIO.getMessage();
            errorCauseCode = 2;
        } catch (NullPointerException e) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - NullPointerException ", e.getMessage());
            requestFailed = true;
            requestError = e.getMessage();
            errorCauseCode = 2;
        } catch (RuntimeException runtimeException) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - RuntimeException ", runtimeException.getMessage());
            errorCauseCode = 5;
            requestError = runtimeException.getMessage();
            requestFailed = true;
        }
        catch (Exception e) {
            log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - send - Exception ", e.getMessage());
            requestFailed = true;
            requestError = e.getMessage();
            errorCauseCode = 2;
        }
        // One tick after the send phase, whether it succeeded or failed.
        expirer.tick();
        if (!requestFailed) {
            try {
                // getResponseCode blocks until the status line arrives and is subject to the read
                // timeout set earlier.
                int responseCode = serverConn.getResponseCode();
                log.d("Thread [", Thread.currentThread().getId(), "] serverConn.getResponseCode(", responseCode, ") command: ", commandString);
                switch (responseCode) {
                    case HttpURLConnection.HTTP_OK:
                        // we will handle this later
                        break;
                    // 206 is expected only when resuming. Without a Range request it gets code 8
                    // and is marked as an I/O problem, but requestFailed stays false, so the body
                    // is still read.
                    case HttpURLConnection.HTTP_PARTIAL:
                        if (resumeFrom <= 0) {
                            errorCauseCode = 8;
                            requestIOException = true;
                        }
                        break;
                    // 403 and 406 set code 7 and the I/O flag but leave requestFailed false. The
                    // body is still processed, and the final outcome goes to onIOException unless
                    // the command handles I/O exceptions itself.
                    case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                    case HttpURLConnection.HTTP_FORBIDDEN:
                        errorCauseCode = 7;
                        requestError = String.valueOf(responseCode);
                        requestIOException = true;
                        break;
                    // Falls through to reading the body; the already-complete check in the
                    // download branch decides what happens next.
                    case HTTP_INVALID_RANGE:
                        log.d("HTTP_INVALID_RANGE the file may already be downloaded");
                        break;
                    // Any other status fails the request with the code as error text. For example,
                    // a 500 gives requestError "500" and cause code 2.
                    default:
                        requestFailed = true;
                        requestError = String.valueOf(responseCode);
                        errorCauseCode = 2;
                }
            } catch (SSLException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] SSLException trying to get response code ", e.getMessage());
                requestError = e.getMessage();
                errorCauseCode = 4;
                requestIOException = true;
                requestFailed = true;
            } catch (IOException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] IOException trying to get response code ", e.getMessage());
                requestError = e.getMessage();
                errorCauseCode = 2;
                requestIOException = true;
                requestFailed = true;
            } catch (NullPointerException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] NPE trying to get response code ", e.getMessage());
                requestError = e.getMessage();
                errorCauseCode = 2;
                requestFailed = true;
            } catch (Exception e) {
                log.d("Thread [", Thread.currentThread().getId(), "] Exception trying to get response code ", e.getMessage());
                requestError = e.getMessage();
                errorCauseCode = 2;
                requestFailed = true;
            }
        }

        if (!requestFailed) {
            try {
                try {

                    // Returns -1 when the server sends no Content-Length, which the download
                    // branch accepts.
                    int contentLength = serverConn.getContentLength();
                    // may contain the total size
                    String responseRange = serverConn.getHeaderField("Content-Range");
                    // Recorded before the body is read, so it logs the declared length, not the
                    // bytes actually received.
                    analyticsScribe.writeResponse(command, contentLength);
                    // Content types are checked in this order: json, protobuff, text/plain, then
                    // anything else. A response with no content type makes getContentType return
                    // null, and the resulting NullPointerException lands in the generic handler
                    // below with code 2.
                    if(contentLength != 0 && serverConn.getContentType().contains("json")) {
                        input = serverConn.getInputStream();
                        String line;
                        StringBuilder sb = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 1024);
                        // readLine drops line breaks, so a multi-line JSON body reaches
                        // processResult with its lines joined.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        input.close();
                        reader.close();
                        log.d("Thread [", Thread.currentThread().getId(), "] ", commandString, " JSON response begin");
                        log.d("Thread [", Thread.currentThread().getId(), "] ", commandString, " JSON response:", sb.toString());
                        requestDone = processResult(response, command, sb.toString().getBytes("UTF-8"));
                        log.d("Thread [", Thread.currentThread().getId(), "] ", commandString, " JSON response finish");
                    } else if (contentLength != 0 && serverConn.getContentType().contains("protobuff")) {
                        input = serverConn.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 1024);
                        final ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024*2);
                        byte[] readBuffer = new byte[1024];
                        int readCount;
                        // The raw bytes are copied directly from the input stream in 1 KB reads,
                        // so binary content is not decoded as text.
                        while ((readCount = input.read(readBuffer)) != -1) {
                            buffer.write(readBuffer, 0, readCount);
                        }
                        input.close();
                        reader.close();
                        log.d("Thread [", Thread.currentThread().getId(), "] ", commandString, " protobuff response");
                        requestDone = processResult(response, command, buffer.toByteArray());
                    } else if (serverConn.getContentType().contains("text/plain")) {
                        input = serverConn.getInputStream();
                        String line;
                        StringBuilder sb = new StringBuilder();
                        reader = new BufferedReader(new InputStreamReader(input, "UTF-8"), 1024);
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        input.close();
                        reader.close();
                        log.d("Thread [", Thread.currentThread().getId(), "] ", commandString, " text/plain response");
                        log.d("status: ", sb.toString());
                        // The plain-text body is only logged; processResult receives the current
                        // cause code instead of the body.
                        requestDone = processResult(response, command, errorCauseCode);
                    } else if (contentLength > 0 || contentLength == -1 ) {
                        if(hasSufficientSpace(contentLength)) {
                            // Integer.MIN_VALUE is a marker for "total unknown"; it can never
                            // equal a positive resumeFrom, so an unparsed range never counts as
                            // complete.
                            int total = Integer.MIN_VALUE;
                            if(resumeFrom > 0 && responseRange != null && responseRange.contains("/")) {
                                //get total size
                                int len = responseRange.length();
                                try {
                                    // Takes the part after the last slash. For example, "bytes
                                    // 5000-9999/10000" gives a total of 10000.
                                    total = Integer.parseInt(responseRange.substring(responseRange.lastIndexOf("/") + 1, len));
                                } catch(NumberFormatException nfe) {
                                    log.d("Invalid range to get total from. NFE");
                                } catch (NullPointerException npe) {
                                    log.d("Invalid range to get total from. NPE");
                                } catch (IndexOutOfBoundsException ioobe) {
                                    log.d("Invalid substring?");
                                }
                            }

                            // The download counts as already complete when the existing file
                            // length equals either the response length or the total from
                            // Content-Range. For example, resumeFrom 10000 with total 10000 skips
                            // the transfer but still hands the file to processFileResult.
                            if(resumeFrom > 0 && (resumeFrom == contentLength || resumeFrom == total)) {
                                log.d("Download already complete!");
                                input = null;
                                fileOut = null;
                            } else { 
                                boolean notifyDownloadStatus = command.notifyDownloadStatus;
                                int downloadProgress = (int) resumeFrom;
                                // Progress counts the bytes already on disk. For example, a
                                // 5000-byte file resumed with contentLength 5000 starts at 5000 of
                                // 10000, and notifyFrequency becomes 100 bytes.
                                int downloadTotal = contentLength + (int)resumeFrom;
                                int notifyFrequency = downloadTotal / 100;
                                int chunks = 0;
                                long chunkTime = 0;
                                log.d("Thread [", Thread.currentThread().getId(), "] Downloading file now. total size is: [", contentLength, "][", resumeFrom, "] ", commandString);
                                if(downloadFile == null) {
                                    // With no file named by the transaction, a new one is created
                                    // for it.
                                    downloadFile = new File(transaction.createDownloadFile(client.getContext()));
                                }
                                input = new BufferedInputStream(serverConn.getInputStream());
                                // Opened in append mode so new bytes follow the part already on
                                // disk.
                                fileOut = new BufferedOutputStream(new FileOutputStream(downloadFile, true));
                                boolean done = false;
                                // Reads one byte per pass. On every pass it checks for
                                // cancellation, expiry and lost connection, each of which throws
                                // an IOException that ends as a receive failure.
                                while (!done) {
                                    if(command.canceled) {
                                        throw new IOException("download canceled");
                                    }
                                    int c = input.read();
                                    if (c != -1) {
                                        fileOut.write(c);
                                        ++downloadProgress;
                                        ++chunks;
                                    } else {
                                        done = true;
                                    }
                                    if (expirer.isExpired()) {
                                        log.d("network timed out");
                                        throw new IOException("timeout occurred");
                                    }
                                    if (notifyDownloadStatus) {
                                        if (!done) {
                                            // Throttles progress reports: at least notifyFrequency
                                            // new bytes and more than 500 ms since the last
                                            // report. Since chunkTime starts at 0, the first
                                            // report only waits for the byte count.
                                            if ( chunks >= notifyFrequency && ((SystemClock.elapsedRealtime() - chunkTime) > 500) ) {
                                                connectorCallback.onDownloadStatus(command, downloadProgress, downloadTotal);
                                                chunks = 0;
                                                chunkTime = SystemClock.elapsedRealtime();
                                            }
                                        } else {
                                            // A final report at end of stream, so listeners see
                                            // progress equal to the end value.
                                            connectorCallback.onDownloadStatus(command, downloadProgress, downloadTotal);
                                            chunks=0;
                                            chunkTime = SystemClock.elapsedRealtime();
                                        }
                                    }
                                    
                                    // The check uses the absolute offset, resumed bytes included,
                                    // so flush and tick happen at multiples of the interval
                                    // counted from the start of the file.
                                    if (downloadProgress % expirer.getInterval() == 0) {
                                        fileOut.flush();
                                        expirer.tick();
                                    }
                                    if (!connectionStatus.isConnected()) {
                                        throw new IOException("Connection lost");
                                    }
                                }
                                fileOut.close();
                                input.close();
                            }
                            
                            // Called both after a fresh transfer and when the file was already
                            // complete.
                            processFileResult(response, command, downloadFile);

                        } else {
                            // With too little space nothing is downloaded. The listener gets -1 as
                            // progress, and requestFailed stays false.
                            if(command.notifyDownloadStatus) {
                                connectorCallback.onDownloadStatus(command, -1, contentLength);
                            }
                        }
                    } else {
                        // Reached for a zero-length body of a type not handled above; the failure
                        // keeps whatever cause code was set earlier.
                        requestFailed = true;
                    }
                } finally {
                    // Closes whatever is still open if a read, a cancel, a timeout or a lost
                    // connection throws partway through.
                    if (fileOut != null) {
                        fileOut.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                }
            } catch (SSLException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - receive - SSLException ", e.getMessage());
                requestFailed = true;
                requestIOException = true;
                requestError = e.getMessage();
                errorCauseCode = 4;
            } catch (IOException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - receive - IOException ", e.getMessage());
                requestFailed = true;
                requestIOException = true;
                errorCauseCode = 2;
            } catch (TransactionException e) {
                log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - receive - TransactionException ", e.getMessage());
                requestFailed = true;
                // Leaves the I/O flag false, so unless the expirer has expired the outcome goes to
                // onRetry.
                requestIOException = false;
            } catch (Exception e) {
                log.d("Thread [", Thread.currentThread().getId(), "] processCommand() - receive - Exception ", e.getMessage());
                e.printStackTrace();
                requestFailed = true;
                requestError = e.getMessage();
                errorCauseCode = 2;
            }
        }
        // Completed before disconnecting, so the expirer's runnable is not expected to fire for a
        // connection this method is already closing.
        expirer.complete();
        if (serverConn != null) {
            serverConn.disconnect();
        }

        // Cancellation takes precedence over every other outcome, even a successful response.
        if (command.canceled) {
            log.v("command canceled: " + command.commandFamily, "/" + command.command);
            // handle canceled command
            connectorCallback.onCancel(command);
        } else if (!requestFailed && !requestDone) {
            log.v("command processed successfully: ", command.commandFamily,  "/", command.command);
            connectorCallback.onSuccess(command);
        } else if (!expirer.isExpired() && !requestIOException || command.handleIOException) {
            // The server-provided delay in the response is passed on. A true result means the
            // callback will retry, which makes this method return false.
            requestDone = connectorCallback.onRetry(command, response.delayedFor, errorCauseCode, requestError);
            if (requestDone) {
                log.v("callback is requesting retry of command: ", command.commandFamily,  "/", command.command);
            } else {
                // if retry is false, then the command failed
                log.v("command process failed: ", command.commandFamily,  "/", command.command);
                connectorCallback.onFailure(command, errorCauseCode, requestError);
            }
        } else {
            log.v("ioException processing command, command is requesting to handle ioException: ", command.commandFamily,  "/", command.command, " ioException: ",requestIOException, " expirer.isExpired(): ", expirer.isExpired());
            connectorCallback.onIOException(command,
                    errorCauseCode, requestError);
        }
        // Returns false whenever requestDone ended up true, whether from processResult or from
        // onRetry.
        return !requestDone;

    }

    /**
     * Takes effect from the next processCommand call.
     */
    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }


    /**
     * Synchronized so concurrent rebuilds do not interleave. The factory comes from the client's
     * current minimum SSL protocol and may be null, which processCommand checks before any HTTPS
     * request.
     */
    public synchronized void updateMinimumSSLProtocol() {
        log.d("updateMinimumSSLProtocol: ", client.getMinimumSSLProtocol());
        socketFactory = CustomProtocolSocketFactory.createSocketFactory(client.getMinimumSSLProtocol());
    }
    
}
