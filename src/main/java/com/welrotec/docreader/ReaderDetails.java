package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Date;

/**
 * Document details from onInfo. Use toBytes with ReaderDetailsFactory to restore them.
 */
public interface ReaderDetails {

    String getName();

    String getVersion();

    String getSerial();

    String getModel();

    Date getCreated();

    Date getExpiry();

    String getLabel();

    byte[] toBytes() throws DocReaderException;

}
