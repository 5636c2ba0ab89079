/*
 * Serves as the one shared SettingsLoader for the chip settings classes, handed out by getInstance
 * and created on first use. For each of the eight sections, the wrap method copies an
 * interface-typed source into a new concrete object returned as AbstractSettings, while create and
 * load return the same concrete class typed only by its settings interface. Load methods pass the
 * JsonFactory and text straight to the class constructor, so any DocReaderException from parsing
 * reaches the caller.
 */
package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;
import com.welrotec.docreader.settings.BasicSettings;
import com.welrotec.docreader.settings.ChipSettingsSource;
import com.welrotec.docreader.settings.CommonSettings;
import com.welrotec.docreader.settings.CountSettings;
import com.welrotec.docreader.settings.ExtendedSettings;
import com.welrotec.docreader.settings.LimitSettings;
import com.welrotec.docreader.settings.RfConfigSettings;
import com.welrotec.docreader.settings.ValueHolder;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Maps each settings interface to its chip-side class. The wrap methods build from an existing
 * object, the create methods build an empty one, and the load methods read a section from its
 * JSON text.
 */
class SettingsFactory implements SettingsLoader {

    /**
     * Starts null and is set by getInstance; the private constructor leaves getInstance as the
     * only way for outside code to obtain a loader.
     */
    private static SettingsLoader instance;

    private SettingsFactory() { }

    /**
     * Creates the loader lazily on the first call and returns that same object on every later
     * call.
     */
    static SettingsLoader getInstance() {
        if (null == instance) {
            instance = new SettingsFactory();
        }
        return instance;
    }

    @Override
    public AbstractSettings wrapBase(BasicSettings settings) {
        // The base section is carried by DefaultDataToSendSettings, so wrapBase, createBase and
        // loadBase all produce that class.
        return new DefaultDataToSendSettings(settings);
    }

    @Override
    public AbstractSettings wrapLocate(ExtendedSettings settings) {
        return new LocateSettings(settings);
    }

    @Override
    public AbstractSettings wrapBarcode(LimitSettings settings) {
        return new BarcodeSettings(settings);
    }

    @Override
    public AbstractSettings wrapLog(ValueHolder settings) {
        return new LogSettings(settings);
    }

    @Override
    public AbstractSettings wrapVisual(CountSettings settings) {
        return new VisualSettings(settings);
    }

    @Override
    public AbstractSettings wrapChip(RfConfigSettings settings) {
        return new ChipSettings(settings);
    }

    @Override
    public AbstractSettings wrapRfDataToSend(ChipSettingsSource settings) {
        // ChipSettingsSource maps to RfDataToSendSettings here, not to ChipSettings; the chip
        // section itself goes through wrapChip with an RfConfigSettings.
        return new RfDataToSendSettings(settings);
    }

    @Override
    public AbstractSettings wrapBeep(CommonSettings settings) {
        return new BeepSettings(settings);
    }

    /**
     * Create methods use the no-argument constructor, holding only what the class sets up itself,
     * and unlike the load methods they declare no exception.
     */
    @Override
    public BasicSettings createBase() {
        return new DefaultDataToSendSettings();
    }

    @Override
    public BasicSettings loadBase(JsonFactory factory, String data) throws DocReaderException {
        return new DefaultDataToSendSettings(factory, data);
    }

    @Override
    public ExtendedSettings createLocate() {
        return new LocateSettings();
    }

    @Override
    public ExtendedSettings loadLocate(JsonFactory factory, String data) throws DocReaderException {
        return new LocateSettings(factory, data);
    }

    @Override
    public LimitSettings createBarcode() {
        return new BarcodeSettings();
    }

    @Override
    public LimitSettings loadBarcode(JsonFactory factory, String data) throws DocReaderException {
        return new BarcodeSettings(factory, data);
    }

    @Override
    public ValueHolder createLog() {
        return new LogSettings();
    }

    @Override
    public ValueHolder loadLog(JsonFactory factory, String data) throws DocReaderException {
        return new LogSettings(factory, data);
    }

    @Override
    public CountSettings createVisual() {
        return new VisualSettings();
    }

    @Override
    public CountSettings loadVisual(JsonFactory factory, String data) throws DocReaderException{
        return new VisualSettings(factory, data);
    }

    @Override
    public RfConfigSettings createChip() {
        return new ChipSettings();
    }

    @Override
    public RfConfigSettings loadChip(JsonFactory factory, String data) throws DocReaderException {
        return new ChipSettings(factory, data);
    }

    @Override
    public ChipSettingsSource createRfDataToSend() {
        return new RfDataToSendSettings();
    }

    @Override
    public ChipSettingsSource loadRfDataToSend(JsonFactory factory, String data) throws DocReaderException {
        return new RfDataToSendSettings(factory, data);
    }

    @Override
    public CommonSettings createBeep() {
        return new BeepSettings();
    }

    @Override
    public CommonSettings loadBeep(JsonFactory factory, String data) throws DocReaderException {
        return new BeepSettings(factory, data);
    }
}
