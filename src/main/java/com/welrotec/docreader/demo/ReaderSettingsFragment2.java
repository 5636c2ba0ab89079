package com.welrotec.docreader.demo;

import android.content.Context;

public class ReaderSettingsFragment2 extends AbstractListFragment {
    public ReaderSettingsFragment2() {
        super(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement FragmentListener attaches without being notified.
        if (context instanceof FragmentListener) {
            ((FragmentListener) context).onFragmentReady(this);
        }
    }

}
