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
 * object, the create methods build an empty one, and the load methods read a named entry through
 * the session.
 */
class SettingsFactory implements com.welrotec.docreader.chip.settings.SettingsFactory2 {

    private static com.welrotec.docreader.chip.settings.SettingsFactory2 instance;

    private SettingsFactory() { }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    static com.welrotec.docreader.chip.settings.SettingsFactory2 getInstance() {
        if (null == instance) {
            instance = new com.welrotec.docreader.chip.settings.SettingsFactory();
        }
        return instance;
    }

    @Override
    public AbstractSettings wrapBase(BasicSettings settings) {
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
    public AbstractSettings wrapImage(ChipSettingsSource settings) {
        return new ChipSettings2(settings);
    }

    @Override
    public AbstractSettings wrapSecurity(CommonSettings settings) {
        return new com.welrotec.docreader.chip.settings.BeepSettings(settings);
    }

    @Override
    public BasicSettings createBase() {
        return new DefaultDataToSendSettings();
    }

    @Override
    public BasicSettings loadBase(JsonFactory session, String name) throws DocReaderException {
        return new DefaultDataToSendSettings(session, name);
    }

    @Override
    public ExtendedSettings createLocate() {
        return new LocateSettings();
    }

    @Override
    public ExtendedSettings loadLocate(JsonFactory session, String name) throws DocReaderException {
        return new LocateSettings(session, name);
    }

    @Override
    public LimitSettings createBarcode() {
        return new com.welrotec.docreader.chip.settings.BarcodeSettings();
    }

    @Override
    public LimitSettings loadBarcode(JsonFactory session, String name) throws DocReaderException {
        return new com.welrotec.docreader.chip.settings.BarcodeSettings(session, name);
    }

    @Override
    public ValueHolder createLog() {
        return new com.welrotec.docreader.chip.settings.LogSettings();
    }

    @Override
    public ValueHolder loadLog(JsonFactory session, String name) throws DocReaderException {
        return new com.welrotec.docreader.chip.settings.LogSettings(session, name);
    }

    @Override
    public CountSettings createVisual() {
        return new VisualSettings();
    }

    @Override
    public CountSettings loadVisual(JsonFactory session, String name) throws DocReaderException{
        return new VisualSettings(session, name);
    }

    @Override
    public RfConfigSettings createChip() {
        return new ChipSettings();
    }

    @Override
    public RfConfigSettings loadChip(JsonFactory session, String name) throws DocReaderException {
        return new ChipSettings(session, name);
    }

    @Override
    public ChipSettingsSource createImage() {
        return new ChipSettings2();
    }

    @Override
    public ChipSettingsSource loadImage(JsonFactory session, String name) throws DocReaderException {
        return new ChipSettings2(session, name);
    }

    @Override
    public CommonSettings createSecurity() {
        return new com.welrotec.docreader.chip.settings.BeepSettings();
    }

    @Override
    public CommonSettings loadSecurity(JsonFactory session, String name) throws DocReaderException {
        return new com.welrotec.docreader.chip.settings.BeepSettings(session, name);
    }
}
