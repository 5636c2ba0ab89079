/*
 * Gives BasePreferenceFragment the application preferences XML, and a new instance of this same
 * class whenever the base asks for a sub-fragment.
 */
package com.welrotec.docreader.demo;

/**
 * Application settings fragment
 */
public class ApplicationSettingsFragment extends BasePreferenceFragment {

    @Override
    BasePreferenceFragment createSubFragment() {
        return new ApplicationSettingsFragment();
    }

    @Override
    int getPreferenceXml() {
        return R.xml.application_preferences;
    }

}
