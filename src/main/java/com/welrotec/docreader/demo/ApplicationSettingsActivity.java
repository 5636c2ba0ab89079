/*
 * Hosts the application settings screen. It inflates its layout, installs the layout's toolbar as
 * the action bar and sets the settings label as the toolbar subtitle.
 */
package com.welrotec.docreader.demo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Manages application settings.
 */
public class ApplicationSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_application_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(R.string.lbl_application_settings);
    }

}
