/*
 * Runs ConnectHost against a local ConnectServer under Robolectric and checks, through the lines a
 * Recorder collects, that queued commands are answered in order, long bodies survive compression,
 * canceled commands end as cancel, delays and error statuses go through the retry callback, and a
 * closed server surfaces as an IO exception.
 */
package com.ixnotec.connect.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnotec.connect.host.service.ConnectHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import connectserver.ConnectServer;
import example.ConnectExample;
import example.ConnectExample.Recorder;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {

    /**
     * Every test command is a session/create carrying a name parameter, with its callbacks
     * reported to the given recorder as text lines.
     */
    private static Command session(String name, Recorder recorder) {
        return ConnectExample.command("session", "create", "name", name, recorder);
    }

    @Test
    public void queuedCommandsReachTheServerInOrderAndAnswersTheListener() throws Exception {
        Recorder recorder = new Recorder(0);
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = ConnectExample.host(server);
            host.sendCommand(session("first", recorder));
            host.sendCommand(session("second", recorder));
            // Sessions are numbered from session-1 in arrival order, so the second answer naming
            // session-2 shows the queue kept send order.
            assertTrue(recorder.next().matches("response session/create .*\"session\":\"session-1\".*\"name\":\"first\".*"));
            assertTrue(recorder.next().matches("response session/create .*\"session\":\"session-2\".*\"name\":\"second\".*"));
            assertEquals(Arrays.asList("session/create", "session/create"), server.received());
        }
    }

    @Test
    public void longBodyIsSentGzippedAndCanceledCommandEndsCanceled() throws Exception {
        Recorder recorder = new Recorder(0);
        // One character over Connector.COMPRESS_THRESHOLD so the body crosses the limit; the echo
        // ending in the whole name shows it arrived intact.
        char[] name = new char[Connector.COMPRESS_THRESHOLD + 1];
        Arrays.fill(name, 'x');
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = ConnectExample.host(server);
            host.sendCommand(session(new String(name), recorder));
            assertTrue(recorder.next().endsWith("\"name\":\"" + new String(name) + "\"}"));
            Command canceled = session("late", recorder);
            // Marking the command canceled before sending makes the listener see a cancel line
            // instead of a response.
            canceled.canceled = true;
            host.sendCommand(canceled);
            assertEquals("cancel session/create", recorder.next());
        }
    }

    @Test
    public void serverDelayIsRetriedAfterTheDelayOnlyWhenTheCallbackAgrees() throws Exception {
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = ConnectExample.host(server);
            Recorder willing = new Recorder(1);
            server.delayOnce("session/create", 1);
            long start = System.nanoTime();
            host.sendCommand(session("patient", willing));
            // Retry lines read path, attempt number, code and status; a delay gives code 1 with an
            // empty status, while the error statuses below give code 2 with the HTTP status.
            assertEquals("retry session/create attempt 1 code 1 ", willing.next());
            assertTrue(willing.next().contains("\"name\":\"patient\""));
            // At least one second has passed, so the retry waited for the delay before the second
            // attempt succeeded.
            assertTrue(System.nanoTime() - start >= 1_000_000_000L);

            Recorder unwilling = new Recorder(0);
            server.delayOnce("session/create", 1);
            host.sendCommand(session("hasty", unwilling));
            assertEquals("retry session/create attempt 1 code 1 ", unwilling.next());
            // A recorder built with 0 declines the retry, so the same delay ends in failure.
            assertEquals("failure session/create", unwilling.next());
        }
    }

    @Test
    public void errorStatusFailsAfterRetriesAndTheQueueGoesOn() throws Exception {
        Recorder recorder = new Recorder(1);
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = ConnectExample.host(server);
            server.failWith("session/create", 500, 2);
            host.sendCommand(session("refused", recorder));
            host.sendCommand(session("next", recorder));
            assertEquals("retry session/create attempt 1 code 2 500", recorder.next());
            assertEquals("retry session/create attempt 2 code 2 500", recorder.next());
            assertEquals("failure session/create", recorder.next());
            // The next queued command is still answered after the failure, so one failed command
            // does not stall the queue.
            assertTrue(recorder.next().contains("\"name\":\"next\""));
            server.failWith("unknown/command", 404, 0);
            host.sendCommand(ConnectExample.command("unknown", "command", "a", "b", recorder));
            assertEquals("retry unknown/command attempt 1 code 2 404", recorder.next());
        }
    }

    @Test
    public void serverDownIsAnIOExceptionUnlessTheCommandHandlesIt() throws Exception {
        Recorder recorder = new Recorder(0);
        ConnectHost host;
        // Closing the server before sending means both commands meet a server that is already
        // down.
        try (ConnectServer server = new ConnectServer()) {
            host = ConnectExample.host(server);
        }
        host.sendCommand(session("nobody", recorder));
        Command handled = session("handled", recorder);
        handled.handleIOException = true;
        host.sendCommand(handled);
        assertEquals("io-exception session/create", recorder.next());
        assertTrue(recorder.next().startsWith("retry session/create attempt 1 code 2 "));
        assertEquals("failure session/create", recorder.next());
    }
}
