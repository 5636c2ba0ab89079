/*
 * Shows the about screen: the layout's toolbar becomes the action bar, and the version label shows
 * the app's version name taken from the package manager.
 */
package com.welrotec.docreader.demo;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("docreader", "Failed to get application version", e);
            // This runs if the app's own package cannot be looked up. The error is logged and the
            // fixed text UNKNOWN is shown, so the label is never left empty.
            version = "UNKNOWN";
        }
        ((TextView) findViewById(R.id.lbl_version)).setText(version);
    }

}
