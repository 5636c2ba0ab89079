/*
 * Looks up message templates by id in a resource bundle and formats them with arguments. Every
 * failure is logged and yields an empty string instead of an exception, so callers always get a
 * non-null String.
 */
package com.welrotec.docreader.core;

import java.util.IllegalFormatException;
import java.util.ResourceBundle;

import org.slf4j.LoggerFactory;

public final class Messages {

	private Messages() {
	}

	public static String lookup(String key) {
		if (key==null || key.isEmpty()) {
			LoggerFactory.getLogger(Messages.class).error("NULL or empty message Id specified.");
			return "";
		}
		try {
			String result = ResourceBundle.getBundle("com/welrotec/docreader/util/messages").getString(key);
			// An unknown key makes getString throw, and that is handled by the catch below, which
			// returns "".
			if (result == null) {
				LoggerFactory.getLogger(Messages.class).error(String.format("Unable to find message with ID '%s'", key));
				result = "";
			}
			return result;
		} catch (Exception e) {
			LoggerFactory.getLogger(Messages.class).error(String.format("Error loading message '%s'", key), e);
			return "";
		}
	}

	public static String describeError(String key, Exception e) {
		String m = e.getMessage();
		if (m == null) {
			m = lookup("TXT_UNKNOWN");
		}
		// The MSG_ERROR template receives three arguments: the given text, the exception class
		// name and the exception message (or TXT_UNKNOWN when the message is null).
		return Messages.format("MSG_ERROR", key, e.getClass().getName(), m);
	}

	public static String describeError(String key, Exception e, Object... arguments) {
		// Works in two steps: the key's own template is formatted with the arguments first, and
		// the resulting text, not an id, becomes the first argument of MSG_ERROR.
		String msg = Messages.format(key, arguments);
		return describeError(msg, e);
	}


	public static String format(String key, Object... arguments) {
		String template = lookup(key);
		// A missing or empty template is returned unchanged, so String.format is never called on
		// it.
		if (template.isEmpty()) {
			return template;
		}
		try {
			return String.format(template, arguments);
		} catch (IllegalFormatException e) {
			LoggerFactory.getLogger(Messages.class).error(String.format("Error formatting message '%s'/'%s'", key, template), e);
			return "";
		}
	}
}
