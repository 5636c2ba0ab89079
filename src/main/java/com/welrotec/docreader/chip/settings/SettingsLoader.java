package com.welrotec.docreader.chip.settings;

import com.fasterxml.jackson.core.JsonFactory;

import com.welrotec.docreader.settings.BasicSettings;
import com.welrotec.docreader.settings.CommonSettings;
import com.welrotec.docreader.settings.ChipSettingsSource;
import com.welrotec.docreader.settings.CountSettings;
import com.welrotec.docreader.settings.ExtendedSettings;
import com.welrotec.docreader.settings.LimitSettings;
import com.welrotec.docreader.settings.RfConfigSettings;
import com.welrotec.docreader.settings.ValueHolder;
import com.welrotec.docreader.error.DocReaderException;

/**
 * Interface for settings factories.
 */
interface SettingsLoader {

    /**
     * Creates a new basic settings.
     *
     * @return New basic settings.
     */
    BasicSettings createBase();

    /**
     * Creates a new loaded basic settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New basic settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    BasicSettings loadBase(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new extended settings.
     *
     * @return New extended settings.
     */
    ExtendedSettings createLocate();

    /**
     * Creates a new loaded extended settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New extended settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ExtendedSettings loadLocate(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new limit settings.
     *
     * @return New limit settings.
     */
    LimitSettings createBarcode();

    /**
     * Creates a new loaded limit settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New limit settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    LimitSettings loadBarcode(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new value holder.
     *
     * @return New value holder.
     */
    ValueHolder createLog();

    /**
     * Creates a new loaded value holder.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New value holder.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ValueHolder loadLog(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new count settings.
     *
     * @return New count settings.
     */
    CountSettings createVisual();

    /**
     * Creates a new loaded count settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New count settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    CountSettings loadVisual(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new rf config settings.
     *
     * @return New rf config settings.
     */
    RfConfigSettings createChip();

    /**
     * Creates a new loaded rf config settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New rf config settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    RfConfigSettings loadChip(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new chip settings source.
     *
     * @return New chip settings source.
     */
    ChipSettingsSource createRfDataToSend();

    /**
     * Creates a new loaded chip settings source.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New chip settings source.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ChipSettingsSource loadRfDataToSend(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a new common settings.
     *
     * @return New common settings.
     */
    CommonSettings createBeep();

    /**
     * Creates a new loaded common settings.
     *
     * @param factory JSON factory.
     * @param data    The section's JSON text.
     * @return New common settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    CommonSettings loadBeep(JsonFactory factory, String data) throws DocReaderException;

    /**
     * Creates a settings object from a basic settings interface.
     *
     * @param aSource Basic settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapBase(final BasicSettings aSource);

    /**
     * Creates a settings object from an extended settings interface.
     *
     * @param aSource Extended settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapLocate(final ExtendedSettings aSource);

    /**
     * Creates a settings object from a limit settings interface.
     *
     * @param aSource Limit settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapBarcode(final LimitSettings aSource);

    /**
     * Creates a settings object from a value holder interface.
     *
     * @param aSource Value holder interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapLog(final ValueHolder aSource);

    /**
     * Creates a settings object from a count settings interface.
     *
     * @param aSource Count settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapVisual(final CountSettings aSource);

    /**
     * Creates a settings object from a rf config settings interface.
     *
     * @param aSource Rf config settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapChip(final RfConfigSettings aSource);

    /**
     * Creates a settings object from a chip settings source interface.
     *
     * @param aSource Chip settings source interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapRfDataToSend(final ChipSettingsSource aSource);

    /**
     * Creates a settings object from a common settings interface.
     *
     * @param aSource Common settings interface.
     * @return The valid settings object.
     */
    AbstractSettings wrapBeep(final CommonSettings aSource);
}
