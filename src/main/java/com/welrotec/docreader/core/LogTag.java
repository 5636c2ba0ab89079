/*
 * Builds a logger name of the form "gto.<SimpleName>", capped at 23 characters, and fetches the
 * SLF4J logger with that name. It falls back to plain "gto" for a null class or one with an empty
 * simple name.
 */
package com.welrotec.docreader.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogTag {

	public static String tagFor(Class<?> t) {
		if (t == null) {
			return "gto";
		}
		String clsName = t.getSimpleName();
		if (clsName == null || clsName.isEmpty()) {
			return "gto";
		}
		StringBuilder tag = new StringBuilder(String.format("%s.%s", "gto", clsName));
		// For example, "gto.JsonDateParser" (18 characters) is kept whole, while
		// "gto.AbstractListFragment" (24 characters) becomes "gto.AbstractListFragmen".
		if (tag.length() > 23) {
			tag.setLength(23);
		}
		return tag.toString();
	}

	public static Logger getLogger(Class<?> forClass) {
		String loggerTag = LogTag.tagFor(forClass);
		return LoggerFactory.getLogger(loggerTag);
	}
}
