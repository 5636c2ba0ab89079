package com.welrotec.docreader;

import com.welrotec.docreader.error.DocReaderException;

/**
 * Reader commands. Used for executing Reader commands and receiving feedback during the
 * execution of the commands.
 */
public interface ReaderCommands {

    /**
     * Called when the reader has found a document.
     */

    void onComplete();

    /**
     * Called when an error is generated during the execution of a command.
     *
     * @param error The description of the error condition.
     */

    void onFragmentReady(DocReaderException error);

    /**
     * Called when the reader reports its status.
     *
     * @param command The reported command.
     */

    void onStatus(ReaderCommand command);

    /**
     * Called during the execution of a command to transfer binary data.
     *
     * @param bytes The binary data payload.
     */

    void onBytes(byte[] bytes);

    /**
     * Called during the execution of a command to convey information about the document under inspection.
     *
     * @param info The information gathered.
     */

    void onInfo(ReaderDetails info);

    /**
     * Receives a numeric event id. When wrapped by ReaderCommandsDispatcher, this runs on the
     * dispatcher thread.
     */
    void onCode(int eventId);

    /**
     * Receives binary data with a code. The array may be the sender's own buffer, since it is not
     * copied on the way here.
     */
    void onData(int code, byte[] data);

    /**
     * Called during the execution of a command with the reader's information.
     *
     * @param readerInfo The reader's information.
     */

    void onFragmentReady(ReaderInfo readerInfo);

    /**
     * Called when the capture has ended and every requested image has been delivered.
     */

    void onCancel();
}
