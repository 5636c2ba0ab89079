/*
 * A string-keyed store of int, String and boolean attributes that accepts any key until declare
 * switches it to strict mode. In strict mode, a put is allowed only for a declared key whose
 * current value has the matching type. A per-key validator, if registered, is called before each
 * put stores the value. The typed getters return the supplied default when a key is missing or
 * holds another type, logging the type mismatch.
 */
package com.welrotec.docreader.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

public class AttributeMap {

	/**
	 * In strict mode the type of each stored value also records the declared type of its key,
	 * which is what isInt and isString test.
	 */
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, AttributeValidator> validators = new HashMap<>();
	/**
	 * Becomes true on the first declare call with a non-empty array and is never reset.
	 */
	private boolean strict;
	private final Logger logger;

	public AttributeMap() {
		this.logger = LogTag.getLogger(AttributeMap.class);
	}

	public AttributeMap(Logger logger) {
		this.logger = logger;
	}

	private void logTypeMismatch(String parameter, String expectedType, Object currentValue, Object defaultValue) {
		logger.warn(String.format("Attribute '%s' expected as '%s' but was '%s'. Using default value %s", parameter, expectedType, currentValue.getClass().getName(), defaultValue));
	}

	private void putIntChecked(String key, int value) {
		// In strict mode the key must currently hold an Integer, meaning it was declared among the
		// ints; otherwise the put is logged and refused.
		if (strict && !isInt(key)) {
			logger.warn(String.format("Unknown integer attribute '%s' with value %d", key, value));
			throw new IllegalArgumentException(Messages.format("ERR_UNKNOWN_INT_ATTR_WITH_VALUE", key, value));
		}
		AttributeValidator v = validators.get(key);
		if (v != null) {
			// The validator runs before the map is touched, so an exception from it leaves the old
			// value in place.
			v.validate(key, value);
		}
		values.put(key, value);
	}

	public int getInt(String key, int defaultValue) {
		Object val = values.get(key);
		if (val == null) {
			return defaultValue;
		}
		try {
			// The cast unboxes an Integer; any other stored type throws ClassCastException, so a
			// stored "5" String yields the default.
			return (int) val;
		} catch (ClassCastException e) {
			logTypeMismatch(key, "int", val, defaultValue);
			return defaultValue;
		}
	}

	public Object get(String key) {
		return values.get(key);
	}

	public String getString(String key, String defaultValue) {
		Object val = values.get(key);
		if (val == null) {
			return defaultValue;
		}
		try {
			return (String) val;
		} catch (ClassCastException e) {
			logTypeMismatch(key, "String", val, defaultValue);
			return defaultValue;
		}
	}


	public void setValidator(String key, AttributeValidator validator) {
		validators.put(key, validator);
	}

	public void setValidators(String[] keys, AttributeValidator validator) {
		for (String key : keys) {
			validators.put(key, validator);
		}
	}

	public void declare(String[] ints, String[] strings, String[] bools) {
		// Acts only if at least one array is non-empty; all null or empty arrays leave the values
		// and the mode unchanged.
		if ((ints != null && ints.length!=0) || (strings != null && strings.length !=0) || (bools!=null && bools.length!=0)) {
			// Declaring discards every earlier value. A key listed in several arrays ends with the
			// last default written, because bools are written after strings and strings after
			// ints; for example, "x" in both ints and strings becomes a String key.
			values.clear();
			strict = true;

			if (ints != null) {
				for (String k : ints) {
					values.put(k, 0);
				}
			}
			if (strings != null) {
				for (String k : strings) {
					values.put(k, "");
				}
			}
			if (bools != null) {
				for (String k : bools) {
					values.put(k, false);
				}
			}
		}
	}

	public void putInt(String key, int value) {
		putIntChecked(key, value);
	}

	public void putString(String key, String value) {
		if (strict && !isString(key)) {
			logger.warn(String.format("Unknown string attribute '%s' with value %s", key, value));
			throw new IllegalArgumentException(Messages.format("ERR_UNKNOWN_STR_ATTR_WITH_VALUE", key, value));
		}
		AttributeValidator v = validators.get(key);
		if (v != null) {
			v.validate(key, value);
		}
		values.put(key, value);
	}

	public List<String> keys() {
		// Returns a snapshot copy, so later puts or declares don't change the returned list.
		return new ArrayList<>(values.keySet());
	}

	public boolean isInt(String key) {
		// Outside strict mode both type checks report false even when the key holds a value of
		// that type.
		if (strict) {
			return values.get(key) instanceof Integer;
		}
		return false;
	}

	public boolean isString(String key) {
		if (strict) {
			return values.get(key) instanceof String;
		}
		return false;
	}

	/**
	 * Called with the key and the candidate value before it is stored; throwing from it aborts the
	 * put.
	 */
	public interface AttributeValidator {
		void validate(String key, Object value);
	}
}
