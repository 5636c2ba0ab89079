/*
 * Holds barcode settings as two integer keys plus a flag mask, and can start empty, be parsed from
 * JSON text through the base class, or copy any LimitSettings. The overridden hooks add eleven
 * named flag bits on top of the base defaults and attach a not-below-zero check to both integer
 * keys.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.LimitSettings;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;

import org.slf4j.Logger;

class BarcodeSettings extends AbstractSettings implements LimitSettings {

    private static final Logger LOGGER = LogTag.getLogger(BarcodeSettings.class);

    BarcodeSettings() {
        super(LOGGER);
    }

    BarcodeSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOGGER);
    }

    /**
     * Calls this() first so the base setup runs before any value is set, then copies the two
     * integers and finally the flag mask.
     */
    BarcodeSettings(LimitSettings source) {
        this();
        setBarcodeThreads(source.getBarcodeThreads());
        setScaleDownBarcodeDpi(source.getScaleDownBarcodeDpi());
        setFlags(source.getFlags());
    }

    // Numeric settings must not be negative.
    private void validateValue(String key, Object value){
        validateMin(key, value, 0);
    }

    @Override
    void initDefaults() {
        // Base defaults are registered before the named bits, and each bit is a distinct power of
        // two, so enabling anti_glare_ir and use_binned_capture together gives a mask of 0x1 | 0x4
        // = 0x5.
        super.initDefaults();
        registerFlag("anti_glare_ir", 0x1);
        registerFlag("anti_glare_vis", 0x2);
        registerFlag("use_binned_capture", 0x4);
        registerFlag("needs_debarrel", 0x8);
        registerFlag("use_visible_for_barcode", 0x10);
        registerFlag("check_visible_ocr", 0x20);
        registerFlag("face_find", 0x40);
        registerFlag("face_find_passport", 0x80);
        registerFlag("use_ambient_for_barcode_dark_objects", 0x100);
        registerFlag("enhanced_dark_object_barcode_decoding", 0x200);
        registerFlag("enhanced_ocr", 0x400);
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        super.setFlag(flag, enabled);
    }

    @Override
    void configure(AttributeMap attributes) {
        super.configure(attributes);
        // The validator is attached to exactly the keys from getKeys, so a key added to that list
        // is checked automatically.
        attributes.setValidators(getKeys(), this::validateValue);
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    @Override
    public void setScaleDownBarcodeDpi(int value) {
        setInt("scale_down_barcode_dpi", value);
    }

    @Override
    public void setBarcodeThreads(int value) {
        setInt("barcode_threads", value);
    }

    @Override
    String[] getKeys() {
        return new String[]{"scale_down_barcode_dpi", "barcode_threads"};
    }

    @Override
    String[] getExtraKeys() {
        return new String[0];
    }

    @Override
    public int getScaleDownBarcodeDpi() {
        return getInt("scale_down_barcode_dpi", 0);
    }

    @Override
    public int getBarcodeThreads() {
        return getInt("barcode_threads", 0);
    }
}
