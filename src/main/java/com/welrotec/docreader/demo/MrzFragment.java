/*
 * Shows the MRZ lines of a scanned document in an OCR-B font, together with its document number,
 * birth date and expiry date. setMrzData stores the data, and updateViews copies it into the four
 * labels. onCreateView also calls updateViews, so data set before the view exists shows up later.
 * Passing null empties all four labels.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotec.docreader.ReaderDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MrzFragment extends Fragment {

    /**
     * All four labels are set together in onCreateView, so a non-null mrzView means the others are
     * set too.
     */
    private TextView mrzView;
    private TextView docNumberView;
    private TextView dobView;
    private TextView expiryView;

    private ReaderDetails mrzData;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof FragmentListener) {
            ((FragmentListener) context).onFragmentReady(this);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.f_mrz, container, false);

        this.mrzView = (TextView) view.findViewById(R.id.lbl_mrz);
        // The font is loaded from the app's assets each time the view is built.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ocr_b.ttf");
        this.mrzView.setTypeface(tf);
        this.mrzView.setText("");

        this.docNumberView = (TextView) view.findViewById(R.id.lbl_docNumber);
        this.dobView = (TextView) view.findViewById(R.id.lbl_dob);
        this.expiryView = (TextView) view.findViewById(R.id.lbl_expirationDate);
        updateViews();

        return view;
    }

    /**
     * Works before the view exists; the value is shown once onCreateView runs.
     */
    public void setMrzData(ReaderDetails mrzData) {
        this.mrzData = mrzData;
        updateViews();
    }

    private void updateViews() {
        if (mrzView == null) {
            return;
        }
        if (mrzData == null) {
            mrzView.setText("");
            docNumberView.setText("");
            dobView.setText("");
            expiryView.setText("");
        }
        else {
            StringBuilder mrzSb = new StringBuilder();
            // The lines are nested: line 2 appears only after line 1, and line 3 only after
            // line 2. The last line has no trailing newline.
            if (mrzData.getLine1() != null) {
                mrzSb.append(mrzData.getLine1()).append('\n');
                if (mrzData.getLine2() != null) {
                    mrzSb.append(mrzData.getLine2()).append('\n');
                    if (mrzData.getLine3() != null) {
                        mrzSb.append(mrzData.getLine3());
                    }
                }
            }
            // Both dates use eight digits, year then month then day, and a missing date leaves its
            // label empty.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            mrzView.setText(mrzSb.toString());
            // The document number is shown as given, without reformatting.
            docNumberView.setText(mrzData.getDocumentNumber());
            Date date = mrzData.getDateOfBirth();
            if (date == null) {
                dobView.setText("");
            } else {
                dobView.setText(formatter.format(date));
            }
            date = mrzData.getExpiryDate();
            if (date == null) {
                expiryView.setText("");
            } else {
                expiryView.setText(formatter.format(date));
            }
        }
    }

}
