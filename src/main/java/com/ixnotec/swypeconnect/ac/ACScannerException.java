/*
 * Thrown when a scanner cannot start; the code tells which input is missing or wrong (101: no scan
 * type, 103: a key, secret or callback not set, 122: required data missing).
 */
package com.ixnotec.swypeconnect.ac;

public class ACScannerException extends Exception {

    private final int code;

    public ACScannerException(int code) {
        this(code, "Scanner error " + code);
    }

    public ACScannerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
