/*
 * Thrown by the connect client when a call cannot be made: a service that is not enabled, a
 * setting out of range, or a language the server does not offer.
 */
package com.ixnotec.swypeconnect.ac;

public class ACException extends Exception {

    private final int code;

    public ACException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
