/*
 * Thrown when a server answer cannot be used, such as a body that is not the expected JSON; the
 * connector then leaves the command to a retry.
 */
package com.ixnotec.connect.comm;

public class TransactionException extends Exception {
    public TransactionException(String message) {
        super(message);
    }
}
