/*
 * Holds the visual-check settings: one integer, scale_down_dpi, and a mask with two named flag
 * bits added to the base defaults. It is built empty, parsed from JSON text, or copied from any
 * CountSettings, and configure checks that the integer is not below zero.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.CountSettings;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;

import org.slf4j.Logger;

class VisualSettings extends AbstractSettings implements CountSettings {

    private static final Logger LOGGER = LogTag.getLogger(VisualSettings.class);

    VisualSettings() {
        super(LOGGER);
    }

    VisualSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOGGER);
    }

    /**
     * this() runs first; the DPI value is copied before the flag mask.
     */
    VisualSettings(CountSettings source) {
        this();
        setScaleDownDpi(source.getScaleDownDpi());
        setFlags(source.getFlags());
    }

    // Numeric settings must not be negative.
    private void validateValue(String key, Object value){
        validateMin(key, value, 0);
    }

    @Override
    void initDefaults() {
        super.initDefaults();
        // The two bits combine to 0x1 | 0x2 = 0x3 when both are set.
        registerFlag("visa_label_check", 0x1);
        registerFlag("despeckle_codeline_image", 0x2);
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        super.setFlag(flag, enabled);
    }

    @Override
    void configure(AttributeMap attributes) {
        super.configure(attributes);
        // The validator is bound by key name rather than through getKeys, so renaming the key
        // means changing it in both places.
        attributes.setValidator("scale_down_dpi", this::validateValue);
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    public void setScaleDownDpi(int value) {
        setInt("scale_down_dpi", value);
    }

    @Override
    String[] getKeys() {
        return new String[]{"scale_down_dpi"};
    }

    @Override
    String[] getExtraKeys() {
        return null;
    }

    @Override
    public int getScaleDownDpi() {
        return getInt("scale_down_dpi", 0);
    }
}
