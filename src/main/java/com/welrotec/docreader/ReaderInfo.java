package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Date;
import java.util.List;

/**
 * Reader capabilities information
 *
 */
public interface ReaderInfo {
    /**
     * @return reader model/name
     */
    String getModel();
    /**
     * @return firmware version
     */
    String getFirmwareVersion();
    /**
     * @return serial number
     */
    String getSerialNumber();
    /**
     * @return manufacture date
     */
    Date getManufactureDate();
    /**
     * @return expiration date
     */
    Date getExpiryDate();
    /**
     * @return issue date
     */
    Date getIssueDate();
    /**
     * @return vendor information
     */
    String getVendor();
    /**
     * @return reader description
     */
    String getDescription();
    /**
     * @return reader country
     */
    String getCountry();
    /**
     * @return language
     */
    String getLanguage();
    /**
     * @return location
     */
    String getLocation();
    /**
     * @return maximum page size
     */
    Dimensions getPageSize();
    /**
     * @return maximum print area
     */
    Dimensions getPrintArea();
    /**
     * @return page count
     */
    int getPageCount();
    /**
     * @return maximum pages
     */
    int getMaxPages();
    /**
     * @return document type
     */
    String getDocumentType();
    /**
     * @return status information
     */
    String getStatus();
    /**
     * @return current session id
     */
    String getSessionId();
    /**
     * @return number of bits per pixel
     */
    int getBitsPerPixel();
    /**
     * @return channel count
     */
    int getChannelCount();

    /**
     * @return List of option values
     */
    List<Option> getOptions();

    /**
     * @throws DocReaderException on error
     *
     * @return signature bytes
     */
    byte[] getSignature() throws DocReaderException;

    /**
     * Width and height pair returned by getPageSize() and getPrintArea(); this interface does not
     * fix the units.
     */
    interface Dimensions {
        int getWidth();
        int getHeight();
    }

    /**
     * One entry of getOptions(), holding a key, its value and a label.
     */
    interface Option {
        /**
         * @return key
         */
        String getKey();

        /**
         * @return value
         */
        String getValue();

        /**
         * @return label
         */
        String getLabel();
    }
}
