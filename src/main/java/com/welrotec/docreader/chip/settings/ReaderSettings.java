/*
 * Parses reader settings shaped as {"settings":{section:{...},...}} into eight section objects and
 * writes them back in the same shape. The constructor cuts each section object's raw text out of
 * the input and hands it to the matching load method of the SettingsLoader from SettingsFactory.
 * After parsing, any section still unset gets that loader's create default. toJson goes the other
 * way: it wraps each section of any SettingsProvider into an AbstractSettings and lets
 * writeSection emit it under its name. The same eight section names are used in both directions,
 * so toJson output can be read back by the constructor.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.welrotec.docreader.settings.BasicSettings;
import com.welrotec.docreader.settings.ChipSettingsSource;
import com.welrotec.docreader.settings.CommonSettings;
import com.welrotec.docreader.settings.CountSettings;
import com.welrotec.docreader.settings.ExtendedSettings;
import com.welrotec.docreader.settings.LimitSettings;
import com.welrotec.docreader.settings.RfConfigSettings;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.settings.ValueHolder;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.io.IOException;
import java.io.StringWriter;

import org.slf4j.Logger;

public class ReaderSettings
		implements SettingsProvider {
	private static final Logger log = LogTag.getLogger(ReaderSettings.class);
	
	private BasicSettings dataToSend;
	private ExtendedSettings docDetect;
	private LimitSettings image;
	private ValueHolder logging;
	private ChipSettingsSource rfDataToSend;
	private RfConfigSettings rfConfig;
	private CountSettings ocr;
	private CommonSettings sound;
    
    public ReaderSettings(JsonFactory factory, String data) throws DocReaderException {
    	SettingsLoader dataFactory = SettingsFactory.getInstance();

		try (JsonParser parser = factory.createParser(data)) {
			parser.nextToken();
			if (!parser.isExpectedStartObjectToken()) {
				log.error("Invalid reader settings format - missing start object token.");
				throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
			}
			
			// "settings" must be the first field of the outer object, matched ignoring case;
			// anything after the settings object is never read.
			parser.nextToken();
			if (!"settings".equalsIgnoreCase(parser.currentName())) {
				log.error(String.format("Invalid reader settings format - expecting '%s' field.", "settings"));
				throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
			}
			parser.nextToken();
			
			if (!parser.isExpectedStartObjectToken()) {
				log.error("Invalid reader settings format - missing settings start object token.");
				throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
			}
			
			JsonToken namesToken;
			// Each pass reads a section name and then its value, stopping at the '}' that closes
			// the settings object.
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String settingsType = parser.currentName();
				
				parser.nextToken();
				if (parser.isExpectedStartObjectToken()) {
					// Cut out the raw JSON text of this section's object.
					int startIndex = (int)parser.getTokenLocation().getCharOffset();
					String section;
					
					parser.skipChildren();
					namesToken = parser.currentToken();
					if (namesToken != null && namesToken == JsonToken.END_OBJECT) {
						int endIndex = (int)parser.getTokenLocation().getCharOffset();
						
						section = data.substring(startIndex, endIndex+1);
					} else {
						log.error("Missing end object token");
						throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
					}
					
					// Section names match ignoring case; a repeated section replaces the earlier
					// one, and an unknown name has already been skipped and is only logged.
					if ("data_to_send".equalsIgnoreCase(settingsType)) {
						this.dataToSend = dataFactory.loadBase(factory, section);
					} else if ("doc_detect".equalsIgnoreCase(settingsType)) {
						this.docDetect = dataFactory.loadLocate(factory, section);
					} else if ("img".equalsIgnoreCase(settingsType)) {
						this.image = dataFactory.loadBarcode(factory, section);
					} else if ("logging".equalsIgnoreCase(settingsType)) {
						this.logging = dataFactory.loadLog(factory, section);
					} else if ("rf_data_to_send".equalsIgnoreCase(settingsType)) {
						this.rfDataToSend = dataFactory.loadRfDataToSend(factory, section);
					} else if ("rf_config".equalsIgnoreCase(settingsType)) {
						this.rfConfig = dataFactory.loadChip(factory, section);
					} else if ("ocr".equalsIgnoreCase(settingsType)) {
						this.ocr = dataFactory.loadVisual(factory, section);
					} else if ("sound".equalsIgnoreCase(settingsType)) {
						this.sound = dataFactory.loadBeep(factory, section);
					} else {
						log.warn(String.format("Unknown settings type '%s'", settingsType));
					}
				} else {
					// A non-object section value is passed over; skipChildren does nothing for a
					// scalar.
					parser.skipChildren();
				}
			}
		} catch (IOException e) {
			log.error("Invalid settings message format", e);
			throw new DocReaderException(Messages.lookup("ERR_INV_RESPONSE_MESSAGE_FORMAT"));
		}
		
		// Sections absent from the input get a create default, so a settings object with no
		// sections still yields all eight.
		if (this.dataToSend == null) {
			this.dataToSend = dataFactory.createBase();
		}
		if (this.docDetect == null) {
			this.docDetect = dataFactory.createLocate();
		}
		if (this.image == null) {
			this.image = dataFactory.createBarcode();
		}
		if (this.logging == null) {
			this.logging = dataFactory.createLog();
		}
		if (this.rfDataToSend == null) {
			this.rfDataToSend = dataFactory.createRfDataToSend();
		}
		if (this.rfConfig == null) {
			this.rfConfig = dataFactory.createChip();
		}
		if (this.ocr == null) {
			this.ocr = dataFactory.createVisual();
		}
		if (this.sound == null) {
			this.sound = dataFactory.createBeep();
		}
    }

    /**
     * Writes all eight sections in a fixed order. Each section interface is converted by a wrap
     * method into an AbstractSettings so its writeTo can be used.
     */
    public static String toJson(SettingsProvider ds, JsonFactory factory)
    		throws IOException {
        SettingsLoader dsf = SettingsFactory.getInstance();

        StringWriter w = new StringWriter();

        try (JsonGenerator generator = factory.createGenerator(w)) {
            generator.writeStartObject();

            // Open the "settings" object that holds every section.
            generator.writeObjectFieldStart("settings");

            writeSection(
                    generator, 
                    "data_to_send",
                    dsf.wrapBase(ds.basic())
            );

            writeSection(
                    generator, 
                    "doc_detect",
                    dsf.wrapLocate(ds.extended())
            );

            writeSection(
                    generator, 
                    "img",
                    dsf.wrapBarcode(ds.limits())
            );

            writeSection(
                    generator, 
                    "logging",
                    dsf.wrapLog(ds.value())
            );

            writeSection(
                    generator, 
                    "rf_data_to_send",
                     dsf.wrapRfDataToSend(ds.rfDataToSend())
            );

            writeSection(
                    generator, 
                    "rf_config",
                    dsf.wrapChip(ds.rfConfig())
            );

            writeSection(
                    generator, 
                    "ocr",
                    dsf.wrapVisual(ds.count())
            );

            writeSection(
                    generator, 
                    "sound",
                    dsf.wrapBeep(ds.sound())
            );

            // Closes the settings object; the next call closes the root object.
            generator.writeEndObject();

            generator.writeEndObject();
        }

        // Read only after the try block, because closing the generator flushes its buffered output
        // into the writer.
        return w.toString();
    }

    /**
     * writeTo emits bare fields, so this method opens and closes the named object around them.
     */
    private static void writeSection(JsonGenerator generator, String name, AbstractSettings values) throws IOException {
    	generator.writeObjectFieldStart(name);
    	values.writeTo(generator);
    	generator.writeEndObject();
    }

    /**
     * Getter names do not all follow section names. For example, limits() returns "img" and
     * value() returns "logging".
     */
    @Override
	public BasicSettings basic() {
		return dataToSend;
	}

	@Override
	public ExtendedSettings extended() {
		return docDetect;
	}

	@Override
	public LimitSettings limits() {
		return image;
	}

	@Override
	public ValueHolder value() {
		return logging;
	}

	@Override
	public ChipSettingsSource rfDataToSend() {
		return rfDataToSend;
	}

	@Override
	public RfConfigSettings rfConfig() {
		return rfConfig;
	}

	@Override
	public CountSettings count() {
		return ocr;
	}

	@Override
	public CommonSettings sound() {
		return sound;
	}
}
