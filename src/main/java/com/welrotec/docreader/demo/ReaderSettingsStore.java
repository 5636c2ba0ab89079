/*
 * Copies reader settings between the three groups of a SettingsProvider (basic, extended and
 * limits) and SharedPreferences. saveSettings writes each group's numbers and one boolean per flag
 * bit through a single editor and commits once. loadSettings reads the same keys, fills gaps with
 * per-key defaults, and for each group writes into the provider only when at least one value
 * differs, returning whether any group changed. The key and bit pairs in each save method must
 * match those in its load method, or a saved value is read back into a different field.
 */
package com.welrotec.docreader.demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.welrotec.docreader.settings.BasicSettings;
import com.welrotec.docreader.settings.ExtendedSettings;
import com.welrotec.docreader.settings.LimitSettings;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.demo.support.PreferenceUtil;

/**
 * Stores and loads reader settings.
 */
class ReaderSettingsStore {

    /**
     * All three groups share one editor, so their preferences are written together by the single
     * commit, which is synchronous and runs on the caller's thread.
     */
    static void saveSettings(Context context, SettingsProvider s, SharedPreferences sharedPrefs) {
        SharedPreferences.Editor editor = sharedPrefs.edit();

        saveDataSendSettings(context, s.basic(), editor);
        saveDocDetectSettings(context, s.extended(), editor);
        saveImageSettings(context, s.limits(), editor);

        editor.commit();
    }

    /**
     * Numbers are stored as strings, and the load side reads the same keys through
     * PreferenceUtil.getIntPreference.
     */
    private static void saveDataSendSettings(Context context, BasicSettings settings, SharedPreferences.Editor editor) {

        // Each key is a string resource resolved through context, so save and load agree only
        // while both use the same R.string id.
        editor.putString(context.getString(R.string.pref_key_rs_data_send_ir_image), Integer.toString(settings.getIrImage()));
        editor.putString(context.getString(R.string.pref_key_rs_data_send_visible_image), Integer.toString(settings.getVisibleImage()));
        editor.putString(context.getString(R.string.pref_key_rs_data_send_uv_image), Integer.toString(settings.getUvImage()));
        editor.putString(context.getString(R.string.pref_key_rs_data_send_photo_image), Integer.toString(settings.getPhotoImage()));

        // Each bit of flags becomes its own boolean key; for example, flags 0x5 stores
        // barcode_image true, codeline_data false and barcode_pdf417 true. Bits above 0x1000 are
        // not stored.
        int flags = settings.getFlags();
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_image), (flags & 1) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_codeline_data), (flags & 2) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_pdf417), (flags & 4) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_aztec), (flags & 8) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_datamatrix), (flags & 0x10) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_qrcode), (flags & 0x20) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_1d), (flags & 0x40) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_mrz), (flags & 0x80) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_magstripe), (flags & 0x100) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_barcode), (flags & 0x200) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_face), (flags & 0x400) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_smart_card), (flags & 0x800) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_data_send_flag_aamva), (flags & 0x1000) != 0);
    }

    /**
     * Mirrors saveDataSendSettings for the extended group: eight numbers as strings, then flag
     * bits 0x1 to 0x100 as booleans.
     */
    private static void saveDocDetectSettings(Context context, ExtendedSettings settings, SharedPreferences.Editor editor) {

        // Numbers go in as decimal strings; for example, a delay of 300 is stored as "300".
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_delay), Integer.toString(settings.getDelay()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_search_area_multiplier), Integer.toString(settings.getSearchAreaMultiplier()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_active_video_white_threshold), Integer.toString(settings.getActiveVideoWhiteThreshold()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_boxes_white_threshold), Integer.toString(settings.getBoxesWhiteThreshold()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_active_video_count_threshold), Integer.toString(settings.getActiveVideoCountThreshold()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_active_reader_bottom_offset), Integer.toString(settings.getActiveReaderBottomOffset()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_active_reader_white_threshold), Integer.toString(settings.getActiveReaderWhiteThreshold()));
        editor.putString(context.getString(R.string.pref_key_rs_doc_detect_movement), Integer.toString(settings.getMovement()));

        // Only bits 0x1 through 0x100 are written; any higher bit of the extended flags is not
        // kept.
        int flags = settings.getFlags();
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_dark_objects), (flags & 1) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_crop_to_laminate), (flags & 2) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_active_video), (flags & 4) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_active_reader), (flags & 8) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_first_image_captured_for_locate), (flags & 0x10) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_ir_for_detect), (flags & 0x20) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_binned_for_detect), (flags & 0x40) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_locate_top), (flags & 0x80) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_auto_insert_document), (flags & 0x100) != 0);
    }

    /**
     * Limits group: two numbers as strings, then flag bits 0x1 to 0x200 as booleans.
     */
    private static void saveImageSettings(Context context, LimitSettings settings, SharedPreferences.Editor editor) {

        editor.putString(context.getString(R.string.pref_key_rs_image_scale_down_barcode_dpi), Integer.toString(settings.getScaleDownBarcodeDpi()));
        editor.putString(context.getString(R.string.pref_key_rs_image_barcode_threads), Integer.toString(settings.getBarcodeThreads()));

        // For example, flags 0x30 stores use_visible_for_barcode and check_visible_ocr as true and
        // the other eight flags as false.
        int flags = settings.getFlags();
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_anti_glare_ir), (flags & 1) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_anti_glare_visible), (flags & 2) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_use_binned_capture), (flags & 4) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_needs_debarrel), (flags & 8) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_use_visible_for_barcode), (flags & 0x10) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_check_visible_ocr), (flags & 0x20) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_face_find), (flags & 0x40) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_face_find_passport), (flags & 0x80) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_use_ambient_for_barcode_dark_objects), (flags & 0x100) != 0);
        editor.putBoolean(context.getString(R.string.pref_key_rs_image_flag_enhanced_dark_object_barcode_decoding), (flags & 0x200) != 0);
    }

    /**
     * Returns true if any group was written into s. The results are combined with |= rather than
     * the short-circuit ||, so every group is still loaded after an earlier one reports a change;
     * with || a changed basic group would leave the extended and limits groups unread.
     */
    static boolean loadSettings(Context context, SettingsProvider s, SharedPreferences sharedPrefs) {
        boolean settingsChanged = false;
        try {
            // s.basic(), s.extended() and s.limits() are changed in place; the provider is the
            // real output, and the boolean only says whether anything was written.
            settingsChanged |= loadDataSendSettings(context, s.basic(), sharedPrefs);
            settingsChanged |= loadDocDetectSettings(context, s.extended(), sharedPrefs);
            settingsChanged |= loadImageSettings(context, s.limits(), sharedPrefs);

            return settingsChanged;
        } catch (Exception e) {
            Log.e("docreader", "Error preparing reader settings for update", e);
            return false;
        }
    }

    /**
     * Missing keys take the defaults given here. With empty preferences the group counts as
     * unchanged only when ir is 1, visible 2, uv 1, photo 2 and all thirteen flag bits are set
     * (0x1FFF).
     */
    private static boolean loadDataSendSettings(Context context, BasicSettings settings, SharedPreferences sharedPrefs) {
        int ir = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_data_send_ir_image, 1);
        int visible = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_data_send_visible_image, 2);
        int uv = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_data_send_uv_image, 1);
        int photo = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_data_send_photo_image, 2);
        // Each flag key maps to the same bit that saveDataSendSettings used for it, from
        // barcode_image at 0x1 up to aamva at 0x1000.
        boolean barcodeImg = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_image), true);
        boolean codelineData = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_codeline_data), true);
        boolean barcodePDF417 = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_pdf417), true);
        boolean barcodeAztec = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_aztec), true);
        boolean barcodeDataMatrix = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_datamatrix), true);
        boolean barcodeQR = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_qrcode), true);
        boolean barcode1d = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_barcode_1d), true);
        boolean autoOrientationMRZ = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_mrz), true);
        boolean autoOrientationMagStripe = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_magstripe), true);
        boolean autoOrientationBarcode = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_barcode), true);
        boolean autoOrientationFace = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_auto_orientation_face), true);
        boolean smartCard = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_smart_card), true);
        boolean aamva = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_data_send_flag_aamva), true);

        // Each preference is compared with the current field or flag bit; only the thirteen bits
        // 0x1 to 0x1000 are compared, so other bits never mark the group changed.
        int flags = settings.getFlags();

        boolean changed = (settings.getIrImage() != ir)
                || (settings.getVisibleImage() != visible)
                || (settings.getUvImage() != uv)
                || (settings.getPhotoImage() != photo)
                || (((flags & 1) != 0) != barcodeImg)
                || (((flags & 2) != 0) != codelineData)
                || (((flags & 4) != 0) != barcodePDF417)
                || (((flags & 8) != 0) != barcodeAztec)
                || (((flags & 0x10) != 0) != barcodeDataMatrix)
                || (((flags & 0x20) != 0) != barcodeQR)
                || (((flags & 0x40) != 0) != barcode1d)
                || (((flags & 0x80) != 0) != autoOrientationMRZ)
                || (((flags & 0x100) != 0) != autoOrientationMagStripe)
                || (((flags & 0x200) != 0) != autoOrientationBarcode)
                || (((flags & 0x400) != 0) != autoOrientationFace)
                || (((flags & 0x800) != 0) != smartCard)
                || (((flags & 0x1000) != 0) != aamva);

        // When everything matches, the provider is left untouched and this group does not count
        // toward the result of loadSettings.
        if (!changed) {
            return false;
        }

        // Once any single value differs, every field and flag in the group is rewritten, not only
        // the ones that differ.
        settings.setIrImage(ir);
        settings.setVisibleImage(visible);
        settings.setUvImage(uv);
        settings.setPhotoImage(photo);
        settings.setFlag(1, barcodeImg);
        settings.setFlag(2, codelineData);
        settings.setFlag(4, barcodePDF417);
        settings.setFlag(8, barcodeAztec);
        settings.setFlag(0x10, barcodeDataMatrix);
        settings.setFlag(0x20, barcodeQR);
        settings.setFlag(0x40, barcode1d);
        settings.setFlag(0x80, autoOrientationMRZ);
        settings.setFlag(0x100, autoOrientationMagStripe);
        settings.setFlag(0x200, autoOrientationBarcode);
        settings.setFlag(0x400, autoOrientationFace);
        settings.setFlag(0x800, smartCard);
        settings.setFlag(0x1000, aamva);

        return true;
    }

    /**
     * Reads the extended group. With empty preferences it counts as unchanged only when delay is
     * 300, search area multiplier 0, active video white threshold 200, boxes white threshold 150,
     * active video count threshold 400000, active reader bottom offset 0, active reader white
     * threshold 25 and movement 50000, and flags & 0x1FF equals 0x1E4, meaning bits 0x4, 0x20,
     * 0x40, 0x80 and 0x100 are set and bits 0x1, 0x2, 0x8 and 0x10 are clear.
     */
    private static boolean loadDocDetectSettings(Context context, ExtendedSettings settings, SharedPreferences sharedPrefs) {
        // Defaults apply per key, so preferences missing only the delay still read every other
        // stored value and use 300 for the delay alone.
        int delay = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_delay, 300);
        int searchAreaMultiplier = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_search_area_multiplier, 0);
        int activeVideoWhiteThreshold = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_active_video_white_threshold, 200);
        int boxesWhiteThreshold = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_boxes_white_threshold, 150);
        int activeVideoCountThreshold = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_active_video_count_threshold, 400000);
        int activeReaderBottomOffset = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_active_reader_bottom_offset, 0);
        int activeReaderWhiteThreshold = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_active_reader_white_threshold, 25);
        int movement = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_doc_detect_movement, 50000);

        // Flag defaults differ per key: dark objects, crop to laminate, active reader and use
        // first image captured default to false, and the rest default to true.
        boolean darkObjects = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_dark_objects), false);
        boolean cropToLaminate = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_crop_to_laminate), false);
        boolean activeVideo = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_active_video), true);
        boolean activeReader = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_active_reader), false);
        boolean useFirstImageCaptured = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_first_image_captured_for_locate), false);
        boolean useIrForDetect = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_ir_for_detect), true);
        boolean useBinnedForDetect = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_use_binned_for_detect), true);
        boolean locateTop = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_locate_top), true);
        boolean autoInsertDocument = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_doc_detect_flag_auto_insert_document), true);

        // flags is read once before the comparison; the setFlag calls below change the provider,
        // not this local copy.
        int flags = settings.getFlags();

        // Only bits 0x1 to 0x100 take part; for example, stored flags of 0x3E4 with default
        // numbers and empty preferences still match, because bit 0x200 is not compared.
        boolean changed = (settings.getDelay() != delay)
                || (settings.getSearchAreaMultiplier() != searchAreaMultiplier)
                || (settings.getActiveVideoWhiteThreshold() != activeVideoWhiteThreshold)
                || (settings.getBoxesWhiteThreshold() != boxesWhiteThreshold)
                || (settings.getActiveVideoCountThreshold() != activeVideoCountThreshold)
                || (settings.getActiveReaderBottomOffset() != activeReaderBottomOffset)
                || (settings.getActiveReaderWhiteThreshold() != activeReaderWhiteThreshold)
                || (settings.getMovement() != movement)
                || (((flags & 1) != 0) != darkObjects)
                || (((flags & 2) != 0) != cropToLaminate)
                || (((flags & 4) != 0) != activeVideo)
                || (((flags & 8) != 0) != activeReader)
                || (((flags & 0x10) != 0) != useFirstImageCaptured)
                || (((flags & 0x20) != 0) != useIrForDetect)
                || (((flags & 0x40) != 0) != useBinnedForDetect)
                || (((flags & 0x80) != 0) != locateTop)
                || (((flags & 0x100) != 0) != autoInsertDocument);

        if (!changed) {
            return false;
        }

        // As in the basic group, a single difference rewrites all eight numbers and all nine
        // flags.
        settings.setDelay(delay);
        settings.setSearchAreaMultiplier(searchAreaMultiplier);
        settings.setActiveVideoWhiteThreshold(activeVideoWhiteThreshold);
        settings.setBoxesWhiteThreshold(boxesWhiteThreshold);
        settings.setActiveVideoCountThreshold(activeVideoCountThreshold);
        settings.setActiveReaderBottomOffset(activeReaderBottomOffset);
        settings.setActiveReaderWhiteThreshold(activeReaderWhiteThreshold);
        settings.setMovement(movement);
        settings.setFlag(1, darkObjects);
        settings.setFlag(2, cropToLaminate);
        settings.setFlag(4, activeVideo);
        settings.setFlag(8, activeReader);
        settings.setFlag(0x10, useFirstImageCaptured);
        settings.setFlag(0x20, useIrForDetect);
        settings.setFlag(0x40, useBinnedForDetect);
        settings.setFlag(0x80, locateTop);
        settings.setFlag(0x100, autoInsertDocument);

        return true;
    }

    /**
     * Reads the limits group. With empty preferences it counts as unchanged only when scale down
     * barcode dpi is 400, barcode threads is 0, and flags & 0x3FF equals 0x353, meaning anti glare
     * ir (0x1), anti glare visible (0x2), use visible for barcode (0x10), face find (0x40),
     * ambient for barcode dark objects (0x100) and enhanced dark object decoding (0x200) are set
     * and the other four bits are clear.
     */
    private static boolean loadImageSettings(Context context, LimitSettings settings, SharedPreferences sharedPrefs) {
        int scaleDownBarcodeDpi = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_image_scale_down_barcode_dpi, 400);
        int barcodeThreads = PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_image_barcode_threads, 0);
        PreferenceUtil.getIntPreference(sharedPrefs, context, R.string.pref_key_rs_image_enhanced_ocr, 0);

        boolean antiGlareIr = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_anti_glare_ir), true);
        boolean antiGlareVisible = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_anti_glare_visible), true);
        boolean useBinnedCapture = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_use_binned_capture), false);
        boolean needsDebarrel = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_needs_debarrel), false);
        boolean useVisibleForBarcode = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_use_visible_for_barcode), true);
        boolean checkVisibleOcr = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_check_visible_ocr), false);
        boolean faceFind = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_face_find), true);
        boolean faceFindPassport = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_face_find_passport), false);
        boolean useAmbientForBarcodeDarkObjects = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_use_ambient_for_barcode_dark_objects), true);
        boolean enhancedDarkObjectBarcodeDecoding = sharedPrefs.getBoolean(context.getString(R.string.pref_key_rs_image_flag_enhanced_dark_object_barcode_decoding), true);

        // Worked case: current flags of 0x351 with everything else at its default differ only in
        // bit 0x2, so changed is true and all twelve values are rewritten.
        int flags = settings.getFlags();

        // Only the two numbers and bits 0x1 to 0x200 decide whether this group changed.
        boolean changed = (settings.getScaleDownBarcodeDpi() != scaleDownBarcodeDpi)
                || (settings.getBarcodeThreads() != barcodeThreads)
                || (((flags & 1) != 0) != antiGlareIr)
                || (((flags & 2) != 0) != antiGlareVisible)
                || (((flags & 4) != 0) != useBinnedCapture)
                || (((flags & 8) != 0) != needsDebarrel)
                || (((flags & 0x10) != 0) != useVisibleForBarcode)
                || (((flags & 0x20) != 0) != checkVisibleOcr)
                || (((flags & 0x40) != 0) != faceFind)
                || (((flags & 0x80) != 0) != faceFindPassport)
                || (((flags & 0x100) != 0) != useAmbientForBarcodeDarkObjects)
                || (((flags & 0x200) != 0) != enhancedDarkObjectBarcodeDecoding);

        if (!changed) {
            return false;
        }

        settings.setScaleDownBarcodeDpi(scaleDownBarcodeDpi);
        settings.setBarcodeThreads(barcodeThreads);
        settings.setFlag(1, antiGlareIr);
        settings.setFlag(2, antiGlareVisible);
        settings.setFlag(4, useBinnedCapture);
        settings.setFlag(8, needsDebarrel);
        settings.setFlag(0x10, useVisibleForBarcode);
        settings.setFlag(0x20, checkVisibleOcr);
        settings.setFlag(0x40, faceFind);
        settings.setFlag(0x80, faceFindPassport);
        settings.setFlag(0x100, useAmbientForBarcodeDarkObjects);
        settings.setFlag(0x200, enhancedDarkObjectBarcodeDecoding);

        // True is returned only after writing, so loadSettings reports a change for this group
        // exactly when the group was rewritten.
        return true;
    }
}
