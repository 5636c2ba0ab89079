/*
 * Lists document readers found on the local Wi-Fi network and opens a capture screen for the
 * reader address set in preferences. Between onStart and onStop a multicast lock is held, and a
 * background thread keeps a ReaderLocator alive, parked on stateLock until onStop sets
 * stopRequested. The locator reports readers through readerAdded and readerRemoved, which move to
 * the UI thread before changing the list adapter. onResume reloads the configured address and
 * port, and the Connect menu item is enabled only while both are valid. The reader list survives
 * recreation through the saved instance state.
 */
package com.welrotec.docreader.demo;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welrotec.docreader.ReaderDescriptor;
import com.welrotec.docreader.ReaderLocator;
import com.welrotec.docreader.ReaderLocatorListener;
import com.welrotec.docreader.demo.support.PreferenceUtil;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements ReaderLocatorListener {

    /**
     * Guards stopRequested and locatorThread, and is the monitor the locator thread waits on;
     * onStop notifies it to end that wait.
     */
    private final Object stateLock = new Object();
    private ListView readersList;
    private ReaderListAdapter readerAdapter;
    private TextView detectingLabel;
    private WifiManager.MulticastLock multicastLock;
    private boolean stopRequested;
    private Animator detectingAnimator;
    private Thread locatorThread;
    private InetAddress localAddress;

    /**
     * Target for the Connect item, set by loadPreferences. Null and -1 mean no usable target, and
     * connectToDevice and onPrepareOptionsMenu test exactly these values.
     */
    private String connectAddress;
    private int connectPort;

    @TargetApi(23)
    private void requestMissingPermissions() {
        final String[] permissions = {
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // If any one permission is missing, the whole set is requested at once. Request code 100
        // is the value onRequestPermissionsResult checks for.
        boolean request = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                request = true;
                break;
            }
        }
        if (request) {
            requestPermissions(permissions, 100);
        }
    }

    private void connectToDevice() {
        // Returns silently when preferences gave no valid target, which is also when
        // onPrepareOptionsMenu disables the menu item.
        if (connectAddress == null || connectPort == -1) {
            return;
        }

        Intent intent = new Intent(this, CaptureActivity.class);
        intent.putExtra(CaptureActivity.ARG_IP, connectAddress);
        intent.putExtra(CaptureActivity.ARG_PORT, connectPort);
        startActivity(intent);
    }

    /**
     * Get the networking address of the device.
     */
    private InetAddress getLocalAddress(WifiManager wifi) throws UnknownHostException {
        // The IPv4 address arrives as an int with the first octet in the low byte, so the bytes
        // are taken from least to most significant; for example raw 0x0101A8C0 gives 192.168.1.1.
        int raw = wifi.getConnectionInfo().getIpAddress();
        byte[] address = {(byte) (raw & 0xFF), (byte) ((raw >> 8) & 0xFF), (byte) ((raw >> 16) & 0xFF),
                (byte) ((raw >> 24) & 0xFF)};
        return InetAddress.getByAddress(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        readersList = (ListView) findViewById(R.id.readers_lv);
        detectingLabel = (TextView) findViewById(R.id.detecting_lbl);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Fades the detecting label between full and zero opacity over one second, reversing each
        // cycle; it is started in onStart and cancelled in onStop.
        ObjectAnimator detectingAnimator = ObjectAnimator.ofFloat(detectingLabel, "alpha", 1, 0);
        detectingAnimator.setDuration(1000);
        detectingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        detectingAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        this.detectingAnimator = detectingAnimator;

        final LayoutInflater factory = LayoutInflater.from(this);
        final View checkboxView = factory.inflate(R.layout.checkbox, null);
        CheckBox checkBox = (CheckBox) checkboxView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the opt-out as soon as the box changes. commit writes to the private
                // preferences file named by this string resource before returning.
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.pref_key_connect_authentication_key), MODE_PRIVATE).edit();
                editor.putBoolean("do_not_show", isChecked);
                editor.commit();
            }
        });
        checkBox.setText("Do not show again");

        boolean showNotice = true;

        // Retrieve from preference
        final SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_key_connect_authentication_key), MODE_PRIVATE);
        // Reads the same file and key the checkbox writes; if nothing is stored, the notice is
        // shown.
        boolean doNotShow = sharedPreferences.getBoolean("do_not_show", false);
        if (doNotShow) {
            showNotice = false;
        }

        // Display dialog
        if (showNotice) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Notice");
            alertDialog.setMessage("This version of the app now supports CR5400i Readers!");
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            // The checkbox view sits inside the notice dialog, so ticking it suppresses the dialog
            // on later launches.
            alertDialog.setView(checkboxView);
            alertDialog.show();
        }


        // A fresh start gets an empty adapter. After recreation the list saved by
        // onSaveInstanceState is restored, so the key here must match the one used there.
        if (savedInstanceState == null) {
            readerAdapter = new ReaderListAdapter(this);
        } else {
            ArrayList<ParcelableReaderInfo> readers = savedInstanceState.getParcelableArrayList("stateReadersInfo");
            readerAdapter = new ReaderListAdapter(this, readers);
        }
        readersList.setAdapter(readerAdapter);

        // Runtime permissions apply only from API 23, matching the TargetApi on
        // requestMissingPermissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestMissingPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the request made by requestMissingPermissions are handled.
        if (requestCode != 100) {
            return;
        }
        for (int i = 0; i < permissions.length; ++i) {
            final String permission = permissions[i];
            final int result = grantResults[i];
            // One denied permission logs its name and finishes the activity; the remaining results
            // are not examined.
            if (result != PackageManager.PERMISSION_GRANTED) {
                Log.e("docreader", "Permission " + permission + " not granted!");
                finish();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so changes made in the settings screen take effect when the user
        // returns.
        loadPreferences();
    }

    @Override
    protected void onStart() {
        super.onStart();
        detectingAnimator.start();

        try {
            Log.i("docreader", "Starting Mutlicast Lock...");
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifi.createMulticastLock(getClass().getName());
            // With reference counting each acquire needs its own release; onStop releases it once
            // and clears the field.
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();

            Log.i("docreader", "Starting reader locator...");
            // If this lookup or the lock setup throws, the catch below logs it and no locator
            // thread starts; a lock already acquired is still released in onStop.
            localAddress = getLocalAddress(wifi);
            synchronized (stateLock) {
                // The flag and the new thread are set together under the lock, so the new thread
                // cannot read a stop flag left over from the previous onStop.
                stopRequested = false;
                locatorThread = new Thread(this::runLocator);
            }
            locatorThread.start();
        } catch (Exception e) {
            Log.e("docreader", "Error starting locator", e);
        }
    }

    private void runLocator() {
        Log.i("docreader", "Reader locator started ...");
        try {
            // The locator exists only on this thread: it is created, listened to and stopped here,
            // so its lifetime is the wait below.
            ReaderLocator locator = new ReaderLocator(localAddress);

            locator.addListener(this);
            synchronized (stateLock) {
                // The loop rechecks the flag, so spurious wakeups and interrupts do not end
                // discovery early. A thread that a later onStart has replaced ends too.
                while (!stopRequested && locatorThread == Thread.currentThread()) {
                    try {
                        stateLock.wait();
                    } catch (InterruptedException ignored) {

                    }
                }
            }
            Log.i("docreader", "Stopping reader locator...");
            // Detaches this activity before stopping the locator, the reverse of the setup order.
            locator.removeListener(this);
            locator.stop();
        } catch (Exception e) {
            Log.e("docreader", "Error in MDNS thread", e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the adapter's current readers as parcelables so onCreate can rebuild the list
        // after recreation.
        outState.putParcelableArrayList("stateReadersInfo", readerAdapter.getReaders());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.m_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_connect) {
            connectToDevice();
            return true;
        }
        if (item.getItemId() == R.id.m_settings) {
            startActivity(new Intent(this, ApplicationSettingsActivity.class));
            return true;
        }

        if (item.getItemId() == R.id.m_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs again whenever loadPreferences calls invalidateOptionsMenu, so the item follows the
        // current address and port.
        menu.findItem(R.id.m_connect).setEnabled(connectAddress != null && connectPort != -1);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        detectingAnimator.cancel();

        // Setting the flag and notifying under the lock wakes the waiting locator thread, which
        // then stops the locator itself; onStop does not wait for that thread to finish.
        synchronized (stateLock) {
            stopRequested = true;
            stateLock.notifyAll();
        }
        locatorThread = null;

        // Null when onStart failed before the lock was created, and after an earlier onStop, so
        // release runs at most once per acquire.
        if (multicastLock != null) {
            Log.i("docreader", "Releasing Mutlicast Lock...");
            multicastLock.release();
            multicastLock = null;
        }
    }

    @Override
    public void readerAdded(final ReaderDescriptor reader) {
        Log.i("docreader", "Reader added: " + reader.getName());
        // Locator callbacks arrive off the UI thread, so the adapter is changed only inside
        // runOnUiThread.
        runOnUiThread(() -> {
            handleReaderAdded(reader);
        });
    }

    private void handleReaderAdded(final ReaderDescriptor reader) {
        addReader(reader);
    }

    private void addReader(final ReaderDescriptor reader) {
        // Events that arrive after the activity has begun finishing are dropped instead of being
        // applied to a closing list.
        if (isFinishing()) {
            return;
        }
        readerAdapter.addReader(reader);
    }

    @Override
    public void readerRemoved(final ReaderDescriptor reader) {
        Log.i("docreader", "Reader removed: " + reader.getName());
        runOnUiThread(() -> handleReaderRemoved(reader));
    }

    private void handleReaderRemoved(final ReaderDescriptor reader) {
        removeReader(reader);
    }

    private void removeReader(final ReaderDescriptor reader) {
        if (isFinishing()) {
            return;
        }
        readerAdapter.removeReader(reader);
    }

    private void loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        connectAddress = prefs.getString(getString(R.string.pref_key_connect_device_address), null);
        if (connectAddress != null) {
            // An address of only whitespace trims to empty and becomes null, so it counts as not
            // configured.
            connectAddress = connectAddress.trim();
            if (connectAddress.isEmpty()) {
                connectAddress = null;
            }
        }
        connectPort = PreferenceUtil.getIntPreference(prefs, this, R.string.pref_key_connect_device_port, -1);
        // Ports outside 1 to 65535 become -1; for example 0 or 70000 disable Connect, while 8080
        // is kept.
        if (connectPort <= 0 || connectPort > 0xFFFF) {
            connectPort = -1;
        }

        if (connectAddress != null && connectPort != -1) {
            try {
                // Builds a throwaway http URL only to check that the address and port form a valid
                // URL; if it fails, both fields are reset and Connect stays disabled.
                new URL("http", connectAddress, connectPort, "dummy");
            } catch (Exception ignored) {
                connectAddress = null;
                connectPort = -1;
            }
        }

        // Forces onPrepareOptionsMenu to run again with the new values.
        invalidateOptionsMenu();
    }
}
