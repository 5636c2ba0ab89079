package com.welrotec.docreader.demo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import readerstub.ReaderStandIn;

/**
 * Runs the app under Robolectric against the reader stand-in, as its user would.
 */
final class AppRunner {

    static final String KEY = "secret";

    private AppRunner() {
    }

    /** The stand-in, fed with the sample folder and announced by mDNS on this machine. */
    static ReaderStandIn startReader(String name, String sn, boolean mdns) throws Exception {
        Properties settings = new Properties();
        settings.setProperty("key", KEY);
        settings.setProperty("input", "src/test/resources/sample");
        settings.setProperty("name", name);
        settings.setProperty("sn", sn);
        settings.setProperty("mdns", Boolean.toString(mdns));
        ReaderStandIn reader = new ReaderStandIn(settings);
        reader.start();
        return reader;
    }

    /** Points the Wi-Fi address that MainActivity reads at this machine. */
    static void useLoopbackWifi() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        // The address is set on a shadow WifiInfo, which is then installed as the WifiManager's
        // connection info.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    static void setPreference(int keyId, String value) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is present when the next step reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getString(keyId), value).commit();
    }

    /** Runs the main looper until the condition holds, for up to 30 s. */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of every row of a page's list, each bound by the page's own adapter. */
    static String listTexts(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creates and binds a holder for each position itself instead of reading laid-out
            // children, so every row counts whether or not the list has laid it out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collectTexts(holder.itemView, out);
        }
        return out.toString();
    }

    /** Every text that the view tree shows, one line each. */
    static void collectTexts(View view, StringBuilder out) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
