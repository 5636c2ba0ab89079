/*
 * Receives each demo fragment as it attaches; Java picks the overload from the fragment's declared
 * type, one per class.
 */
package com.welrotec.docreader.demo;

interface FragmentListener {

    void onFragmentReady(ReaderSettingsListFragment fragment);
    void onFragmentReady(ImageListFragment fragment);
    void onFragmentReady(CallbackFragment fragment);
    void onFragmentReady(LicenseFragment fragment);
    void onFragmentReady(MrzFragment fragment);
    void onFragmentReady(ImagesFragment fragment);
    
}
