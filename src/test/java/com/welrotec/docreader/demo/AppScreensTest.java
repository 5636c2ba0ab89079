/*
 * Robolectric checks of two screens: the settings screen must show each connection preference's
 * value as its summary, both for a value stored before the activity starts and for one set while
 * it is shown, and the about screen must show the version label.
 */
package com.welrotec.docreader.demo;

import static org.junit.Assert.assertEquals;

import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @Test
    public void settingSummariesFollowTheirValues() {
        // The port is stored before the activity is built, so the first check covers a value that
        // is already there at start rather than one set through the preference.
        AppRunner.setPreference(R.string.pref_key_connect_device_port, "8765");
        ApplicationSettingsActivity activity = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        assertEquals("8765", screen.findPreference(activity.getString(R.string.pref_key_connect_device_port)).getSummary());

        EditTextPreference address = (EditTextPreference) screen.findPreference(
                activity.getString(R.string.pref_key_connect_device_address));
        // Setting the text through the preference after the screen is up checks that the summary
        // also follows a change made while the screen is shown.
        address.setText("127.0.0.1");
        assertEquals("127.0.0.1", address.getSummary());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", AppRunner.text(activity.getWindow().getDecorView(), R.id.lbl_version));
    }
}
