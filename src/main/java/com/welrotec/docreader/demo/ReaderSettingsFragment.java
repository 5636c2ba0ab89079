package com.welrotec.docreader.demo;

/**
 * Reader settings fragment
 */
public class ReaderSettingsFragment extends BasePreferenceFragment {

    @Override
    BasePreferenceFragment createSubFragment() {
        return new ReaderSettingsFragment();
    }

    @Override
    int getPreferenceXml() {
        return R.xml.reader_preferences;
    }

}
