package com.ixnotec.connect.api;

import com.ixnotec.connect.internal.common.Document;

/**
 * The service provides access to a set of Nuance documents
 */
public interface DocumentService {

    /**
     * Returns a document as a string
     *
     * @param documentId The document to return
     * @return The document text
     */
    String getDocument(Document.DocumentType documentId);

    /**
     * Returns the revision number of a specific document, or empty string if
     * the documents is not found
     *
     * @param documentId The document id to look for
     * @return the revision number of the document or empty string document was not found
     */
    String getDocumentRevisionNumber(Document.DocumentType documentId);

    /**
     * Accepts a document of a given type
     *
     * @param documentId identifies the type of document to be accepted
     */
    void acceptDocument(Document.DocumentType documentId);

}
