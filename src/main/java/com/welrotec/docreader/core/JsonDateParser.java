/*
 * Reads a JSON object with Day, Month and Year fields from a Jackson parser positioned on its
 * START_OBJECT and turns it into a Date. On any structural or value problem it logs and returns
 * null instead of throwing.
 */
package com.welrotec.docreader.core;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;

public class JsonDateParser {
	private JsonDateParser() {
	}

	private static final Logger LOG = LogTag.getLogger(JsonDateParser.class);

	public static Date parseDate(JsonParser parser) {

		if (!parser.isExpectedStartObjectToken()) {
			LOG.error("Invalid JSON message format - missing date start object token.");
			return null;
		}

		int year = -1;
		int day = -1;
		int month = -1;

		try {
			// Each pass reads a field name, then advances to its value; the loop ends with the
			// parser on the object's END_OBJECT.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = parser.currentName();
				parser.nextToken();
				if ("Day".equals(fieldName)) {
					// -1 marks a field that is absent or whose value can't be read as an int.
					day = parser.getValueAsInt(-1);
				} else if ("Month".equals(fieldName)) {
					month = parser.getValueAsInt(-1);
				} else if ("Year".equals(fieldName)) {
					year = parser.getValueAsInt(-1);
				} else  {
					LOG.warn(String.format("Invalid JSON date format - unexpected date field '%s'", fieldName));
				}
			}
		} catch (IOException e) {
			LOG.error("Invalid JSON date format", e);
			return null;
		}

		// An object with none of the three fields is treated as "no date" and returns null without
		// an error log.
		if (year == -1 && month == -1 && day == -1) {
			return null;
		}

		// Partial dates are rejected, for example only Year and Month with no Day.
		if (year < 1 || month < 1 || day < 1) {
			LOG.error(String.format("Invalid JSON date value Y:%d, M:%d, D:%d", year, month, day));
			return null;
		}

		SimpleDateFormat dateFormat;
		String fmtPtn;

		// Years below 100 go through the two-digit yy pattern, which SimpleDateFormat places
		// within a window around the current date; for example, Y:5, M:3, D:9 becomes "050309".
		if (year < 100) {
			dateFormat = new SimpleDateFormat("yyMMdd");
			fmtPtn = "%02d%02d%02d";
		} else {
			dateFormat = new SimpleDateFormat("yyyyMMdd");
			fmtPtn = "%04d%02d%02d";
		}

		try {
			// SimpleDateFormat is lenient by default, so out-of-range parts such as month 13 roll
			// over into the next year instead of failing.
			return dateFormat.parse(String.format(fmtPtn, year, month, day));
		} catch (ParseException e) {
			LOG.error(String.format("Invalid JSON date value Y:%d, M:%d, D:%d", year, month, day));
			return null;
		}

	}
}
