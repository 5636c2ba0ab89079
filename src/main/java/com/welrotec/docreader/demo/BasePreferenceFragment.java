/*
 * Shows a preference screen inflated from the XML resource a subclass supplies, keeps the
 * summaries of list and text preferences in step with their stored values, and opens nested
 * screens as new fragments. onResume refreshes the summary for every stored key and starts
 * listening for changes, and each change goes through the same updatePreference path; onPause
 * stops listening. When the library reports a tap on a nested screen, onPreferenceStartScreen
 * builds a fresh subclass instance rooted at that screen's key and swaps it into this fragment's
 * container.
 */
package com.welrotec.docreader.demo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

/**
 * Base class for preference fragments.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey is null for the top fragment, so the whole resource is inflated; a fragment
        // opened by onPreferenceStartScreen receives the nested screen's key here and inflates
        // only that subtree.
        setPreferencesFromResource(getPreferenceXml(), rootKey);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updatePreference(sharedPreferences, key);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
        // Changes made while paused never reached the listener, so the summary for every stored
        // key is refreshed before listening resumes; keys with no preference on this screen are
        // skipped inside updatePreference.
        for (String key : sharedPrefs.getAll().keySet()) {
            updatePreference(sharedPrefs, key);
        }

        // The listener is registered here and unregistered in onPause, and the two must stay paired so
        // it is not left registered.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void updatePreference(SharedPreferences sharedPrefs, String key) {
        Preference preference = findPreference(key);
        if (preference == null) {
            return;
        }

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // getEntry gives the label shown to the user for the stored value, not the stored
            // value itself.
            preference.setSummary(listPreference.getEntry());
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference editTextPreference = (EditTextPreference) preference;
            preference.setSummary(editTextPreference.getText());
        }
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat preferenceFragmentCompat, PreferenceScreen preferenceScreen) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BasePreferenceFragment nextFragment = createSubFragment();
        Bundle args = new Bundle();
        // This is the library's root-key argument, which it hands back as rootKey to
        // onCreatePreferences of the new fragment.
        args.putString("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", preferenceScreen.getKey());
        nextFragment.setArguments(args);
        // Replacing inside this fragment's own container and adding to the back stack lets Back
        // return to the parent screen; returning true tells the library the navigation was
        // handled.
        transaction.replace(getId(), nextFragment, preferenceScreen.getKey());
        transaction.addToBackStack(preferenceScreen.getKey());
        transaction.commit();
        return true;
    }

    @Override
    public Fragment getCallbackFragment() {
        // The library asks for the callback fragment, so taps on nested screens are routed to
        // onPreferenceStartScreen here.
        return this;
    }

    abstract int getPreferenceXml();

    /**
     * The returned fragment inflates its own getPreferenceXml at the root key set in
     * onPreferenceStartScreen, so that resource must contain the nested screen.
     */
    abstract BasePreferenceFragment createSubFragment();
}
