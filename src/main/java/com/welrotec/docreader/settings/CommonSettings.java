package com.welrotec.docreader.settings;

/**
 * Settings group without members of its own.
 */
public interface CommonSettings extends SettingsBase {

}
