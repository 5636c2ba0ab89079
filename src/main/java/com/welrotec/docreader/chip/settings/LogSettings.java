/*
 * Holds the single logging setting, a level stored under log_level and exposed through the generic
 * ValueHolder getter getValue. It is built empty, parsed from JSON text, or copied from another
 * ValueHolder, and its only validator bounds the level.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.settings.ValueHolder;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.LogTag;

import org.slf4j.Logger;

class LogSettings extends AbstractSettings implements ValueHolder {

    private static final Logger LOGGER = LogTag.getLogger(LogSettings.class);

    LogSettings() {
        super(LOGGER);
    }


    LogSettings(JsonFactory factory, String data) throws DocReaderException {
        super(factory, data, LOGGER);
    }

    /**
     * Maps the source's getValue result onto log_level, the same key that getValue reads back.
     */
    LogSettings(ValueHolder source) {
        this();
        setLogLevel(source.getValue());
    }

    // The log level must lie between 0 and 5.
    private void validateValue(String key, Object value){
        validateRange(key, value, 0, 5);
    }

    @Override
    void configure(AttributeMap attributes) {
        // The single key is bound to the range check directly by name rather than through getKeys.
        attributes.setValidator("log_level", this::validateValue);
    }

    public void setLogLevel(int value) {
        setInt("log_level", value);
    }

    @Override
    String[] getKeys() {
        return new String[]{"log_level"};
    }

    @Override
    String[] getExtraKeys() {
        return null;
    }

    @Override
    public int getValue() {
        return getInt("log_level", 0);
    }
}
