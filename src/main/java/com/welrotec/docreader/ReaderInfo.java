package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

import java.util.Date;
import java.util.List;

/**
 * AAMVA driving license information
 *
 */
public interface ReaderInfo {
    /**
     * @return license number
     */
    String getLicenseNumber();
    /**
     * @return full name
     */
    String getFullName();
    /**
     * @return sex
     */
    String getSex();
    /**
     * @return date of birth
     */
    Date getDateOfBirth();
    /**
     * @return expiration date
     */
    Date getExpiryDate();
    /**
     * @return issue date
     */
    Date getIssueDate();
    /**
     * @return address street
     */
    String getAddressStreet();
    /**
     * @return address city
     */
    String getAddressCity();
    /**
     * @return address state
     */
    String getAddressState();
    /**
     * @return address postal code
     */
    String getAddressPostalCode();
    /**
     * @return address country
     */
    String getAddressCountry();
    /**
     * @return height
     */
    Dimensions getHeight();
    /**
     * @return weight
     */
    Dimensions getWeight();
    /**
     * @return hair color code
     */
    int getHairColor();
    /**
     * @return eye color code
     */
    int getEyeColor();
    /**
     * @return file type
     */
    String getFileType();
    /**
     * @return issuer identification number (IIN)
     */
    String getIin();
    /**
     * @return issuer name
     */
    String getIssuerName();
    /**
     * @return AAMVA version
     */
    int getVersion();
    /**
     * @return jurisdiction version
     */
    int getJurisdictionVersion();

    /**
     * @return List of the license's data items
     */
    List<Option> getOptions();

    /**
     * @throws DocReaderException on error
     *
     * @return signature bytes
     */
    byte[] getSignature() throws DocReaderException;

    /**
     * Measure returned by getHeight() and getWeight(): a value and the format code of its
     * unit.
     */
    interface Dimensions {
        int getValue();
        int getFormat();
    }

    /**
     * One entry of getOptions(), holding an ID, its name and its value.
     */
    interface Option {
        /**
         * @return ID
         */
        String getKey();

        /**
         * @return name
         */
        String getName();

        /**
         * @return value
         */
        String getValue();
    }
}
