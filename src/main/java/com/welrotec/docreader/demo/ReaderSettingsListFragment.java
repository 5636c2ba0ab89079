/*
 * A list fragment that, once attached, hands itself to a host implementing FragmentListener; other
 * hosts are not notified.
 */
package com.welrotec.docreader.demo;

import android.content.Context;

public class ReaderSettingsListFragment extends AbstractListFragment {
    public ReaderSettingsListFragment() {
        super(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            ((FragmentListener) context).onFragmentReady(this);
        }
    }

}
