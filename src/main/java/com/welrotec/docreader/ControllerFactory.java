/*
 * Creates the controller for each workflow: connecting with an auth key, pushing settings, or
 * capturing a document with a result sink and flags.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.settings.SettingsProvider;

interface ControllerFactory {
    Controller createConnectController(final String authKeyId, final String authKey, final ConnectController.ConnectListener callback);
    Controller createSettingsController(final SettingsProvider options, final CompletionListener callback);
    Controller createCaptureController(final ReaderCommands sink, final int flags, final Runnable callback);
}
