package com.welrotec.docreader.chip.settings;

import com.data.io.stream.DataStream;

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
interface SettingsFactory2 {

    /**
     * Creates a new basic settings.
     *
     * @return New basic settings.
     */
    BasicSettings createBasic();

    /**
     * Creates a new loaded basic settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New basic settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    BasicSettings loadBasic(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new extended settings.
     *
     * @return New extended settings.
     */
    ExtendedSettings createExtended();

    /**
     * Creates a new loaded extended settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New extended settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ExtendedSettings loadExtended(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new limit settings.
     *
     * @return New limit settings.
     */
    LimitSettings createLimits();

    /**
     * Creates a new loaded limit settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New limit settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    LimitSettings loadLimits(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new value holder.
     *
     * @return New value holder.
     */
    ValueHolder createValue();

    /**
     * Creates a new loaded value holder.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New value holder.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ValueHolder loadValue(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new count settings.
     *
     * @return New count settings.
     */
    CountSettings createCount();

    /**
     * Creates a new loaded count settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New count settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    CountSettings loadCount(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new rf config settings.
     *
     * @return New rf config settings.
     */
    RfConfigSettings createRfConfig();

    /**
     * Creates a new loaded rf config settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New rf config settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    RfConfigSettings loadRfConfig(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new chip settings source.
     *
     * @return New chip settings source.
     */
    ChipSettingsSource createChipSource();

    /**
     * Creates a new loaded chip settings source.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New chip settings source.
     * @throws DocReaderException If the data cannot be loaded.
     */
    ChipSettingsSource loadChipSource(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a new common settings.
     *
     * @return New common settings.
     */
    CommonSettings createCommon();

    /**
     * Creates a new loaded common settings.
     *
     * @param aData  Data input.
     * @param aRtKey Runtime key.
     * @return New common settings.
     * @throws DocReaderException If the data cannot be loaded.
     */
    CommonSettings loadCommon(DataStream aData, String aRtKey) throws DocReaderException;

    /**
     * Creates a settings object from a basic settings interface.
     *
     * @param aSource Basic settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final BasicSettings aSource);

    /**
     * Creates a settings object from an extended settings interface.
     *
     * @param aSource Extended settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final ExtendedSettings aSource);

    /**
     * Creates a settings object from a limit settings interface.
     *
     * @param aSource Limit settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final LimitSettings aSource);

    /**
     * Creates a settings object from a value holder interface.
     *
     * @param aSource Value holder interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final ValueHolder aSource);

    /**
     * Creates a settings object from a count settings interface.
     *
     * @param aSource Count settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final CountSettings aSource);

    /**
     * Creates a settings object from a rf config settings interface.
     *
     * @param aSource Rf config settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final RfConfigSettings aSource);

    /**
     * Creates a settings object from a chip settings source interface.
     *
     * @param aSource Chip settings source interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final ChipSettingsSource aSource);

    /**
     * Creates a settings object from a common settings interface.
     *
     * @param aSource Common settings interface.
     * @return The valid settings object.
     */
    AbstractSettings create(final CommonSettings aSource);
}
