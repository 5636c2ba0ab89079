/*
 * Settings for four image options and thirteen on/off flags, built empty, from a JSON object
 * through AbstractSettings, or as a copy of another BasicSettings. initDefaults registers each
 * flag name against its own power-of-two bit. configure attaches validators that allow only 0, 1
 * or 2 for each image key. The getters and setters read and write those keys in the shared value
 * map.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.BasicSettings;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

public class DefaultDataToSendSettings
        extends AbstractSettings
        implements BasicSettings {
    private static final Logger log = LogTag.getLogger(DefaultDataToSendSettings.class);

    /**
     * Only the declared keys, registered flags and validators, with a flag mask of 0.
     */
    DefaultDataToSendSettings() {
        super(log);
    }

    DefaultDataToSendSettings(JsonFactory factory, String data)
            throws DocReaderException {
        super(factory, data, log);
    }

    /**
     * The mask is copied whole, so bits with no registered name are kept in flags but never
     * written by writeTo.
     */
    DefaultDataToSendSettings(BasicSettings source) {
        this();

        setIrImage(source.getIrImage());
        setPhotoImage(source.getPhotoImage());
        setUvImage(source.getUvImage());
        setVisibleImage(source.getVisibleImage());
        setFlags(source.getFlags());
    }

    /**
     * Each image setting accepts only 0, 1 or 2; a 3 throws IllegalArgumentException.
     */
    private void validatePhotoImage(String name, Object value) {
        validateOneOf(name, value, new int[] { 0, 1, 2 } );
    }

    private void validateUvImage(String name, Object value) {
        validateOneOf(name, value, new int[] { 0, 1, 2 } );
    }

    private void validateIrImage(String name, Object value) {
        validateOneOf(name, value, new int[] { 0, 1, 2 } );
    }

    private void validateVisibleImage(String name, Object value) {
        validateOneOf(name, value, new int[] { 0, 1, 2 } );
    }

    @Override
    void initDefaults() {
        // Each name owns a distinct bit, so several combine in one int: pdf417 plus qrcode is 4 +
        // 32 = 36.
        registerFlag("barcode_image", 1);
        registerFlag("codeline_data", 2);
        registerFlag("pdf417", 4);
        registerFlag("azteccode", 8);
        registerFlag("datamatrix", 16);
        registerFlag("qrcode", 32);
        registerFlag("1dbarcodes", 64);
        registerFlag("auto_orientation_mrz", 128);
        registerFlag("auto_orientation_magstripe", 256);
        registerFlag("auto_orientation_barcode", 512);
        registerFlag("auto_orientation_face", 1024);
        registerFlag("smart_card", 2048);
        registerFlag("aamva", 4096);
    }

    /**
     * Overridden only to make the method public for BasicSettings.
     */
    @Override
    public void setFlag(int flag, boolean enable) {
        super.setFlag(flag, enable);
    }

    @Override
    void configure(AttributeMap values) {
        super.configure(values);

        // Set up validator functions
        values.setValidator("visible_image", (name, value) -> validateVisibleImage(name, value));
        values.setValidator("ir_image", (name, value) -> validateIrImage(name, value));
        values.setValidator("uv_image", (name, value) -> validateUvImage(name, value));
        values.setValidator("photo_image", (name, value) -> validatePhotoImage(name, value));
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    /**
     * Each gives 0 when unset.
     */
    @Override
    public int getVisibleImage() {
        return getInt("visible_image", 0);
    }

    @Override
    public void setVisibleImage(int value) {
        setInt("visible_image", value);
    }

    @Override
    public int getIrImage() {
        return getInt("ir_image", 0);
    }

    @Override
    public void setIrImage(int value) {
        setInt("ir_image", value);
    }

    @Override
    public int getPhotoImage() {
        return getInt("photo_image", 0);
    }

    @Override
    public void setPhotoImage(int value) {
        setInt("photo_image", value);
    }

    @Override
    public int getUvImage() {
        return getInt("uv_image", 0);
    }

    @Override
    public void setUvImage(int value) {
        setInt("uv_image", value);
    }

    @Override
    String[] getKeys() {
        return new String[] {
                "visible_image",
                "ir_image",
                "uv_image",
                "photo_image"
        };
    }

    @Override
    String[] getExtraKeys() {
        // No extra keys are declared beyond the four image keys.
        return null;
    }
}
