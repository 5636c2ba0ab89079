/*
 * Reads one JSON response envelope into a message id, a type name and the raw text of its data
 * object. parse is the entry point: it calls parseResponse, which walks the top-level fields with
 * a streaming parser. The 't' code is turned into a name by messageTypeName, and the 'd' object is
 * cut out of the original string by character offsets. The three fields hold the result of the
 * latest parse call and go back to -1 and null when it fails. One JsonFactory is created lazily
 * and shared through getFactory.
 */
package com.welrotec.docreader.aamva;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;

import org.slf4j.Logger;

public class BaseResponseMessage {
	private static final Logger log = LogTag.getLogger(BaseResponseMessage.class);

	/**
	 * volatile so that a thread reading the field outside the lock in getFactory sees a fully
	 * built factory.
	 */
	private static volatile JsonFactory factory;
	
	private int messageId;
	private String type;
	private String data;

	/**
	 * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
	 * inside the lock stops two racing threads from each creating a factory.
	 */
	public static JsonFactory getFactory() {
		if (factory == null) {
			synchronized( BaseResponseMessage.class ) {
				if (factory == null) {
					factory = new JsonFactory();
				}
			}
		}
		return factory;
	}
	
	/**
	 * Fields are reset first so values from an earlier message cannot survive into this one; the
	 * 'i', 't' and 'd' keys may come in any order.
	 */
	private void parseResponse(String message) throws DocReaderException {
		messageId = -1;
		type = null;
		data = null;
		
		try {
			try (JsonParser parser = getFactory().createParser(message)) {
				parser.nextToken();
				if (!parser.isExpectedStartObjectToken()) {
					log.error(String.format("Invalid message format. %s", message));
					throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
				}
				JsonToken endToken;
				// Each pass starts on a FIELD_NAME token; once its value has been consumed, the
				// next nextToken yields either the next name or the closing END_OBJECT.
				while (parser.nextToken() != JsonToken.END_OBJECT) {
					String field = parser.currentName();
					if ("t".equals(field)) {
						parser.nextToken();
						// getValueAsString gives text for both a string and a number, so "t":5 and
						// "t":"5" both become "5" and then "CAPTURE".
						type = messageTypeName(parser.getValueAsString());
						continue;
					} else if ("d".equals(field)) {
						parser.nextToken();
						if (parser.isExpectedStartObjectToken()) {
							// Keep the raw JSON text of the nested data object.
							int startIndex = (int)parser.getTokenLocation().getCharOffset();
							parser.skipChildren();
							endToken = parser.currentToken();
							if (endToken != null && endToken == JsonToken.END_OBJECT) {
								int endIndex = (int)parser.getTokenLocation().getCharOffset();
								data = message.substring(startIndex, endIndex+1);
							} else {
								log.error("Missing end object token");
								throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
							}
						}
					} else if ("i".equals(field)) {
						parser.nextToken();
						// A value that cannot be read as an int gives -1, which the check after
						// the loop then rejects, so an id of -1 counts as missing.
						messageId = parser.getValueAsInt(-1);
						continue;
					} else {
						log.warn(String.format("Unexpected field '%s' processing base response message", field));
						// Moves onto the value; skipChildren then passes over a nested object or
						// array and does nothing for a scalar.
						parser.nextToken();
						parser.skipChildren();
					}
				}
			}
			
			// 'i' and 't' are required, while 'd' is optional and leaves data null when absent or
			// not an object.
			if (messageId == -1) {
				log.error(String.format("Missing attribute '%s' in response message", "i"));
				throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
			}
			if (type == null) {
				log.error(String.format("Missing attribute '%s' in response message", "t"));
				throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
			}
		} catch (IOException e) {
			log.error("Error processing response message", e);
			throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));			
		}
	}
	
	/**
	 * Maps a numeric code to its name; an unknown number or non-numeric text is returned unchanged
	 * ("99" stays "99"), and null stays null because parseInt rejects it, which makes the missing
	 * 't' check fire.
	 */
	private String messageTypeName(String typeId) {
		try {
			int value = Integer.parseInt(typeId);
			switch (value) {
			case 1:
				return "CONNECT";
			case 5:
				return "CAPTURE";
			case 3:
				return "CLOSE";
			case 2:
				return "CONNECTED";
			case 4:
				return "CLOSED";
			case 6:
				return "CAPTURED";
			case 42:
				return "LISTEN_START";
			case 43:
				return "LISTEN_STOP";
			case 44:
				return "LISTEN_STARTED";
			case 45:
				return "LISTEN_STOPPED";
			case 54:
				return "LISTEN_ERROR_START";
			case 55:
				return "LISTEN_ERROR_STOP";
			case 56:
				return "LISTEN_ERROR_STARTED";
			case 57:
				return "LISTEN_ERROR_STOPPED";
			case 46:
				return "EVENT";
			case 58:
				return "ERROR";
			case 32:
				return "GET_SETTINGS";
			case 34:
				return "GET_SETTINGS_ERROR";
			case 35:
				return "SET_SETTINGS";
			case 37:
				return "SET_SETTINGS_ERROR";
			case 33:
				return "RETURNED_SETTINGS";
			case 36:
				return "SETTINGS_UPDATED";
			case 9:
				return "SESSION_OPEN";
			case 10:
				return "SESSION_OPENED";
			case 14:
				return "INVALID_SESSION";
			case 15:
				return "SESSION_IN_USE";
			case 11:
				return "SESSION_CLOSE";
			case 12:
				return "SESSION_CLOSED";
			case 16:
				return "RETRIEVE_IMAGE";
			case 17:
				return "RETURNED_IMAGE";
			case 47:
				return "GET_LOGS";
			case 48:
				return "RETURNED_LOGS";
			case 49:
				return "GET_LOGS_ERROR";
			case 22:
				return "INVALID_KEY";
			case 28:
				return "INVALID_COMMAND";
			case 50:
			    return "CAPTURE_DATA";
            case 51:
                return "CAPTURE_DATA_CAPTURED";
			case 53:
                return "RETRIEVE_DATA";
            case 52:
                return "CAPTURE_DATA_CAPTURED";
			
			case 41:
				return "CAPTURE_AAMVA";
			case 29:
				return "CAPTURE_SMARTCARD_FILE";
			case 23:
				return "CAPTURE_DOCFOUND";
			case 24:
				return "CAPTURE_IMAGE_CAPTURED";
			case 25:
				return "CAPTURE_MRZ";
			case 26:
				return "CAPTURE_BARCODE";
			case 38:
				return "CAPTURE_STOP";
			case 39:
				return "CAPTURE_STOPPED";
			case 40:
				return "CAPTURE_STOP_ERROR";
			case 13:
				return "CAPTURE_ERROR";
			case 30:
				return "GET_EXTRADATA";
			case 31:
				return "EXTRADATA";
			}  // switch
		} catch (NumberFormatException e) {
			// Squash error - just return the original text.
		}
		
		return typeId;
	}
	
	/**
	 * 0 before any parse, -1 after a failed one.
	 */
	public int getMessageId() {
		return messageId;
	}
	
	public String getType() {
		return type;
	}
	
	public String getData() {
		return data;
	}
	
	/**
	 * parseResponse may have set some fields before throwing, so all three are cleared here to
	 * keep a failed parse from leaving partial results.
	 */
	public void parse(String message) throws DocReaderException {
		try {
			parseResponse(message);
		} catch (DocReaderException e) {
			messageId = -1;
			type = null;
			data = null;
			throw e;
		}
	}
}
