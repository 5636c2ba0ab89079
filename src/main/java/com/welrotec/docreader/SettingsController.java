/*
 * Sends one set-settings command, built from a SettingsProvider with ReaderSettings::toJson passed
 * along, and reports the result to a CompletionListener. Both callbacks clear session before
 * notifying. getSession then returns null, and the workflow ends whether the update succeeded or
 * failed. Stop listeners are not used.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.KeyExchange;
import com.welrotec.docreader.aamva.MessageFactory;
import com.welrotec.docreader.aamva.SetSettingsCallback;
import com.welrotec.docreader.chip.settings.ReaderSettings;
import com.welrotec.docreader.settings.SettingsProvider;
import com.welrotec.docreader.error.DocReaderException;

class SettingsController implements Controller {
    private KeyExchange session;

    SettingsController(final MessageFactory factory, final SettingsProvider provider, final CompletionListener callback) {
        session = factory.createSetSettingsCommand(provider, ReaderSettings::toJson, new SetSettingsCallback() {
            @Override
            public void onSettingsUpdated() {
                // Clearing first lets WorkflowManager.setController accept a new controller even
                // from inside the callback.
                session = null;
                callback.onSettingsUpdated();
            }

            @Override
            public void onSettingsError(final DocReaderException e) {
                session = null;
                callback.onSettingsError(e);
            }
        });
    }

    @Override
    public KeyExchange getSession() {
        return session;
    }

    @Override
    public void setListener(final SessionListener sessionListener) {
        // not used by this controller
    }

    @Override
    public String getName() {
        return "setSettings";
    }
}
