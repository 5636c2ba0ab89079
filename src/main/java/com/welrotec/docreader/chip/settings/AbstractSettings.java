/*
 * Base for a settings section: int and string values live in an AttributeMap of declared keys, and
 * boolean options are packed as bits of one int under registered names. The logger constructor
 * declares the subclass keys, then calls initDefaults, where subclasses register flags, then
 * configure, where they add validators. The JSON constructor runs that setup first and then sends
 * each field of a flat object to the value map or to the flag mask. writeTo turns both back into
 * fields of a JSON object. The validate helpers throw IllegalArgumentException, which the JSON
 * constructor reports as an invalid setting.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.welrotec.docreader.core.AttributeMap;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

abstract class AbstractSettings {
    private final Logger log;

    private final AttributeMap values;
    private int flags;
    /**
     * Maps lowercased flag name to its bit; as a HashMap it has no fixed iteration order, so
     * writeTo emits flags in no set order.
     */
    private final Map<String,Integer> names = new HashMap<String,Integer>();

    AbstractSettings(JsonFactory factory, String data, Logger log)
            throws DocReaderException {
        // Keys, flags and validators must exist before any field is read, or every field would be
        // treated as unexpected.
        this(log);

        try (JsonParser parser = factory.createParser(data)) {
            parser.nextToken();
            if (!parser.isExpectedStartObjectToken()) {
                this.log.error("Invalid reader settings format - missing start object token.");
                throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
            }

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.currentName();

                parser.nextToken();

                // Checked in order: int key, string key, then flag name. containsKey uses the name
                // as sent, so only a field equal to the lowercased registered name reaches
                // setFlagByName.
                if (values.isInt(name)) {
                    // A non-numeric value makes getIntValue throw a parse exception, which is
                    // handled by the IOException branch below.
                    values.putInt(name, parser.getIntValue());
                }
                else if (values.isString(name)) {
                    values.putString(name, parser.getValueAsString());
                }
                else if (names.containsKey(name)) {
                    setFlagByName(name, parser.getBooleanValue());
                }
                else {
                    this.log.warn(String.format("Unexpected field '%s' in reader settings", name));
                }
            }
        }
        catch (IOException e) {
            this.log.error("Invalid settings message format", e);
            throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
        }
        catch (IllegalArgumentException e) {
            this.log.error("Invalid settings value", e);
            throw new DocReaderException(Messages.describeError(Messages.lookup("ERR_INV_SETTINGS"), e));
        }
    }

    /**
     * Runs before the subclass's own instance fields are initialized, so initDefaults and
     * configure overrides must not rely on those fields.
     */
    AbstractSettings(Logger log) {
        this.log = log;

        values = new AttributeMap(log);
        values.declare(getKeys(), getExtraKeys(), null);
        initDefaults();
        configure(values);
    }

    void initDefaults() {
    }

    abstract String[] getKeys();

    abstract String[] getExtraKeys();

    void configure(AttributeMap values) {
    }

    /**
     * Names are stored lowercased; registering the same name again replaces its bit.
     */
    void registerFlag(String name, int flag) {
        names.put(name.toLowerCase(), flag);
    }

    /**
     * Replaces the whole mask, including bits with no registered name.
     */
    void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * With flags 5, setFlag(4,false) gives 1 and setFlag(2,true) then gives 3.
     */
    void setFlag(int flag, boolean set) {
        if (set) {
            flags |= flag;
        }
        else {
            flags &= ~flag;
        }
    }

    private void setFlagByName(String name, boolean set) {
        Integer flag = names.get(name.toLowerCase());

        if (flag == null) {
            this.log.warn(String.format("Unable to find flag with name '%s'", name));
        }
        else {
            setFlag(flag, set);
        }
    }

    /**
     * A non-Integer value causes a ClassCastException that is rethrown as
     * IllegalArgumentException; with min 1, a value of 0 is rejected.
     */
    void validateMin(String name, Object value, int min) {
        try {
            int iv = (Integer)value;

            if (iv < min) {
                this.log.warn(String.format("Invalid value %d for '%s'.", iv, name));
                throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_INT_VALUE", iv, name));
            }
        }
        catch (ClassCastException e) {
            this.log.warn(String.format("Attempt to validate non-integer value '%s' of type '%s', for attribute '%s'.", value.toString(), value.getClass().getName(), name));
            throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_VALUE_NOT_AN_INT", value, name));
        }
    }

    /**
     * The parameter values shadows the field; with allowed {0,1,2}, a value of 3 falls through the
     * loop and is rejected.
     */
    void validateOneOf(String name, Object value, int[] values) {
        try {
            int iv = (Integer)value;

            for (int allowed : values) {
                if (iv == allowed) {
                    return;
                }
            }

            this.log.warn(String.format("Invalid value %d for '%s'.", iv, name));
            throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_INT_VALUE", value, name));
        }
        catch (ClassCastException e) {
            this.log.warn(String.format("Attempt to validate non-integer value '%s' of type '%s', for attribute '%s'.", value.toString(), value.getClass().getName(), name));
            throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_VALUE_NOT_AN_INT", value, name));
        }
    }

    /**
     * Both bounds are inclusive: with range 1..10, 10 passes and 11 fails.
     */
    void validateRange(String name, Object value, int min, int max) {
        try {
            int iv = (Integer)value;

            if ((iv < min) || (iv > max)) {
                this.log.warn(String.format("Invalid value %d for '%s'.", iv, name));
                throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_INT_VALUE", iv, name));
            }
        }
        catch (ClassCastException e) {
            this.log.warn(String.format("Attempt to validate non-integer value '%s' of type '%s', for attribute '%s'.", value.toString(), value.getClass().getName(), name));
            throw new IllegalArgumentException(Messages.format("ERR_INV_SETTING_VALUE_NOT_AN_INT", value, name));
        }
    }

    /**
     * Writes fields into an object the caller has already opened. Null and non-int, non-string
     * values are skipped with a warning. Each registered flag is written as a boolean: with flags
     * 6, bit 4 gives true and bit 1 gives false.
     */
    void writeTo(JsonGenerator generator)
            throws IOException {
        for (String name : values.keys()) {
            Object value = values.get(name);

            if (value == null) {
                this.log.warn(String.format("NULL value for field '%s'", name));
            }
            else if (value instanceof Integer) {
                generator.writeNumberField(name, (int)value);
            }
            else if (value instanceof String) {
                generator.writeStringField(name, (String)value);
            }
            else {
                this.log.warn(String.format("Unknown field type '%s', for field '%s'", value.getClass().getName(), name));
            }
        }

        for (Map.Entry<String,Integer> entry : names.entrySet()) {
            String name = entry.getKey();

            generator.writeBooleanField(name, (flags & entry.getValue()) != 0);
        }
    }

    int getFlags() {
        return flags;
    }

    int getInt(String key, int defaultValue) {
        return values.getInt(key, defaultValue);
    }

    String getString(String key, String defaultValue) {
        return values.getString(key, defaultValue);
    }

    void setInt(String key, int value) {
        values.putInt(key, value);
    }

    void setString(String key, String value) {
        values.putString(key, value);
    }
}
