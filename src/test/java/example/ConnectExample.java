package example;

import com.ixnotec.connect.comm.Command;
import com.ixnotec.connect.comm.Response;
import com.ixnotec.connect.comm.ResponseCallback;
import com.ixnotec.connect.host.service.ConnectHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import connectserver.ConnectServer;

/*
 * Start of the connect client's server link: the host (ConnectHost) sends commands through its
 * command queue and HttpConnector to the local stand-in server (stubs/java/connectserver), pointed
 * at by connect.server.url, and prints what reaches each command's callback: answers in order, a
 * retry after the server asks for a delay, an error status answered twice (one retry, then the
 * failure) and the server down; after each the queue goes on with the next command.
 * Input: -Dname=Ada (sent with the session request), -Dstatus=503 (the error status answered),
 * -Ddelay=1 (seconds the server asks the client to wait).
 * Run: mvn -B -q test -Dtest=ConnectExample -Dstatus=500
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectExample {

    /** A command's callback that records each outcome as a line; retries while attempts <= maxRetries. */
    public static class Recorder implements ResponseCallback {
        public final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        private final int maxRetries;

        public Recorder(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public String next() throws InterruptedException {
            String event = events.poll(20, TimeUnit.SECONDS);
            return event == null ? "nothing" : event;
        }

        @Override
        public void onResponse(Response response) {
            events.add("response " + response.command.shortString() + " " + response.body);
        }

        @Override
        public void onFileResponse(Response response) {
            events.add("file " + response.command.shortString() + " " + response.file.length());
        }

        @Override
        public boolean onRetry(Command command, int attempt, int statusCode, String message) {
            events.add("retry " + command.shortString() + " attempt " + attempt + " code " + statusCode + " " + message);
            return attempt <= maxRetries;
        }

        @Override
        public void onFailure(Command command) {
            events.add("failure " + command.shortString());
        }

        @Override
        public void onIOExceptionResponse(Command command) {
            events.add("io-exception " + command.shortString());
        }

        @Override
        public void onCancel(Command command) {
            events.add("cancel " + command.shortString());
        }

        @Override
        public void onDownloadStatusResponse(Command command, int status, int progress) {
            events.add("download " + command.shortString() + " " + progress + "%");
        }
    }

    public static ConnectHost host(ConnectServer server) {
        System.setProperty("connect.server.url", server.baseUrl());
        return new ConnectHost(RuntimeEnvironment.getApplication());
    }

    public static Command command(String family, String name, String key, String value, Recorder recorder) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put(key, value);
        return new Command(family, name, parameters, recorder);
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("name", "Ada");
        int status = Integer.getInteger("status", 503);
        int delay = Integer.getInteger("delay", 1);
        Recorder recorder = new Recorder(1);
        try (ConnectServer server = new ConnectServer()) {
            ConnectHost host = host(server);
            host.sendCommand(command("session", "create", "name", name, recorder));
            host.sendCommand(command("session", "create", "name", name + " again", recorder));
            System.out.println(recorder.next());
            System.out.println(recorder.next());
            System.out.println("server received: " + server.received());

            server.delayOnce("session/create", delay);
            host.sendCommand(command("session", "create", "name", name, recorder));
            System.out.println(recorder.next());
            System.out.println(recorder.next());

            server.failWith("session/create", status, 2);
            host.sendCommand(command("session", "create", "name", name, recorder));
            host.sendCommand(command("session", "create", "name", name + " after the error", recorder));
            for (int i = 0; i < 4; i++) {
                System.out.println(recorder.next());
            }
        }
        ConnectHost host;
        try (ConnectServer server = new ConnectServer()) {
            host = host(server);
        }
        host.sendCommand(command("session", "create", "name", name, recorder));
        host.sendCommand(command("session", "create", "name", name + " again", recorder));
        System.out.println("server down: " + recorder.next());
        System.out.println("server down: " + recorder.next());
    }
}
