/*
 * Accessors for parsed document data: raw text, three lines, birth and expiry dates, document
 * number, and a byte form.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Date;

public interface ReaderDetails {

    String getData();

    String getLine1();

    String getLine2();

    String getLine3();

    Date getDateOfBirth();

    Date getExpiryDate();

    String getDocumentNumber();

    byte[] toBytes() throws DocReaderException;

}
