package com.welrotec.docreader;

import com.welrotec.docreader.settings.SettingsProvider;

/**
 * Creates the controllers that WorkflowManager runs.
 */
interface ControllerFactory {
    Controller createConnectController(final String path, final String host, final ConnectController.ConnectListener callback);
    Controller createSettingsController(final SettingsProvider options, final CompletionListener callback);
    Controller createCaptureController(final ReaderCommands sink, final int languageCode, final Runnable callback);
}
