/*
 * Holds the beep on/off setting as flags on an AbstractSettings base. It can be built empty,
 * parsed from a JSON section, or copied from any CommonSettings, and it adds one named flag in
 * initDefaults.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;

import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.settings.CommonSettings;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

/**
 * This class represents common settings that are setting the beep on/off.
 */
class BeepSettings extends AbstractSettings implements CommonSettings {

    private static final Logger LOG = LogTag.getLogger(BeepSettings.class);

    BeepSettings() {
        super(LOG);
    }

    BeepSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOG);
    }

    BeepSettings(CommonSettings aSource) {
        // Runs the no-argument constructor first, then copies only the source's flag word.
        this();

        setFlags(aSource.getFlags());
    }

    @Override
    void initDefaults() {
        super.initDefaults();

        registerFlag("beep_enabled", 1);
    }

    @Override
    String[] getKeys() {
        return null;
    }

    @Override
    String[] getExtraKeys() {
        return null;
    }

    @Override
    public int getFlags() {
        return super.getFlags();
    }

    /**
     * Widened to public so CommonSettings callers can change flags; the behaviour stays the
     * superclass's.
     */
    @Override
    public void setFlag(int flag, boolean set) {
        super.setFlag(flag, set);
    }
}
