package com.welrotec.docreader.demo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void noticeShowsUntilTicked() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        ((CheckBox) notice.findViewById(R.id.checkbox)).setChecked(true);
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(notice, ShadowAlertDialog.getLatestDialog());
    }
}
