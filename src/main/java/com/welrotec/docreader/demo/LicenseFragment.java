/*
 * Shows the license data read by the reader as one block of scrollable text. setLicense stores the
 * data, and updateText rebuilds the whole text from it. onCreateView calls updateText again, so
 * data set before the view exists still appears once it does. The private helpers turn dates,
 * measurements and color codes into readable strings, falling back to an empty string or the
 * unknown label.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotec.docreader.ReaderInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LicenseFragment extends Fragment {

    /**
     * Set in onCreateView; while it is null, updateText does nothing.
     */
    private TextView textView;
    private ReaderInfo license;

    /**
     * Gives eight digits, year then month then day, or an empty string for a missing date.
     */
    private static String formatDate(Date d) {
        return d == null
                ? ""
                : new SimpleDateFormat("yyyyMMdd").format(d);
    }

    /**
     * Codes 1 to 9 map to named colors; any other code, such as 0 or 10, gives the unknown label.
     */
    private String eyeColorName(int code) {
        switch (code) {
            case 1: return getString(R.string.eye_color_black);
            case 2: return getString(R.string.eye_color_blue);
            case 3: return getString(R.string.eye_color_brown);
            case 4: return getString(R.string.eye_color_gray);
            case 5: return getString(R.string.eye_color_green);
            case 6: return getString(R.string.eye_color_hazel);
            case 7: return getString(R.string.eye_color_maroon);
            case 8: return getString(R.string.eye_color_pink);
            case 9: return getString(R.string.eye_color_dichromatic);
            default: return getString(R.string.lbl_unknown);
        }
    }

    /**
     * Codes 1 to 8 map to names, with 1 meaning bald; any other code gives the unknown label.
     */
    private String hairColorName(int code) {
        switch (code) {
            case 1: return getString(R.string.hair_color_bald);
            case 2: return getString(R.string.hair_color_black);
            case 3: return getString(R.string.hair_color_blond);
            case 4: return getString(R.string.hair_color_brown);
            case 5: return getString(R.string.hair_color_gray);
            case 6: return getString(R.string.hair_color_red);
            case 7: return getString(R.string.hair_color_sandy);
            case 8: return getString(R.string.hair_color_white);
            default: return getString(R.string.lbl_unknown);
        }
    }

    /**
     * The format picks the unit and the value is the number printed, so format 2 with value 180
     * gives "180 cm". Null gives an empty string. An unknown unit code still prints the
     * number, followed by the unknown label.
     */
    private String formatMeasurement(ReaderInfo.Dimensions dim) {
        if (dim == null) {
            return "";
        }
        final int lblId;
        switch (dim.getFormat()) {
            case 1: lblId = R.string.lbl_in; break;
            case 2: lblId = R.string.lbl_cm; break;
            case 3: lblId = R.string.lbl_lb; break;
            case 4: lblId = R.string.lbl_kg; break;
            default: lblId = R.string.lbl_unknown;
        }
        String lbl = getString(lblId);
        return String.format("%d %s", dim.getValue(), lbl);
    }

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
        // The text starts empty and is filled only if a license was already set.
        View view = inflater.inflate(R.layout.f_scroll_text_view, container, false);
        textView = (TextView) view.findViewById(R.id.lbl_text);
        textView.setText("");
        updateText();

        return view;
    }

    /**
     * May be called before or after the view exists; before, only the field is stored.
     */
    public void setLicense(ReaderInfo license) {
        this.license = license;
        updateText();
    }

    /**
     * Every call rebuilds the text from scratch, so repeated calls with the same license give the
     * same text.
     */
    private void updateText() {
        if (this.textView == null) {
            return;
        }
        if (this.license == null) {
            this.textView.setText("");
        }
        else {
            // Each line is a formatted string resource with the value as its argument, appended in
            // a fixed order.
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.lbl_aamva_license_number, license.getLicenseNumber()));
            sb.append(getString(R.string.lbl_aamva_full_name, license.getFullName()));
            sb.append(getString(R.string.lbl_aamva_sex, license.getSex()));
            // Missing dates print as empty values rather than failing.
            sb.append(getString(R.string.lbl_aamva_dob, formatDate(license.getDateOfBirth())));
            sb.append(getString(R.string.lbl_aamva_issue_date, formatDate(license.getIssueDate())));
            sb.append(getString(R.string.lbl_aamva_expiry_date, formatDate(license.getExpiryDate())));
            sb.append(getString(R.string.lbl_aamva_street, license.getAddressStreet()));
            // city
            sb.append(getString(R.string.lbl_aamva_city, license.getAddressCity()));
            // state
            sb.append(getString(R.string.lbl_aamva_state, license.getAddressState()));
            // zipcode
            sb.append(getString(R.string.lbl_aamva_postal_code, license.getAddressPostalCode()));
            // country
            sb.append(getString(R.string.lbl_aamva_country, license.getAddressCountry()));
            // Height and weight go through formatMeasurement, so a missing dimension leaves the
            // value empty after its label.
            sb.append(getString(R.string.lbl_aamva_height, formatMeasurement(license.getHeight())));
            sb.append(getString(R.string.lbl_aamva_weight, formatMeasurement(license.getWeight())));

            sb.append(getString(R.string.lbl_aamva_hair_color, hairColorName(license.getHairColor())));
            sb.append(getString(R.string.lbl_aamva_eye_color, eyeColorName(license.getEyeColor())));

            sb.append(getString(R.string.lbl_aamva_file_type, license.getFileType()));
            sb.append(getString(R.string.lbl_aamva_iin, license.getIin()));
            sb.append(getString(R.string.lbl_aamva_issuer_name, license.getIssuerName()));

            sb.append(getString(R.string.lbl_aamva_version, license.getVersion()));
            sb.append(getString(R.string.lbl_aamva_jurisd_ver, license.getJurisdictionVersion()));

            // The list is read without a null check, so the license must supply a list, possibly
            // empty.
            List<ReaderInfo.Option> options = license.getOptions();
            sb.append(getString(R.string.lbl_aamva_data_items_cnt, options.size()));

            // For an empty list the heading and items are skipped, leaving only the count line,
            // which then reads 0.
            if (!options.isEmpty()) {
                sb.append(getString(R.string.lbl_aamva_data_items));
                for (int i = 0; i < options.size(); ++i) {
                    ReaderInfo.Option option = options.get(i);
                    // Items are numbered from 1, so the first option shows as #1, followed by its
                    // key, name and value separated by commas.
                    sb.append(String.format("  #%d\n", i+1));
                    sb.append(String.format("  %s,%s,%s\n\n", option.getKey(), option.getName(), option.getValue()));
                }
            }

            this.textView.setText(sb.toString());
        }
    }

}
