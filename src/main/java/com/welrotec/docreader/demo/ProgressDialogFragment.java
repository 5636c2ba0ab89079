/*
 * Builds a progress dialog from arguments stored earlier by one of the show overloads, which only
 * set arguments and display nothing themselves. onCreateDialog reads those arguments back, so show
 * must run before the dialog is created. When the dialog is cancelable, a cancel is passed on to a
 * listener found on the parent fragment or the activity.
 */
package com.welrotec.docreader.demo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

public class ProgressDialogFragment extends DialogFragment {

    public interface CancelListener {
        void onCancelled();
    }

    /**
     * Found only in onCreateDialog and only for cancelable dialogs; otherwise it stays null and a
     * cancel notifies no one.
     */
    private CancelListener cancelListener;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancelled();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must have been set, since there is no null check here.
        Bundle args = getArguments();
        Activity activity = getActivity();
        ProgressDialog pd = new ProgressDialog(activity);
        boolean canCancel = args.getBoolean("cancelable");
        if (canCancel) {
            setCancelable(true);
            pd.setCancelable(true);
            Fragment parent = getParentFragment();
            // Fragment has priority over Activity
            if (parent instanceof CancelListener) {
                cancelListener = (CancelListener) parent;
            }
            else if (activity instanceof CancelListener) {
                cancelListener = (CancelListener) activity;
            }
        }
        else {
            setCancelable(false);
            pd.setCancelable(false);
        }
        String message = args.getString("message");
        if (message == null) {
            message = activity.getString(R.string.msg_please_wait);
        }
        pd.setMessage(message);
        // Progress is present only if show got progress >= 0 and maxProgress > 0, so show(msg, 3,
        // 10) gives a bar at 3 of 10, while show(msg, -1, 0) gives a spinner.
        if (args.containsKey("progress")) {
            int progress = args.getInt("progress");
            int maxProgress = args.getInt("maxProgress");
            pd.setIndeterminate(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMax(maxProgress);
            pd.setProgress(progress);
        }
        else {
            pd.setIndeterminate(true);
        }
        return pd;
    }

    public void show(String message, int progress, int maxProgress) {
        show(message, progress, maxProgress, false);
    }

    public void show(String message, int progress, int maxProgress, boolean cancelable) {
        Bundle args = new Bundle();
        // An empty message is left out, so the dialog falls back to the default wait text.
        if (message != null && !message.isEmpty()) {
            args.putString("message", message);
        }
        if (progress >= 0 && maxProgress > 0) {
            args.putInt("progress", progress);
            args.putInt("maxProgress", maxProgress);
        }
        args.putBoolean("cancelable", cancelable);
        setArguments(args);
    }
}
