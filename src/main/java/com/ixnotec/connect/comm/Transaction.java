/*
 * The state of one command while the queue runs it: the kind of request and the file that a
 * download is written to, which a retry resumes from.
 */
package com.ixnotec.connect.comm;

import android.content.Context;

import java.io.File;

public class Transaction {

    private final Command command;

    public Transaction(Command command) {
        this.command = command;
    }

    public Command.REQUEST_TYPE getRequestType() {
        return command.requestType;
    }

    public String getDownloadFile() {
        return command.downloadFile;
    }

    /** Names a new download file in the cache directory and keeps it for a later resume. */
    public String createDownloadFile(Context context) {
        command.downloadFile = new File(context.getCacheDir(), "download_" + command.commandFamily + "_" + command.command + "_" + System.nanoTime()).getPath();
        return command.downloadFile;
    }
}
