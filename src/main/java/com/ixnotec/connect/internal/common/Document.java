/*
 * A legal document that the connect server serves and the user accepts, by its type.
 */
package com.ixnotec.connect.internal.common;

public class Document {

    public enum DocumentType {
        TERMS_OF_SERVICE, PRIVACY_POLICY
    }
}
