/*
 * Holds the chip-reading settings: thirteen integer modes, timeouts and sizes, one string of
 * terminal access rights, and a mask of fourteen named flag bits. An instance starts empty, is
 * parsed from JSON text through the base class, or copies every value from an RfConfigSettings.
 * configure attaches a not-below-zero check to each integer key from getKeys, while the
 * access-rights string, kept apart in getExtraKeys, gets no such check.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.RfConfigSettings;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;

import org.slf4j.Logger;

public class ChipSettings extends AbstractSettings implements RfConfigSettings {

    private static final Logger LOGGER = LogTag.getLogger(ChipSettings.class);

    ChipSettings() {
        super(LOGGER);
    }

    ChipSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOGGER);
    }

    /**
     * Runs this() before copying so the base setup is in place. Each getter of the source is read
     * once and written through the matching setter, ending with the flag mask. A null
     * access-rights value from the source is stored as an empty string by setTerminalAccessRights.
     */
    ChipSettings(RfConfigSettings source) {
        this();
        setDocSignerCertMode(source.getDocSignerCertMode());
        setExternalDscMode(source.getExternalDscMode());
        setDscCrlMode(source.getDscCrlMode());
        setExternalCscMode(source.getExternalCscMode());
        setCscCrlMode(source.getCscCrlMode());
        setExternalCvcertsMode(source.getExternalCvcertsMode());
        setExternalPrivateKeyMode(source.getExternalPrivateKeyMode());
        setTerminalType(source.getTerminalType());
        setTerminalAccessRights(source.getTerminalAccessRights());
        setChipInUseTimeout(source.getChipInUseTimeout());
        setMaxApduAttempts(source.getMaxApduAttempts());
        setReadBinaryBufferSize(source.getReadBinaryBufferSize());
        setOpenChipTimeout(source.getOpenChipTimeout());
        setDefaultChipBaudRate(source.getDefaultChipBaudRate());
        setFlags(source.getFlags());
    }

    // Numeric settings must not be negative.
    private void validateValue(String key, Object value) {
        validateMin(key, value, 0);
    }

    @Override
    void initDefaults() {
        // Base defaults come first; the fourteen bits run from 0x1 to 0x2000, one power of two
        // each, so read_epassport plus eac_enabled gives a mask of 0x1 | 0x10 = 0x11.
        super.initDefaults();
        registerFlag("read_epassport", 0x1);
        registerFlag("read_edl", 0x2);
        registerFlag("read_idl", 0x4);
        registerFlag("sac_enabled", 0x8);
        registerFlag("eac_enabled", 0x10);
        registerFlag("check_dsc_revocation", 0x20);
        registerFlag("check_csc_revocation", 0x40);
        registerFlag("bac_fallback_enabled", 0x80);
        registerFlag("force_extended_apdu", 0x100);
        registerFlag("pace_cam_enabled", 0x200);
        registerFlag("cert_type_checking_enabled", 0x400);
        registerFlag("validate_security_setup_fields", 0x800);
        registerFlag("read_binary_use_efatr_if_present", 0x1000);
        registerFlag("select_lds_application", 0x2000);
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        super.setFlag(flag, enabled);
    }

    @Override
    void configure(AttributeMap attributes) {
        super.configure(attributes);
        // Only the thirteen keys from getKeys get the minimum-zero validator;
        // terminal_access_rights is not in that list.
        attributes.setValidators(getKeys(), this::validateValue);
    }

    /**
     * Null is replaced by the empty string before storing, so this setter never stores null, and
     * an unset value matches the empty-string fallback that getTerminalAccessRights uses.
     */
    public void setTerminalAccessRights(String rights) {
        String value;

        if (rights != null) {
            value = rights;
        } else {
            value = "";
        }
        setString("terminal_access_rights", value);
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    public void setDocSignerCertMode(int value) {
        setInt("doc_signer_cert_mode", value);
    }

    public void setExternalDscMode(int value) {
        setInt("external_dsc_mode", value);
    }

    @Override
    String[] getKeys() {
        // Every entry here receives the numeric minimum-zero validator in configure, so only
        // integer keys belong in this list.
        return new String[]{"doc_signer_cert_mode", "external_dsc_mode", "dsc_crl_mode", "external_csc_mode", "csc_crl_mode", "external_cvcerts_mode", "external_private_key_mode", "terminal_type", "chip_in_use_timeout", "max_apdu_attempts", "read_binary_buffer_size", "open_chip_timeout", "default_chip_baud_rate"};
    }

    public void setDscCrlMode(int value) {
        setInt("dsc_crl_mode", value);
    }

    @Override
    String[] getExtraKeys() {
        // Holds the one string key, kept out of getKeys so that the numeric validator is not
        // applied to it.
        return new String[]{"terminal_access_rights"};
    }

    @Override
    public int getDocSignerCertMode() {
        // Each integer getter in this class passes 0 as the fallback value for its key.
        return getInt("doc_signer_cert_mode", 0);
    }

    public void setExternalCscMode(int value) {
        setInt("external_csc_mode", value);
    }

    @Override
    public int getExternalDscMode() {
        return getInt("external_dsc_mode", 0);
    }

    public void setCscCrlMode(int value) {
        setInt("csc_crl_mode", value);
    }

    @Override
    public int getDscCrlMode() {
        return getInt("dsc_crl_mode", 0);
    }

    public void setExternalCvcertsMode(int value) {
        setInt("external_cvcerts_mode", value);
    }

    @Override
    public int getExternalCscMode() {
        return getInt("external_csc_mode", 0);
    }

    public void setExternalPrivateKeyMode(int value) {
        setInt("external_private_key_mode", value);
    }

    @Override
    public int getCscCrlMode() {
        return getInt("csc_crl_mode", 0);
    }

    public void setTerminalType(int value) {
        setInt("terminal_type", value);
    }

    @Override
    public int getExternalCvcertsMode() {
        return getInt("external_cvcerts_mode", 0);
    }

    public void setChipInUseTimeout(int value) {
        setInt("chip_in_use_timeout", value);
    }

    @Override
    public int getExternalPrivateKeyMode() {
        return getInt("external_private_key_mode", 0);
    }

    public void setMaxApduAttempts(int value) {
        setInt("max_apdu_attempts", value);
    }

    @Override
    public int getTerminalType() {
        return getInt("terminal_type", 0);
    }

    public void setReadBinaryBufferSize(int value) {
        setInt("read_binary_buffer_size", value);
    }

    @Override
    public String getTerminalAccessRights() {
        // Passes the empty string as the fallback, the same value the setter stores for null.
        return getString("terminal_access_rights", "");
    }

    public void setOpenChipTimeout(int value) {
        setInt("open_chip_timeout", value);
    }

    @Override
    public int getChipInUseTimeout() {
        return getInt("chip_in_use_timeout", 0);
    }

    public void setDefaultChipBaudRate(int value) {
        setInt("default_chip_baud_rate", value);
    }

    @Override
    public int getMaxApduAttempts() {
        return getInt("max_apdu_attempts", 0);
    }

    @Override
    public int getReadBinaryBufferSize() {
        return getInt("read_binary_buffer_size", 0);
    }

    @Override
    public int getOpenChipTimeout() {
        return getInt("open_chip_timeout", 0);
    }

    @Override
    public int getDefaultChipBaudRate() {
        return getInt("default_chip_baud_rate", 0);
    }
}
