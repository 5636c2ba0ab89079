package com.welrotec.docreader.settings;

/**
 * Chip data-to-send settings: which chip files and data groups are read and which checks run.
 *
 * <p>
 * Note: the interface does not have any setter methods.
 */
public interface ChipSettingsSource extends SettingsBase {

    /**
     * Get value of sac_status.
     *
     * @return value of sac_status
     */
    int getSacStatus();

    /**
     * Get value of bac_status.
     *
     * @return value of bac_status
     */
    int getBacStatus();

    /**
     * Get value of ef_card_access_file.
     *
     * @return value of ef_card_access_file
     */
    int getEfCardAccessFile();

    /**
     * Get value of ef_com_file.
     *
     * @return value of ef_com_file
     */
    int getEfComFile();

    /**
     * Get value of ef_sod_file.
     *
     * @return value of ef_sod_file
     */
    int getEfSodFile();

    /**
     * Get value of ef_card_security_file.
     *
     * @return value of ef_card_security_file
     */
    int getEfCardSecurityFile();

    /**
     * Get value of ef_chip_security_file.
     *
     * @return value of ef_chip_security_file
     */
    int getEfChipSecurityFile();

    /**
     * Get value of ef_cvca_file.
     *
     * @return value of ef_cvca_file
     */
    int getEfCvcaFile();

    /**
     * Get value of dg1_file.
     *
     * @return value of dg1_file
     */
    int getDg1File();

    /**
     * Get value of dg2_file.
     *
     * @return value of dg2_file
     */
    int getDg2File();

    /**
     * Get value of dg3_file.
     *
     * @return value of dg3_file
     */
    int getDg3File();

    /**
     * Get value of dg4_file.
     *
     * @return value of dg4_file
     */
    int getDg4File();

    /**
     * Get value of dg5_file.
     *
     * @return value of dg5_file
     */
    int getDg5File();

    /**
     * Get value of dg6_file.
     *
     * @return value of dg6_file
     */
    int getDg6File();

    /**
     * Get value of dg7_file.
     *
     * @return value of dg7_file
     */
    int getDg7File();

    /**
     * Get value of dg8_file.
     *
     * @return value of dg8_file
     */
    int getDg8File();

    /**
     * Get value of dg9_file.
     *
     * @return value of dg9_file
     */
    int getDg9File();

    /**
     * Get value of dg10_file.
     *
     * @return value of dg10_file
     */
    int getDg10File();

    /**
     * Get value of dg11_file.
     *
     * @return value of dg11_file
     */
    int getDg11File();

    /**
     * Get value of dg12_file.
     *
     * @return value of dg12_file
     */
    int getDg12File();

    /**
     * Get value of dg13_file.
     *
     * @return value of dg13_file
     */
    int getDg13File();

    /**
     * Get value of dg14_file.
     *
     * @return value of dg14_file
     */
    int getDg14File();

    /**
     * Get value of dg15_file.
     *
     * @return value of dg15_file
     */
    int getDg15File();

    /**
     * Get value of dg16_file.
     *
     * @return value of dg16_file
     */
    int getDg16File();

    /**
     * Get value of dg1_file_edl.
     *
     * @return value of dg1_file_edl
     */
    int getDg1FileEdl();

    /**
     * Get value of dg2_file_edl.
     *
     * @return value of dg2_file_edl
     */
    int getDg2FileEdl();

    /**
     * Get value of dg3_file_edl.
     *
     * @return value of dg3_file_edl
     */
    int getDg3FileEdl();

    /**
     * Get value of dg4_file_edl.
     *
     * @return value of dg4_file_edl
     */
    int getDg4FileEdl();

    /**
     * Get value of dg5_file_edl.
     *
     * @return value of dg5_file_edl
     */
    int getDg5FileEdl();

    /**
     * Get value of dg6_file_edl.
     *
     * @return value of dg6_file_edl
     */
    int getDg6FileEdl();

    /**
     * Get value of dg7_file_edl.
     *
     * @return value of dg7_file_edl
     */
    int getDg7FileEdl();

    /**
     * Get value of dg8_file_edl.
     *
     * @return value of dg8_file_edl
     */
    int getDg8FileEdl();

    /**
     * Get value of dg9_file_edl.
     *
     * @return value of dg9_file_edl
     */
    int getDg9FileEdl();

    /**
     * Get value of dg10_file_edl.
     *
     * @return value of dg10_file_edl
     */
    int getDg10FileEdl();

    /**
     * Get value of dg11_file_edl.
     *
     * @return value of dg11_file_edl
     */
    int getDg11FileEdl();

    /**
     * Get value of dg12_file_edl.
     *
     * @return value of dg12_file_edl
     */
    int getDg12FileEdl();

    /**
     * Get value of dg13_file_edl.
     *
     * @return value of dg13_file_edl
     */
    int getDg13FileEdl();

    /**
     * Get value of dg14_file_edl.
     *
     * @return value of dg14_file_edl
     */
    int getDg14FileEdl();

    /**
     * Get value of validate_signed_attrs.
     *
     * @return value of validate_signed_attrs
     */
    int getValidateSignedAttrs();

    /**
     * Get value of validate_signature.
     *
     * @return value of validate_signature
     */
    int getValidateSignature();

    /**
     * Get value of chip_id.
     *
     * @return value of chip_id
     */
    int getChipId();

    /**
     * Get value of air_baud_rate.
     *
     * @return value of air_baud_rate
     */
    int getAirBaudRate();

    /**
     * Get value of dg1_mrz_data.
     *
     * @return value of dg1_mrz_data
     */
    int getDg1MrzData();

    /**
     * Get value of dg1_edl_data.
     *
     * @return value of dg1_edl_data
     */
    int getDg1EdlData();

    /**
     * Get value of dg2_face_jpeg.
     *
     * @return value of dg2_face_jpeg
     */
    int getDg2FaceJpeg();

    /**
     * Get value of dg3_fingerprints.
     *
     * @return value of dg3_fingerprints
     */
    int getDg3Fingerprints();

    /**
     * Get value of dg6_edl_face_jpeg.
     *
     * @return value of dg6_edl_face_jpeg
     */
    int getDg6EdlFaceJpeg();

    /**
     * Get value of dg7_edl_fingerprints.
     *
     * @return value of dg7_edl_fingerprints
     */
    int getDg7EdlFingerprints();

    /**
     * Get value of active_authentication.
     *
     * @return value of active_authentication
     */
    int getActiveAuthentication();

    /**
     * Get value of validate_doc_signer_cert.
     *
     * @return value of validate_doc_signer_cert
     */
    int getValidateDocSignerCert();

    /**
     * Get value of chip_authentication_status.
     *
     * @return value of chip_authentication_status
     */
    int getChipAuthenticationStatus();

    /**
     * Get value of passive_authentication.
     *
     * @return value of passive_authentication
     */
    int getPassiveAuthentication();

    /**
     * Get value of terminal_authentication_status.
     *
     * @return value of terminal_authentication_status
     */
    int getTerminalAuthenticationStatus();

    /**
     * Get value of crosscheck_efcom_efsod.
     *
     * @return value of crosscheck_efcom_efsod
     */
    int getCrosscheckEfcomEfsod();

    /**
     * Get value of efcom_dg_map.
     *
     * @return value of efcom_dg_map
     */
    int getEfcomDgMap();

    /**
     * Get value of efsod_hash_map.
     *
     * @return value of efsod_hash_map
     */
    int getEfsodHashMap();

    /**
     * Get value of doc_signer_cert.
     *
     * @return value of doc_signer_cert
     */
    int getDocSignerCert();

}
