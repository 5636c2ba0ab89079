package com.welrotec.docreader.settings;

/**
 * Chip (RF) configuration settings: certificate modes, terminal, timeouts and baud rate.
 *
 * <p>
 * Note: the interface does not have any setter methods.
 */
public interface RfConfigSettings extends SettingsBase {

    /**
     * Get value of doc_signer_cert_mode.
     *
     * @return value of doc_signer_cert_mode
     */
    int getDocSignerCertMode();

    /**
     * Get value of external_dsc_mode.
     *
     * @return value of external_dsc_mode
     */
    int getExternalDscMode();

    /**
     * Get value of dsc_crl_mode.
     *
     * @return value of dsc_crl_mode
     */
    int getDscCrlMode();

    /**
     * Get value of external_csc_mode.
     *
     * @return value of external_csc_mode
     */
    int getExternalCscMode();

    /**
     * Get value of csc_crl_mode.
     *
     * @return value of csc_crl_mode
     */
    int getCscCrlMode();

    /**
     * Get value of external_cvcerts_mode.
     *
     * @return value of external_cvcerts_mode
     */
    int getExternalCvcertsMode();

    /**
     * Get value of external_private_key_mode.
     *
     * @return value of external_private_key_mode
     */
    int getExternalPrivateKeyMode();

    /**
     * Get value of terminal_type.
     *
     * @return value of terminal_type
     */
    int getTerminalType();

    /**
     * Get value of terminal_access_rights.
     *
     * @return value of terminal_access_rights
     */
    String getTerminalAccessRights();

    /**
     * Get value of chip_in_use_timeout.
     *
     * @return value of chip_in_use_timeout
     */
    int getChipInUseTimeout();

    /**
     * Get value of max_apdu_attempts.
     *
     * @return value of max_apdu_attempts
     */
    int getMaxApduAttempts();

    /**
     * Get value of read_binary_buffer_size.
     *
     * @return value of read_binary_buffer_size
     */
    int getReadBinaryBufferSize();

    /**
     * Get value of open_chip_timeout.
     *
     * @return value of open_chip_timeout
     */
    int getOpenChipTimeout();

    /**
     * Get value of default_chip_baud_rate.
     *
     * @return value of default_chip_baud_rate
     */
    int getDefaultChipBaudRate();

}
