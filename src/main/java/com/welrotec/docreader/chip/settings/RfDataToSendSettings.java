/*
 * Stores 57 chip-reading settings as ints under string keys through the base class's getInt and
 * setInt, and exposes them through ChipSettingsSource getters plus matching setters. An instance
 * starts empty, loads from a section's JSON text, or copies every key and the flag int from
 * another ChipSettingsSource. configure attaches one validator with a lower bound of 0 to every
 * key that getKeys lists, and initDefaults registers the single named flag validate_dgs. The
 * constant block, getKeys, the accessors and the copy constructor must all name the same keys.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;

import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.settings.ChipSettingsSource;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

/**
 * Chip-reading settings kept as int values under the string keys below. Each key listed by getKeys
 * gets validateValue as its validator in configure.
 */
class RfDataToSendSettings extends AbstractSettings implements ChipSettingsSource {

    /**
     * Passed to every super constructor, so base-class logging from any of the three constructors
     * goes under this class's logger.
     */
    private static final Logger LOG = LogTag.getLogger(RfDataToSendSettings.class);

    /**
     * Builds an instance with only the base setup and no key values; the copy constructor starts
     * from this one.
     */
    RfDataToSendSettings() {
        super(LOG);
    }

    /**
     * Loads values from the section's JSON text through the base class. A load failure surfaces as
     * DocReaderException, so a caller never receives a partly loaded instance from this
     * constructor.
     */
    RfDataToSendSettings(JsonFactory factory, String data) throws DocReaderException {
        // factory and data go to the base class unchanged, and this class adds no parsing of its
        // own.
        super(factory, data, LOG);
    }

    /**
     * Copies another source key by key through its public getters, so any ChipSettingsSource
     * implementation can be the input. this() runs first, so the base setup is done before any
     * setter is called. A key the source never set is copied as whatever its getter returns (0
     * when the source is an RfDataToSendSettings) and is then stored here as an explicit value. A null
     * aSource throws NullPointerException at the first getter call.
     */
    RfDataToSendSettings(ChipSettingsSource aSource) {
        this();

        // Each line reads one key through the source's getter and writes the same key through this
        // class's setter. The copy runs in getKeys order, 57 keys in all, so the two lists can be
        // compared line by line. Pairing a getter with the wrong setter would store a value under
        // another key with no error.
        setSacStatus(aSource.getSacStatus());
        setBacStatus(aSource.getBacStatus());

        setEfCardAccessFile(aSource.getEfCardAccessFile());
        setEfComFile(aSource.getEfComFile());
        setEfSodFile(aSource.getEfSodFile());
        setEfCardSecurityFile(aSource.getEfCardSecurityFile());
        setEfChipSecurityFile(aSource.getEfChipSecurityFile());
        setEfCvcaFile(aSource.getEfCvcaFile());

        // DG1 to DG16 have plain file keys, but the EDL variants below stop at DG14, matching the
        // keys listed in getKeys. A new key needs a constant, an entry in getKeys, a getter and
        // setter pair, and a line in this copy, or it is silently left out of copies.
        setDg1File(aSource.getDg1File());
        setDg2File(aSource.getDg2File());
        setDg3File(aSource.getDg3File());
        setDg4File(aSource.getDg4File());
        setDg5File(aSource.getDg5File());
        setDg6File(aSource.getDg6File());
        setDg7File(aSource.getDg7File());
        setDg8File(aSource.getDg8File());
        setDg9File(aSource.getDg9File());
        setDg10File(aSource.getDg10File());
        setDg11File(aSource.getDg11File());
        setDg12File(aSource.getDg12File());
        setDg13File(aSource.getDg13File());
        setDg14File(aSource.getDg14File());
        setDg15File(aSource.getDg15File());
        setDg16File(aSource.getDg16File());

        // The EDL file keys dg1_file_edl to dg14_file_edl are separate from the plain DG file keys
        // above, so a source value for one never fills the other.
        setDg1FileEdl(aSource.getDg1FileEdl());
        setDg2FileEdl(aSource.getDg2FileEdl());
        setDg3FileEdl(aSource.getDg3FileEdl());
        setDg4FileEdl(aSource.getDg4FileEdl());
        setDg5FileEdl(aSource.getDg5FileEdl());
        setDg6FileEdl(aSource.getDg6FileEdl());
        setDg7FileEdl(aSource.getDg7FileEdl());
        setDg8FileEdl(aSource.getDg8FileEdl());
        setDg9FileEdl(aSource.getDg9FileEdl());
        setDg10FileEdl(aSource.getDg10FileEdl());
        setDg11FileEdl(aSource.getDg11FileEdl());
        setDg12FileEdl(aSource.getDg12FileEdl());
        setDg13FileEdl(aSource.getDg13FileEdl());
        setDg14FileEdl(aSource.getDg14FileEdl());

        // The last 19 keys include pairs that look alike but are separate, such as dg1_mrz_data
        // and dg1_edl_data, or doc_signer_cert and validate_doc_signer_cert.
        setValidateSignedAttrs(aSource.getValidateSignedAttrs());
        setValidateSignature(aSource.getValidateSignature());
        setChipId(aSource.getChipId());
        setAirBaudRate(aSource.getAirBaudRate());
        setDg1MrzData(aSource.getDg1MrzData());
        setDg1EdlData(aSource.getDg1EdlData());
        setDg2FaceJpeg(aSource.getDg2FaceJpeg());
        setDg3Fingerprints(aSource.getDg3Fingerprints());
        setDg6EdlFaceJpeg(aSource.getDg6EdlFaceJpeg());
        setDg7EdlFingerprints(aSource.getDg7EdlFingerprints());
        setActiveAuthentication(aSource.getActiveAuthentication());
        setValidateDocSignerCert(aSource.getValidateDocSignerCert());
        setChipAuthenticationStatus(aSource.getChipAuthenticationStatus());
        setPassiveAuthentication(aSource.getPassiveAuthentication());
        setTerminalAuthenticationStatus(aSource.getTerminalAuthenticationStatus());
        setCrosscheckEfcomEfsod(aSource.getCrosscheckEfcomEfsod());
        // efcom_dg_map and efsod_hash_map are copied as whole ints, so every bit they hold carries
        // over unchanged.
        setEfcomDgMap(aSource.getEfcomDgMap());
        setEfsodHashMap(aSource.getEfsodHashMap());
        setDocSignerCert(aSource.getDocSignerCert());
        // The flag bits travel as one int through getFlags and setFlags, separately from the keyed
        // values and after all of them.
        setFlags(aSource.getFlags());
    }

    /**
     * configure attaches this method to every key as its validator. It passes the value to
     * validateMin with a lower bound of 0. What happens to a value below 0 is up to validateMin.
     */
    private void validateValue(final String aKey,final Object aValue) {
        // For example, chip_id values of 0 or 12 are at or above the bound, while -1 is below it.
        // aValue arrives as Object and is handed to validateMin as it is.
        validateMin(aKey, aValue, 0);
    }

    /**
     * validate_dgs is the only flag this method registers. The copy constructor carries it,
     * together with any other flag bits, through getFlags and setFlags.
     */
    @Override
    void initDefaults() {
        // It neither calls super.initDefaults nor stores any key value, so every key is still
        // unset after it runs.
        registerFlag("validate_dgs", 1);
    }

    @Override
    void configure(AttributeMap aAttrMap) {
        // The base configuration runs before this class attaches validators to its own keys.
        super.configure(aAttrMap);

        // Every key from getKeys gets validateValue, so all chip values share the same lower bound
        // of 0. A key defined as a constant but missing from getKeys gets no validator here.
        aAttrMap.setValidators(getKeys(), this::validateValue);
    }


    // <editor-fold defaultstate="collapsed" desc="Keys">
    private static final String CHIP_SAC_STATUS = "sac_status";

    /**
     * Each constant's string is the key that getInt, setInt and getKeys use. Changing a string
     * changes the key under which that value is stored and looked up.
     */
    private static final String CHIP_BAC_STATUS = "bac_status";

    private static final String CHIP_EF_CARD_ACCESS_FILE = "ef_card_access_file";

    private static final String CHIP_EF_COM_FILE = "ef_com_file";

    private static final String CHIP_EF_SOD_FILE = "ef_sod_file";

    private static final String CHIP_EF_CARD_SECURITY_FILE = "ef_card_security_file";

    private static final String CHIP_EF_CHIP_SECURITY_FILE = "ef_chip_security_file";

    private static final String CHIP_EF_CVCA_FILE = "ef_cvca_file";

    private static final String CHIP_DG1_FILE = "dg1_file";

    private static final String CHIP_DG2_FILE = "dg2_file";

    private static final String CHIP_DG3_FILE = "dg3_file";

    private static final String CHIP_DG4_FILE = "dg4_file";

    private static final String CHIP_DG5_FILE = "dg5_file";

    private static final String CHIP_DG6_FILE = "dg6_file";

    private static final String CHIP_DG7_FILE = "dg7_file";

    private static final String CHIP_DG8_FILE = "dg8_file";

    private static final String CHIP_DG9_FILE = "dg9_file";

    private static final String CHIP_DG10_FILE = "dg10_file";

    private static final String CHIP_DG11_FILE = "dg11_file";

    private static final String CHIP_DG12_FILE = "dg12_file";

    private static final String CHIP_DG13_FILE = "dg13_file";

    private static final String CHIP_DG14_FILE = "dg14_file";

    private static final String CHIP_DG15_FILE = "dg15_file";

    private static final String CHIP_DG16_FILE = "dg16_file";

    private static final String CHIP_DG1_FILE_EDL = "dg1_file_edl";

    private static final String CHIP_DG2_FILE_EDL = "dg2_file_edl";

    private static final String CHIP_DG3_FILE_EDL = "dg3_file_edl";

    private static final String CHIP_DG4_FILE_EDL = "dg4_file_edl";

    private static final String CHIP_DG5_FILE_EDL = "dg5_file_edl";

    private static final String CHIP_DG6_FILE_EDL = "dg6_file_edl";

    private static final String CHIP_DG7_FILE_EDL = "dg7_file_edl";

    private static final String CHIP_DG8_FILE_EDL = "dg8_file_edl";

    private static final String CHIP_DG9_FILE_EDL = "dg9_file_edl";

    private static final String CHIP_DG10_FILE_EDL = "dg10_file_edl";

    private static final String CHIP_DG11_FILE_EDL = "dg11_file_edl";

    private static final String CHIP_DG12_FILE_EDL = "dg12_file_edl";

    private static final String CHIP_DG13_FILE_EDL = "dg13_file_edl";

    private static final String CHIP_DG14_FILE_EDL = "dg14_file_edl";

    private static final String CHIP_VALIDATE_SIGNED_ATTRS = "validate_signed_attrs";

    private static final String CHIP_VALIDATE_SIGNATURE = "validate_signature";

    private static final String CHIP_CHIP_ID = "chip_id";

    private static final String CHIP_AIR_BAUD_RATE = "air_baud_rate";

    private static final String CHIP_DG1_MRZ_DATA = "dg1_mrz_data";

    private static final String CHIP_DG1_EDL_DATA = "dg1_edl_data";

    private static final String CHIP_DG2_FACE_JPEG = "dg2_face_jpeg";

    private static final String CHIP_DG3_FINGERPRINTS = "dg3_fingerprints";

    private static final String CHIP_DG6_EDL_FACE_JPEG = "dg6_edl_face_jpeg";

    private static final String CHIP_DG7_EDL_FINGERPRINTS = "dg7_edl_fingerprints";

    private static final String CHIP_ACTIVE_AUTHENTICATION = "active_authentication";

    private static final String CHIP_VALIDATE_DOC_SIGNER_CERT = "validate_doc_signer_cert";

    private static final String CHIP_CHIP_AUTHENTICATION_STATUS = "chip_authentication_status";

    private static final String CHIP_PASSIVE_AUTHENTICATION = "passive_authentication";

    private static final String CHIP_TERMINAL_AUTHENTICATION_STATUS = "terminal_authentication_status";

    private static final String CHIP_CROSSCHECK_EFCOM_EFSOD = "crosscheck_efcom_efsod";

    private static final String CHIP_EFCOM_DG_MAP = "efcom_dg_map";

    private static final String CHIP_EFSOD_HASH_MAP = "efsod_hash_map";

    private static final String CHIP_DOC_SIGNER_CERT = "doc_signer_cert";

    /**
     * Lists all 57 key constants, in the same order in which the copy constructor copies them.
     */
    @Override
    String[] getKeys() {
        // A new array is built on each call, so a caller that changes the returned array does not
        // affect what later calls return. configure relies on this list to decide which keys are
        // validated.
        return new String[] {
            CHIP_SAC_STATUS,
            CHIP_BAC_STATUS,
            CHIP_EF_CARD_ACCESS_FILE,
            CHIP_EF_COM_FILE,
            CHIP_EF_SOD_FILE,
            CHIP_EF_CARD_SECURITY_FILE,
            CHIP_EF_CHIP_SECURITY_FILE,
            CHIP_EF_CVCA_FILE,
            CHIP_DG1_FILE,
            CHIP_DG2_FILE,
            CHIP_DG3_FILE,
            CHIP_DG4_FILE,
            CHIP_DG5_FILE,
            CHIP_DG6_FILE,
            CHIP_DG7_FILE,
            CHIP_DG8_FILE,
            CHIP_DG9_FILE,
            CHIP_DG10_FILE,
            CHIP_DG11_FILE,
            CHIP_DG12_FILE,
            CHIP_DG13_FILE,
            CHIP_DG14_FILE,
            CHIP_DG15_FILE,
            CHIP_DG16_FILE,
            CHIP_DG1_FILE_EDL,
            CHIP_DG2_FILE_EDL,
            CHIP_DG3_FILE_EDL,
            CHIP_DG4_FILE_EDL,
            CHIP_DG5_FILE_EDL,
            CHIP_DG6_FILE_EDL,
            CHIP_DG7_FILE_EDL,
            CHIP_DG8_FILE_EDL,
            CHIP_DG9_FILE_EDL,
            CHIP_DG10_FILE_EDL,
            CHIP_DG11_FILE_EDL,
            CHIP_DG12_FILE_EDL,
            CHIP_DG13_FILE_EDL,
            CHIP_DG14_FILE_EDL,
            CHIP_VALIDATE_SIGNED_ATTRS,
            CHIP_VALIDATE_SIGNATURE,
            CHIP_CHIP_ID,
            CHIP_AIR_BAUD_RATE,
            CHIP_DG1_MRZ_DATA,
            CHIP_DG1_EDL_DATA,
            CHIP_DG2_FACE_JPEG,
            CHIP_DG3_FINGERPRINTS,
            CHIP_DG6_EDL_FACE_JPEG,
            CHIP_DG7_EDL_FINGERPRINTS,
            CHIP_ACTIVE_AUTHENTICATION,
            CHIP_VALIDATE_DOC_SIGNER_CERT,
            CHIP_CHIP_AUTHENTICATION_STATUS,
            CHIP_PASSIVE_AUTHENTICATION,
            CHIP_TERMINAL_AUTHENTICATION_STATUS,
            CHIP_CROSSCHECK_EFCOM_EFSOD,
            CHIP_EFCOM_DG_MAP,
            CHIP_EFSOD_HASH_MAP,
            CHIP_DOC_SIGNER_CERT
        };
    }
    // </editor-fold>


    @Override
    String[] getExtraKeys() {
        // null, not an empty array, stands for no extra keys, so code that iterates the result
        // must check for null first.
        return null;
    }

    /**
     * Returns the base class's flag int unchanged. The copy constructor reads this from the source
     * and passes it to setFlags, so every bit carries over, not only validate_dgs.
     */
    @Override
    public int getFlags() {
        return super.getFlags();
    }

    /**
     * Passes one flag change to the base class unchanged. The copy constructor uses setFlags
     * instead, which takes the whole int.
     */
    @Override
    public void setFlag(int bFlag, boolean set) {
        super.setFlag(bFlag, set);
    }

    @Override
    public int getActiveAuthentication() {
        // Every getter in this class returns 0 when its key holds no value, so callers cannot tell
        // an unset key from a stored 0.
        return getInt(CHIP_ACTIVE_AUTHENTICATION, 0);
    }

    /**
     * The setter does no range check itself. Any check on the value comes from the validator that
     * configure attaches to the key.
     */
    public void setActiveAuthentication(int aActiveAuthentication) {
        setInt(CHIP_ACTIVE_AUTHENTICATION, aActiveAuthentication);
    }

    @Override
    public int getAirBaudRate() {
        // The rate is kept as a plain int, and this class has no unit conversion or list of
        // allowed rates.
        return getInt(CHIP_AIR_BAUD_RATE, 0);
    }

    public void setAirBaudRate(int aAirBaudRate) {
        setInt(CHIP_AIR_BAUD_RATE, aAirBaudRate);
    }

    @Override
    public int getBacStatus() {
        return getInt(CHIP_BAC_STATUS, 0);
    }

    public void setBacStatus(int aBacStatus) {
        setInt(CHIP_BAC_STATUS, aBacStatus);
    }

    @Override
    public int getChipAuthenticationStatus() {
        // chip_authentication_status has nothing to do with chip_id; each has its own key and
        // accessors.
        return getInt(CHIP_CHIP_AUTHENTICATION_STATUS, 0);
    }

    public void setChipAuthenticationStatus(int aChipAuthenticationStatus) {
        setInt(CHIP_CHIP_AUTHENTICATION_STATUS, aChipAuthenticationStatus);
    }

    @Override
    public int getChipId() {
        return getInt(CHIP_CHIP_ID, 0);
    }

    public void setChipId(int aChipId) {
        setInt(CHIP_CHIP_ID, aChipId);
    }

    @Override
    public int getCrosscheckEfcomEfsod() {
        return getInt(CHIP_CROSSCHECK_EFCOM_EFSOD, 0);
    }

    public void setCrosscheckEfcomEfsod(int aCrosscheckEfcomEfsod) {
        setInt(CHIP_CROSSCHECK_EFCOM_EFSOD, aCrosscheckEfcomEfsod);
    }

    @Override
    public int getDg10File() {
        // The accessors are not in getKeys order: dg10_file to dg16_file come before dg1_file
        // here, so look them up by name.
        return getInt(CHIP_DG10_FILE, 0);
    }

    public void setDg10File(int aDg10File) {
        setInt(CHIP_DG10_FILE, aDg10File);
    }

    @Override
    public int getDg11File() {
        return getInt(CHIP_DG11_FILE, 0);
    }

    public void setDg11File(int aDg11File) {
        setInt(CHIP_DG11_FILE, aDg11File);
    }

    @Override
    public int getDg12File() {
        return getInt(CHIP_DG12_FILE, 0);
    }

    public void setDg12File(int aDg12File) {
        setInt(CHIP_DG12_FILE, aDg12File);
    }

    @Override
    public int getDg13File() {
        return getInt(CHIP_DG13_FILE, 0);
    }

    public void setDg13File(int aDg13File) {
        setInt(CHIP_DG13_FILE, aDg13File);
    }

    @Override
    public int getDg14File() {
        return getInt(CHIP_DG14_FILE, 0);
    }

    public void setDg14File(int aDg14File) {
        setInt(CHIP_DG14_FILE, aDg14File);
    }

    @Override
    public int getDg15File() {
        return getInt(CHIP_DG15_FILE, 0);
    }

    public void setDg15File(int aDg15File) {
        setInt(CHIP_DG15_FILE, aDg15File);
    }

    @Override
    public int getDg16File() {
        return getInt(CHIP_DG16_FILE, 0);
    }

    public void setDg16File(int aDg16File) {
        setInt(CHIP_DG16_FILE, aDg16File);
    }

    @Override
    public int getDg1EdlData() {
        // dg1_edl_data is a different key from dg1_file_edl, and setting one leaves the other at
        // whatever it held.
        return getInt(CHIP_DG1_EDL_DATA, 0);
    }

    public void setDg1EdlData(int aDg1EdlData) {
        setInt(CHIP_DG1_EDL_DATA, aDg1EdlData);
    }

    @Override
    public int getDg1File() {
        return getInt(CHIP_DG1_FILE, 0);
    }

    public void setDg1File(int aDg1File) {
        setInt(CHIP_DG1_FILE, aDg1File);
    }

    @Override
    public int getDg1FileEdl() {
        return getInt(CHIP_DG1_FILE_EDL, 0);
    }

    public void setDg1FileEdl(int aDg1FileEdl) {
        setInt(CHIP_DG1_FILE_EDL, aDg1FileEdl);
    }

    @Override
    public int getDg1MrzData() {
        // dg1_mrz_data is separate from dg1_file and dg1_file_edl, so reading it says nothing
        // about either file key.
        return getInt(CHIP_DG1_MRZ_DATA, 0);
    }

    public void setDg1MrzData(int aDg1MrzData) {
        setInt(CHIP_DG1_MRZ_DATA, aDg1MrzData);
    }

    @Override
    public int getDg2File() {
        return getInt(CHIP_DG2_FILE, 0);
    }

    public void setDg2File(int aDg2File) {
        setInt(CHIP_DG2_FILE, aDg2File);
    }

    @Override
    public int getDg2FileEdl() {
        return getInt(CHIP_DG2_FILE_EDL, 0);
    }

    public void setDg2FileEdl(int aDg2FileEdl) {
        setInt(CHIP_DG2_FILE_EDL, aDg2FileEdl);
    }

    @Override
    public int getDg2FaceJpeg() {
        // dg2_face_jpeg is kept apart from dg2_file and dg2_file_edl, and each of the three is set
        // and read on its own.
        return getInt(CHIP_DG2_FACE_JPEG, 0);
    }

    public void setDg2FaceJpeg(int aDg2FaceJpeg) {
        setInt(CHIP_DG2_FACE_JPEG, aDg2FaceJpeg);
    }

    @Override
    public int getDg3File() {
        return getInt(CHIP_DG3_FILE, 0);
    }

    public void setDg3File(int aDg3File) {
        setInt(CHIP_DG3_FILE, aDg3File);
    }

    @Override
    public int getDg3FileEdl() {
        return getInt(CHIP_DG3_FILE_EDL, 0);
    }

    public void setDg3FileEdl(int aDg3FileEdl) {
        setInt(CHIP_DG3_FILE_EDL, aDg3FileEdl);
    }

    @Override
    public int getDg3Fingerprints() {
        return getInt(CHIP_DG3_FINGERPRINTS, 0);
    }

    public void setDg3Fingerprints(int aDg3Fingerprints) {
        setInt(CHIP_DG3_FINGERPRINTS, aDg3Fingerprints);
    }

    @Override
    public int getDg4File() {
        return getInt(CHIP_DG4_FILE, 0);
    }

    public void setDg4File(int aDg4File) {
        setInt(CHIP_DG4_FILE, aDg4File);
    }

    @Override
    public int getDg4FileEdl() {
        return getInt(CHIP_DG4_FILE_EDL, 0);
    }

    public void setDg4FileEdl(int aDg4FileEdl) {
        setInt(CHIP_DG4_FILE_EDL, aDg4FileEdl);
    }

    @Override
    public int getDg5File() {
        return getInt(CHIP_DG5_FILE, 0);
    }

    public void setDg5File(int aDg5File) {
        setInt(CHIP_DG5_FILE, aDg5File);
    }

    @Override
    public int getDg5FileEdl() {
        return getInt(CHIP_DG5_FILE_EDL, 0);
    }

    public void setDg5FileEdl(int aDg5FileEdl) {
        setInt(CHIP_DG5_FILE_EDL, aDg5FileEdl);
    }

    @Override
    public int getDg6File() {
        return getInt(CHIP_DG6_FILE, 0);
    }

    public void setDg6File(int aDg6File) {
        setInt(CHIP_DG6_FILE, aDg6File);
    }

    @Override
    public int getDg6FileEdl() {
        return getInt(CHIP_DG6_FILE_EDL, 0);
    }

    public void setDg6FileEdl(int aDg6FileEdl) {
        setInt(CHIP_DG6_FILE_EDL, aDg6FileEdl);
    }

    @Override
    public int getDg6EdlFaceJpeg() {
        // dg6_edl_face_jpeg is its own key, distinct from dg6_file_edl and from dg2_face_jpeg,
        // just as dg7_edl_fingerprints is distinct from dg7_file_edl and dg3_fingerprints.
        return getInt(CHIP_DG6_EDL_FACE_JPEG, 0);
    }

    public void setDg6EdlFaceJpeg(int aDg6EdlFaceJpeg) {
        setInt(CHIP_DG6_EDL_FACE_JPEG, aDg6EdlFaceJpeg);
    }

    @Override
    public int getDg7File() {
        return getInt(CHIP_DG7_FILE, 0);
    }

    public void setDg7File(int aDg7File) {
        setInt(CHIP_DG7_FILE, aDg7File);
    }

    @Override
    public int getDg7FileEdl() {
        return getInt(CHIP_DG7_FILE_EDL, 0);
    }

    public void setDg7FileEdl(int aDg7FileEdl) {
        setInt(CHIP_DG7_FILE_EDL, aDg7FileEdl);
    }

    @Override
    public int getDg7EdlFingerprints() {
        return getInt(CHIP_DG7_EDL_FINGERPRINTS, 0);
    }

    public void setDg7EdlFingerprints(int aDg7EdlFingerprints) {
        setInt(CHIP_DG7_EDL_FINGERPRINTS, aDg7EdlFingerprints);
    }

    @Override
    public int getDg8File() {
        return getInt(CHIP_DG8_FILE, 0);
    }

    public void setDg8File(int aDg8File) {
        setInt(CHIP_DG8_FILE, aDg8File);
    }

    @Override
    public int getDg8FileEdl() {
        return getInt(CHIP_DG8_FILE_EDL, 0);
    }

    public void setDg8FileEdl(int aDg8FileEdl) {
        setInt(CHIP_DG8_FILE_EDL, aDg8FileEdl);
    }

    @Override
    public int getDg9File() {
        return getInt(CHIP_DG9_FILE, 0);
    }

    public void setDg9File(int aDg9File) {
        setInt(CHIP_DG9_FILE, aDg9File);
    }

    @Override
    public int getDg9FileEdl() {
        return getInt(CHIP_DG9_FILE_EDL, 0);
    }

    public void setDg9FileEdl(int aDg9FileEdl) {
        setInt(CHIP_DG9_FILE_EDL, aDg9FileEdl);
    }

    @Override
    public int getDg10FileEdl() {
        return getInt(CHIP_DG10_FILE_EDL, 0);
    }

    public void setDg10FileEdl(int aDg10FileEdl) {
        setInt(CHIP_DG10_FILE_EDL, aDg10FileEdl);
    }

    @Override
    public int getDg11FileEdl() {
        return getInt(CHIP_DG11_FILE_EDL, 0);
    }

    public void setDg11FileEdl(int aDg11FileEdl) {
        setInt(CHIP_DG11_FILE_EDL, aDg11FileEdl);
    }

    @Override
    public int getDg12FileEdl() {
        return getInt(CHIP_DG12_FILE_EDL, 0);
    }

    public void setDg12FileEdl(int aDg12FileEdl) {
        setInt(CHIP_DG12_FILE_EDL, aDg12FileEdl);
    }

    @Override
    public int getDg13FileEdl() {
        return getInt(CHIP_DG13_FILE_EDL, 0);
    }

    public void setDg13FileEdl(int aDg13FileEdl) {
        setInt(CHIP_DG13_FILE_EDL, aDg13FileEdl);
    }

    @Override
    public int getDg14FileEdl() {
        // This is the last EDL file accessor: a dg15 or dg16 EDL value has no key, getter or
        // setter in this class.
        return getInt(CHIP_DG14_FILE_EDL, 0);
    }

    public void setDg14FileEdl(int aDg14FileEdl) {
        setInt(CHIP_DG14_FILE_EDL, aDg14FileEdl);
    }

    @Override
    public int getDocSignerCert() {
        // doc_signer_cert and validate_doc_signer_cert are two keys, and this getter reads only
        // the first.
        return getInt(CHIP_DOC_SIGNER_CERT, 0);
    }

    public void setDocSignerCert(int aDocSignerCert) {
        setInt(CHIP_DOC_SIGNER_CERT, aDocSignerCert);
    }

    @Override
    public int getEfCardAccessFile() {
        // ef_card_access_file, ef_card_security_file and ef_chip_security_file are three different
        // keys despite the similar names.
        return getInt(CHIP_EF_CARD_ACCESS_FILE, 0);
    }

    public void setEfCardAccessFile(int aEfCardAccessFile) {
        setInt(CHIP_EF_CARD_ACCESS_FILE, aEfCardAccessFile);
    }

    @Override
    public int getEfCardSecurityFile() {
        return getInt(CHIP_EF_CARD_SECURITY_FILE, 0);
    }

    public void setEfCardSecurityFile(int aEfCardSecurityFile) {
        setInt(CHIP_EF_CARD_SECURITY_FILE, aEfCardSecurityFile);
    }

    @Override
    public int getEfChipSecurityFile() {
        return getInt(CHIP_EF_CHIP_SECURITY_FILE, 0);
    }

    public void setEfChipSecurityFile(int aEfChipSecurityFile) {
        setInt(CHIP_EF_CHIP_SECURITY_FILE, aEfChipSecurityFile);
    }

    @Override
    public int getEfComFile() {
        return getInt(CHIP_EF_COM_FILE, 0);
    }

    public void setEfComFile(int aEfComFile) {
        setInt(CHIP_EF_COM_FILE, aEfComFile);
    }

    @Override
    public int getEfCvcaFile() {
        return getInt(CHIP_EF_CVCA_FILE, 0);
    }

    public void setEfCvcaFile(int aEfCvcaFile) {
        setInt(CHIP_EF_CVCA_FILE, aEfCvcaFile);
    }

    /**
     * Despite the parameter name aBytes, this stores an int under ef_sod_file like every other
     * setter. Unlike the other pairs, it comes before its getter.
     */
    public void setEfSodFile(int aBytes) {
        setInt(CHIP_EF_SOD_FILE, aBytes);
    }

    @Override
    public int getEfSodFile() {
        return getInt(CHIP_EF_SOD_FILE, 0);
    }

    @Override
    public int getEfcomDgMap() {
        // efcom_dg_map is distinct from ef_com_file, and efsod_hash_map below is distinct from
        // ef_sod_file.
        return getInt(CHIP_EFCOM_DG_MAP, 0);
    }

    public void setEfcomDgMap(int aEfcomDgMap) {
        setInt(CHIP_EFCOM_DG_MAP, aEfcomDgMap);
    }

    @Override
    public int getEfsodHashMap() {
        return getInt(CHIP_EFSOD_HASH_MAP, 0);
    }

    public void setEfsodHashMap(int aEfsodHashMap) {
        setInt(CHIP_EFSOD_HASH_MAP, aEfsodHashMap);
    }

    @Override
    public int getPassiveAuthentication() {
        return getInt(CHIP_PASSIVE_AUTHENTICATION, 0);
    }

    public void setPassiveAuthentication(int aPassiveAuthentication) {
        setInt(CHIP_PASSIVE_AUTHENTICATION, aPassiveAuthentication);
    }

    @Override
    public int getSacStatus() {
        return getInt(CHIP_SAC_STATUS, 0);
    }

    public void setSacStatus(int aSacStatus) {
        setInt(CHIP_SAC_STATUS, aSacStatus);
    }

    @Override
    public int getTerminalAuthenticationStatus() {
        // terminal_authentication_status, chip_authentication_status and passive_authentication
        // are three separate keys, each with its own accessors.
        return getInt(CHIP_TERMINAL_AUTHENTICATION_STATUS, 0);
    }

    public void setTerminalAuthenticationStatus(int aTerminalAuthenticationStatus) {
        setInt(CHIP_TERMINAL_AUTHENTICATION_STATUS, aTerminalAuthenticationStatus);
    }

    @Override
    public int getValidateDocSignerCert() {
        return getInt(CHIP_VALIDATE_DOC_SIGNER_CERT, 0);
    }

    public void setValidateDocSignerCert(int aValidateDocSignerCert) {
        setInt(CHIP_VALIDATE_DOC_SIGNER_CERT, aValidateDocSignerCert);
    }

    @Override
    public int getValidateSignature() {
        return getInt(CHIP_VALIDATE_SIGNATURE, 0);
    }

    public void setValidateSignature(int aValidateSignature) {
        setInt(CHIP_VALIDATE_SIGNATURE, aValidateSignature);
    }

    @Override
    public int getValidateSignedAttrs() {
        // validate_signed_attrs and validate_signature are separate keys, and the copy constructor
        // copies them first in its final group.
        return getInt(CHIP_VALIDATE_SIGNED_ATTRS, 0);
    }

    public void setValidateSignedAttrs(int aValidateSignedAttrs) {
        setInt(CHIP_VALIDATE_SIGNED_ATTRS, aValidateSignedAttrs);
    }

}
