package com.welrotec.docreader.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.welrotec.docreader.ReaderConnection;
import com.welrotec.docreader.error.InvalidAuthKeyException;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import readerstub.ReaderStandIn;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Shared by all tests, so a reader setting changed by one test is still there for the tests
     * that run after it.
     */
    private static ReaderStandIn reader;

    @BeforeClass
    public static void startReader() throws Exception {
        reader = AppRunner.startReader("Capture test reader", "SN-CAP-1", false);
    }

    @AfterClass
    public static void stopReader() {
        reader.stop();
    }

    private static ActivityController<CaptureActivity> open(String key) {
        // The key goes in as a preference before setup, because the intent carries only the
        // address and port; open("wrong") therefore tests a refusal by the same reader.
        AppRunner.setPreference(R.string.pref_key_connect_authentication_key, key);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra(CaptureActivity.ARG_IP, "127.0.0.1")
                .putExtra(CaptureActivity.ARG_PORT, reader.getPort());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        // Anything the connection does after that is polled by the callers and is not awaited
        // here.
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup();
    }

    private static String status(Activity activity) {
        return AppRunner.text(activity.getWindow().getDecorView(), R.id.lbl_status);
    }

    private static ActivityController<CaptureActivity> connected() throws Exception {
        ActivityController<CaptureActivity> controller = open(AppRunner.KEY);
        // The status label alone is not enough. The second wait, for isProcessing to turn false,
        // makes the menu actions in the tests start on an idle connection.
        assertTrue(AppRunner.waitFor(() -> status(controller.get()).startsWith("Connected to")));
        ReaderConnection connection = DemoApplication.getInstance().getConnection();
        assertTrue(AppRunner.waitFor(() -> !connection.isProcessing()));
        return controller;
    }

    /**
     * Calls onOptionsItemSelected directly with the item found in the toolbar's menu, so no view
     * click is needed to trigger it.
     */
    private static void select(Activity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(itemId));
    }

    /**
     * Returns the first fragment of the given class that the fragment manager holds. A missing
     * page fails the test with the class name instead of returning null.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(CaptureActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String callbacks(CaptureActivity activity) {
        return AppRunner.listTexts(page(activity, CallbackFragment.class));
    }

    /** Each row of an image page, with the size of the preview it shows. */
    private static String previews(Fragment imagePage) {
        RecyclerView list = imagePage.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder of view type 0 and is bound by position, so the rows
            // are read even if the RecyclerView never laid them out. A row whose image view has no
            // drawable fails with a NullPointerException.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            BitmapDrawable preview = (BitmapDrawable) ((ImageView) holder.itemView.findViewById(R.id.image_view)).getDrawable();
            // A row labelled DG2 face image that shows a 225 by 300 bitmap becomes "DG2 face image
            // 225x300" followed by a newline.
            out.append(AppRunner.text(holder.itemView, R.id.image_lbl)).append(' ')
                    .append(preview.getBitmap().getWidth()).append('x').append(preview.getBitmap().getHeight()).append('\n');
        }
        return out.toString();
    }

    private static void capture(CaptureActivity activity) throws Exception {
        select(activity, R.id.m_capture);
        // The checks that follow read pages that are only expected to be filled once the Capture
        // complete row has appeared.
        assertTrue(AppRunner.waitFor(() -> callbacks(activity).contains("Capture complete")));
    }

    @Test
    public void wrongKeyShowsTheRefusal() throws Exception {
        ActivityController<CaptureActivity> controller = open("wrong");
        // The expected row is built from a fresh InvalidAuthKeyException's message, so the test
        // depends on that exception's default text and not on any text sent by the reader.
        assertTrue(AppRunner.waitFor(() -> callbacks(controller.get())
                .contains("Error: " + new InvalidAuthKeyException().getMessage())));
        controller.pause().stop().destroy();
    }

    @Test
    public void closingTheScreenDisconnects() throws Exception {
        ActivityController<CaptureActivity> controller = connected();
        // The connection is taken before destroy because destroy must clear DemoApplication's
        // reference, as the final assertion checks. The held reference is what lets the test see
        // that the connection was also closed.
        ReaderConnection connection = DemoApplication.getInstance().getConnection();
        controller.pause().stop().destroy();
        assertFalse(connection.isConnected());
        assertNull(DemoApplication.getInstance().getConnection());
    }

    @Test
    public void captureShowsEveryResultAndKeepsThemOnRotation() throws Exception {
        ActivityController<CaptureActivity> controller = connected();
        CaptureActivity activity = controller.get();
        capture(activity);

        String callbacks = callbacks(activity);
        // The expected values here depend on the files the reader captures from, not on anything
        // this test sets.
        assertTrue(callbacks, callbacks.contains("Barcode bytes: 55"));
        assertTrue(callbacks, callbacks.contains("Image received: IR image"));
        String mrz = AppRunner.text(page(activity, MrzFragment.class).getView(), R.id.lbl_mrz);
        assertTrue(mrz, mrz.startsWith("P<UTO"));
        String license = AppRunner.text(page(activity, LicenseFragment.class).getView(), R.id.lbl_text);
        assertTrue(license, license.startsWith("License number: "));
        // The issue and expiry dates must be consecutive lines in this order, while the license
        // number's value is left open.
        assertTrue(license, license.contains("Issue date: 20210915\nExpiry date: 20310914\n"));
        // previews compares the whole text, so this page must hold only the portrait DG2 face
        // image, and the next page only the IR and then the visible image, each 300 by 225.
        assertEquals("DG2 face image 225x300\n", previews(page(activity, ImagesFragment.class)));
        assertEquals("IR image 300x225\nVisible image 300x225\n", previews(page(activity, ImageListFragment.class)));

        // recreate() destroys the activity and builds a new one from its saved state, as a
        // rotation does. The new pages must show the same texts and previews without a second
        // capture.
        controller.recreate();
        CaptureActivity restored = controller.get();
        assertEquals(mrz, AppRunner.text(page(restored, MrzFragment.class).getView(), R.id.lbl_mrz));
        assertEquals(license, AppRunner.text(page(restored, LicenseFragment.class).getView(), R.id.lbl_text));
        assertEquals("DG2 face image 225x300\n", previews(page(restored, ImagesFragment.class)));
        assertEquals("IR image 300x225\nVisible image 300x225\n", previews(page(restored, ImageListFragment.class)));
        controller.pause().stop().destroy();
    }

    /** The platform's own decoder, which can't read JPEG 2000. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableImagesAreSavedWithoutPreview() throws Exception {
        // NATIVE graphics mode makes Robolectric decode with the real platform code, so the null
        // previews reflect an actual decode failure. The files go to a folder under the app's
        // files directory, where DataGroupImage with 2 must write image-dg2.jpg unchanged; the
        // last assertion reads that file back byte for byte.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "undecodable");
        byte[] jpeg2000 = {0, 0, 0, 12, 'j', 'P', ' ', ' ', 13, 10, (byte) 0x87, 10};
        assertNull(new DataGroupImage(dir, 2, jpeg2000).getPreviewBitmap());
        assertNull(new ScanImage(dir, 1, 0, jpeg2000).loadPreviewBitmap(0));
        assertArrayEquals(jpeg2000, FileUtils.readFileToByteArray(new File(dir, "image-dg2.jpg")));
    }

    @Test
    public void cancellingTheProgressStopsTheCapture() throws Exception {
        ActivityController<CaptureActivity> controller = connected();
        CaptureActivity activity = controller.get();
        select(activity, R.id.m_capture);
        // Waiting for Document found makes sure the capture is running when the progress dialog,
        // found by its fragment tag, is cancelled through its Dialog.
        assertTrue(AppRunner.waitFor(() -> callbacks(activity).contains("Document found")));
        DialogFragment progress = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("progress");
        progress.getDialog().cancel();
        assertTrue(AppRunner.waitFor(() -> callbacks(activity).contains("Capture stopped")));
        // A stopped capture must not also report completion.
        assertFalse(callbacks(activity).contains("Capture complete"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aChangedReaderSettingReachesTheReader() throws Exception {
        ActivityController<CaptureActivity> controller = connected();
        CaptureActivity activity = controller.get();
        // Before the change, the reader reports 1 for this setting.
        assertTrue(AppRunner.listTexts(page(activity, ReaderSettingsListFragment.class)).contains("rs_data_send_visible_image = 1"));

        select(activity, R.id.m_reader_settings);
        // The menu item only starts ReaderSettingsActivity. Robolectric records the intent, and
        // the test builds that activity itself from it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ReaderSettingsActivity> settings = Robolectric.buildActivity(ReaderSettingsActivity.class, intent).setup();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings_fragment);
        ((EditTextPreference) screen.findPreference(activity.getString(R.string.pref_key_rs_data_send_visible_image))).setText("2");
        // The result comes back as RESULT_CANCELED with no data, so the new value can reach the
        // capture screen only through the preference that setText stored.
        settings.pause().stop().destroy();
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);

        assertTrue(AppRunner.waitFor(() -> callbacks(activity).contains("Reader settings updated")));
        assertTrue(AppRunner.listTexts(page(activity, ReaderSettingsListFragment.class)).contains("rs_data_send_visible_image = 2"));
        controller.pause().stop().destroy();

        // A new connection still lists 2, which shows that the change lasts beyond the activity
        // that made it.
        ActivityController<CaptureActivity> again = connected();
        assertTrue(AppRunner.listTexts(page(again.get(), ReaderSettingsListFragment.class)).contains("rs_data_send_visible_image = 2"));
        again.pause().stop().destroy();
    }
}
