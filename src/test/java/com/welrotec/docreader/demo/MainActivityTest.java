/*
 * Drives MainActivity, the reader list, under Robolectric with one reader started for the whole
 * class. Every list test calls AppRunner.useLoopbackWifi before building the activity. Rows appear
 * later, so each test waits for the first ListView child before reading it. Tests that open
 * CaptureActivity take the intent that MainActivity started, as Robolectric records it, build that
 * activity from the intent, and wait for its status label.
 */
package com.welrotec.docreader.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import readerstub.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static ReaderStandIn reader;

    @BeforeClass
    public static void startReader() throws Exception {
        reader = AppRunner.startReader("Main test reader", "SN-MAIN-1", true);
    }

    @AfterClass
    public static void stopReader() {
        reader.stop();
    }

    /** Starts the launcher on this machine's address and waits for the stand-in's row. */
    private static View readerRow(ActivityController<MainActivity> controller) throws Exception {
        ListView list = controller.get().findViewById(R.id.readers_lv);
        // Only the first row is returned, and the tests expect the class's reader to be the only
        // one listed, as the count check after recreation asserts.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() > 0));
        return list.getChildAt(0);
    }

    private static ActivityController<MainActivity> startMain() throws Exception {
        // Called before the activity is built, so the loopback setup is already in place when the
        // launcher starts.
        AppRunner.useLoopbackWifi();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void noticeShowsUntilTicked() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The notice must be the latest AlertDialog after the first start. After its checkbox is
        // ticked and the activity is closed, a second start must show no new dialog, which the
        // final assertSame sees because the latest dialog is still the first one.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        ((CheckBox) notice.findViewById(R.id.checkbox)).setChecked(true);
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(notice, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void listShowsTheReaderAndKeepsItOnRotation() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        View row = readerRow(controller);
        assertEquals("Main test reader", AppRunner.text(row, R.id.lbl_name));
        // The model label carries a leading dash, and the URL label joins the address with the
        // reader's port.
        assertEquals("- AT10Ki", AppRunner.text(row, R.id.lbl_model));
        assertEquals("SN-MAIN-1", AppRunner.text(row, R.id.lbl_serial_number));
        assertEquals("IP Address: 127.0.0.1:" + reader.getPort(), AppRunner.text(row, R.id.lbl_url));

        // After recreation the new activity's list must hold exactly one reader, neither lost nor
        // listed twice.
        controller.recreate();
        ListView list = controller.get().findViewById(R.id.readers_lv);
        assertEquals(1, list.getAdapter().getCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void browserButtonOpensTheReadersPage() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        readerRow(controller).findViewById(R.id.webBrowserButton).performClick();
        // The browser button must start an ACTION_VIEW intent whose data is http, the address and
        // the port, with no path.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:" + reader.getPort(), intent.getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void rowOpensCaptureThatConnects() throws Exception {
        // The key is stored first because the capture screen opened from the row has to connect
        // with it.
        AppRunner.setPreference(R.string.pref_key_connect_authentication_key, AppRunner.KEY);
        ActivityController<MainActivity> controller = startMain();
        readerRow(controller).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // A row passes the reader under ARG_RI, and the capture status then names the reader
        // instead of showing an address.
        assertTrue(intent.hasExtra(CaptureActivity.ARG_RI));

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.text(capture.getWindow().getDecorView(), R.id.lbl_status)
                .equals("Connected to Main test reader")));
        controller.pause().stop().destroy();
    }

    @Test
    public void connectNeedsAValidAddressAndConnectsByIt() throws Exception {
        AppRunner.setPreference(R.string.pref_key_connect_authentication_key, AppRunner.KEY);
        AppRunner.setPreference(R.string.pref_key_connect_device_address, "127.0.0.1");
        // 70000 is above 65535, the highest TCP port, so the connect item must start out disabled.
        AppRunner.setPreference(R.string.pref_key_connect_device_port, "70000");
        ActivityController<MainActivity> controller = startMain();
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.m_connect).isEnabled());

        AppRunner.setPreference(R.string.pref_key_connect_device_port, Integer.toString(reader.getPort()));
        // After the real port is stored, pause and resume bring the activity back to the
        // foreground. waitFor is called here with a condition that holds at once, and its result
        // is ignored.
        controller.pause().resume();
        AppRunner.waitFor(() -> true);
        MenuItem connect = toolbar.getMenu().findItem(R.id.m_connect);
        assertTrue(connect.isEnabled());
        // Selecting connect must put the stored address in ARG_IP. The capture status then shows
        // the address and port instead of a reader name.
        controller.get().onOptionsItemSelected(connect);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("127.0.0.1", intent.getStringExtra(CaptureActivity.ARG_IP));

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        assertTrue(AppRunner.waitFor(() -> AppRunner.text(capture.getWindow().getDecorView(), R.id.lbl_status)
                .equals("Connected to 127.0.0.1:" + reader.getPort())));
        controller.pause().stop().destroy();
    }
}
