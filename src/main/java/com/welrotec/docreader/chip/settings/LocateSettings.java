/*
 * Holds the document-locating settings: eight integer keys for delay, search area, brightness
 * thresholds, offsets and movement, plus a mask of nine named flag bits. It is built empty, parsed
 * from JSON text through the base class, or copied from any ExtendedSettings. configure attaches a
 * not-below-zero check to all eight integer keys, and getExtraKeys reports none by returning null
 * rather than an array.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.ExtendedSettings;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;

import org.slf4j.Logger;

class LocateSettings extends AbstractSettings implements ExtendedSettings {

    private static final Logger LOGGER = LogTag.getLogger(LocateSettings.class);

    LocateSettings() {
        super(LOGGER);
    }

    LocateSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOGGER);
    }

    /**
     * this() runs before any setter so the base setup is done. The eight integers are copied in
     * the same order as getKeys lists them, and the flag mask is copied last.
     */
    LocateSettings(ExtendedSettings source) {
        this();
        setDelay(source.getDelay());
        setSearchAreaMultiplier(source.getSearchAreaMultiplier());
        setActiveVideoWhiteThreshold(source.getActiveVideoWhiteThreshold());
        setBoxesWhiteThreshold(source.getBoxesWhiteThreshold());
        setActiveVideoCountThreshold(source.getActiveVideoCountThreshold());
        setActiveReaderBottomOffset(source.getActiveReaderBottomOffset());
        setActiveReaderWhiteThreshold(source.getActiveReaderWhiteThreshold());
        setMovement(source.getMovement());
        setFlags(source.getFlags());
    }

    // Numeric settings must not be negative.
    private void validateValue(String key, Object value) {
        validateMin(key, value, 0);
    }

    @Override
    void initDefaults() {
        // Nine bits from 0x1 to 0x100, one power of two each; active_video together with
        // active_reader makes 0x4 | 0x8 = 0xC.
        registerFlag("dark_objects", 0x1);
        registerFlag("crop_to_laminate", 0x2);
        registerFlag("active_video", 0x4);
        registerFlag("active_reader", 0x8);
        registerFlag("use_first_image_captured_for_locate", 0x10);
        registerFlag("use_ir_for_detect", 0x20);
        registerFlag("use_binned_for_detect", 0x40);
        registerFlag("locate_top", 0x80);
        registerFlag("auto_insert_document", 0x100);
    }

    @Override
    public void setFlag(int flag, boolean enabled) {
        super.setFlag(flag, enabled);
    }

    @Override
    void configure(AttributeMap attributes) {
        super.configure(attributes);
        // Every key from getKeys is checked against a minimum of zero, so a negative threshold
        // such as -1 fails the check.
        attributes.setValidators(getKeys(), this::validateValue);
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    @Override
    public void setDelay(int value) {
        setInt("delay", value);
    }

    @Override
    public void setSearchAreaMultiplier(int value) {
        setInt("search_area_multiplier", value);
    }

    @Override
    String[] getKeys() {
        // Each entry here receives the numeric validator and matches one setter and getter pair; a
        // new integer key needs adding here, in a setter and getter, and in the copy constructor.
        return new String[]{"delay", "search_area_multiplier", "active_video_white_threshold", "boxes_white_threshold", "active_video_count_threshold", "active_reader_bottom_offset", "active_reader_white_threshold", "movement"};
    }

    @Override
    public void setActiveVideoWhiteThreshold(int value) {
        setInt("active_video_white_threshold", value);
    }

    @Override
    String[] getExtraKeys() {
        // Null, not an empty array, means this section declares no extra keys, so code that calls
        // getExtraKeys has to handle null.
        return null;
    }

    @Override
    public int getDelay() {
        // Each getter in this class passes 0 as the fallback value for its key.
        return getInt("delay", 0);
    }

    @Override
    public void setBoxesWhiteThreshold(int value) {
        setInt("boxes_white_threshold", value);
    }

    @Override
    public int getSearchAreaMultiplier() {
        return getInt("search_area_multiplier", 0);
    }

    @Override
    public void setActiveVideoCountThreshold(int value) {
        setInt("active_video_count_threshold", value);
    }

    @Override
    public int getActiveVideoWhiteThreshold() {
        return getInt("active_video_white_threshold", 0);
    }

    @Override
    public void setActiveReaderBottomOffset(int value) {
        setInt("active_reader_bottom_offset", value);
    }

    @Override
    public int getBoxesWhiteThreshold() {
        return getInt("boxes_white_threshold", 0);
    }

    @Override
    public void setActiveReaderWhiteThreshold(int value) {
        setInt("active_reader_white_threshold", value);
    }

    @Override
    public int getActiveVideoCountThreshold() {
        return getInt("active_video_count_threshold", 0);
    }

    @Override
    public void setMovement(int value) {
        setInt("movement", value);
    }

    @Override
    public int getActiveReaderBottomOffset() {
        return getInt("active_reader_bottom_offset", 0);
    }

    @Override
    public int getActiveReaderWhiteThreshold() {
        return getInt("active_reader_white_threshold", 0);
    }

    @Override
    public int getMovement() {
        return getInt("movement", 0);
    }
}
