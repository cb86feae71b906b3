/*
 * A server answer: the command it answers, the JSON body or the downloaded file, and the delay in
 * seconds that the server asked for before the command is tried again.
 */
package com.ixnotec.connect.comm;

import org.json.JSONObject;

import java.io.File;

public class Response {
    public Command command;
    public JSONObject body;
    public File file;
    public int delayedFor;
}
