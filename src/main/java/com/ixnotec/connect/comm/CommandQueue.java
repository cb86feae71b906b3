/*
 * Sends commands one at a time, in the order they were added, on its own thread through an
 * HttpConnector. It is the connector's callback: each outcome goes to the command's
 * ResponseCallback, and a retry that the callback agrees to puts the command back at the head of
 * the queue, sent again after the delay the server asked for.
 */
package com.ixnotec.connect.comm;

import android.os.SystemClock;

import com.ixnotec.connect.util.Logger;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

public class CommandQueue implements ConnectorCallback, Runnable {

    /** Whether the device has a network connection now. */
    public interface ConnectionStatus {
        boolean isConnected();
    }

    /**
     * Watches one request: when no tick comes for the idle timeout, the expirer runnable (which
     * cuts the connection) runs once and isExpired turns true.
     */
    public static class NetworkExpirer {
        private static final int TICK_BYTES = 4096;
        private final long timeoutMillis;
        private final Timer timer = new Timer("NetworkExpirer", true);
        private volatile long lastTick;
        private volatile boolean expired;
        private Runnable expirer;
        private TimerTask task;

        public NetworkExpirer(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
        }

        public synchronized void start() {
            complete();
            expired = false;
            expirer = null;
            tick();
            task = new TimerTask() {
                @Override
                public void run() {
                    if (SystemClock.uptimeMillis() - lastTick > timeoutMillis) {
                        expire();
                    }
                }
            };
            timer.schedule(task, Math.min(timeoutMillis, 1000), Math.min(timeoutMillis, 1000));
        }

        private synchronized void expire() {
            complete();
            expired = true;
            if (expirer != null) {
                expirer.run();
            }
        }

        public void tick() {
            lastTick = SystemClock.uptimeMillis();
        }

        public synchronized void setExpirer(Runnable expirer) {
            this.expirer = expirer;
        }

        public int getInterval() {
            return TICK_BYTES;
        }

        public boolean isExpired() {
            return expired;
        }

        public synchronized void complete() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }

    private static final long NETWORK_IDLE_TIMEOUT = 60000;

    private final Logger.Log log = Logger.getLog(Logger.LoggerType.DEVELOPER, "CommandQueue");
    private final LinkedBlockingDeque<Command> commands = new LinkedBlockingDeque<>();
    private final HttpConnector connector;
    private final NetworkExpirer expirer = new NetworkExpirer(NETWORK_IDLE_TIMEOUT);
    private volatile int retryDelaySeconds;

    public CommandQueue(MessageSendingBus client, String serverURL) {
        connector = new HttpConnector(client, client.getConnectivity(), this, new AnalyticsDataUsageScribe());
        connector.setServerURL(serverURL);
        Thread thread = new Thread(this, "CommandQueue");
        thread.setDaemon(true);
        thread.start();
    }

    public void add(Command command) {
        commands.addLast(command);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Command command = commands.takeFirst();
                retryDelaySeconds = 0;
                connector.processCommand(command, new Transaction(command), expirer);
                if (retryDelaySeconds > 0) {
                    Thread.sleep(retryDelaySeconds * 1000L);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void onSuccess(Command command) {
        log.d("sent ", command.shortString());
        if (command.callback != null && command.response != null) {
            if (command.response.file != null) {
                command.callback.onFileResponse(command.response);
            } else {
                command.callback.onResponse(command.response);
            }
        }
    }

    @Override
    public boolean onRetry(Command command, int delayedFor, int errorCode, String message) {
        if (command.callback == null || !command.callback.onRetry(command, ++command.attempts, errorCode, message)) {
            return false;
        }
        retryDelaySeconds = delayedFor;
        commands.addFirst(command);
        return true;
    }

    @Override
    public void onFailure(Command command, int errorCode, String message) {
        log.d("failed ", command.shortString(), " code ", errorCode, " ", message);
        if (command.callback != null) {
            command.callback.onFailure(command);
        }
    }

    @Override
    public void onIOException(Command command, int errorCode, String message) {
        log.d("I/O error ", command.shortString(), " code ", errorCode, " ", message);
        if (command.callback != null) {
            command.callback.onIOExceptionResponse(command);
        }
    }

    @Override
    public void onCancel(Command command) {
        if (command.callback != null) {
            command.callback.onCancel(command);
        }
    }

    /** Reports the bytes received so far and the percentage; -1 when there is no room for it. */
    @Override
    public void onDownloadStatus(Command command, int progress, int total) {
        if (command.callback != null) {
            command.callback.onDownloadStatusResponse(command, progress, progress < 0 || total <= 0 ? -1 : (int) (progress * 100L / total));
        }
    }
}
