/*
 * Tells the hosting activity, when it implements FragmentListener, that this fragment exists,
 * right after the fragment attaches.
 */
package com.welrotec.docreader.demo;

import android.content.Context;

public class CallbackFragment extends AbstractListFragment {

    public CallbackFragment() {
        super(false);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            ((FragmentListener) context).onFragmentReady(this);
        }
    }

}
