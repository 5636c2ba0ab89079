/*
 * Runs one document capture as a chain of reader commands and forwards the results to a
 * ReaderCommands sink. The capture command built in the constructor runs first. onImageCaptured
 * queues each image whose light type flags enables. After onCaptureComplete, getSession issues one
 * retrieve-image command per queued image, oldest first. Callbacks clear current when a command
 * ends and getSession builds the next one, so a null from getSession tells the caller the workflow
 * is over. setListener turns the capture into a stop request, whose result goes to the
 * SessionListener.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.CaptureListener;
import com.welrotec.docreader.aamva.ImageCallback;
import com.welrotec.docreader.aamva.KeyExchange;
import com.welrotec.docreader.aamva.MessageFactory;
import com.welrotec.docreader.aamva.StopListener;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

class CaptureController implements CaptureListener, StopListener, ImageCallback, Controller {
    private static final Logger log = LogTag.getLogger(CaptureController.class);

    private final MessageFactory factory;
    private final int flags;
    /**
     * Images still to fetch, in capture order; getSession always builds its request for the head,
     * and onImageReturned removes the head.
     */
    private final List<PendingRequest> requests = new ArrayList<>();
    private final ReaderCommands sink;
    private final Runnable onDone;

    /**
     * Set by onCaptureComplete when images are still queued; it tells getSession to build
     * retrieval commands instead of returning null.
     */
    private boolean pending;
    /**
     * Set once the capture command completes; setListener then answers at once instead of sending
     * a stop command.
     */
    private boolean finished;

    /**
     * Command in progress, or null between commands and after the workflow ends.
     */
    private KeyExchange current;
    /**
     * Non-null once a stop was requested; setListener refuses a second one and getName reports
     * stopCapture.
     */
    private SessionListener listener;

    CaptureController(final MessageFactory factory, final ReaderCommands sink, final int flags, final Runnable onDone) {
        this.factory = factory;
        this.sink = sink;
        // flags is kept as a bit mask. Bits 1, 2 and 4 enable light types (see
        // isLightTypeEnabled), and bit 8 forwards onData to sink.
        this.flags = flags;
        this.onDone = onDone;

        current = this.factory.createCaptureCommand(this, flags);
    }



    // each light type is enabled by its own bit in flags
    private boolean isLightTypeEnabled(final int lightType) {
        // Example: flags 5 (bits 1 and 4) enables types 2 and 3, while type 1 or any other type
        // falls to bit 2 and is disabled.
        switch (lightType) {
        case 2:
            return (flags & 1) != 0;
        case 3:
            return (flags & 4) != 0;
        default:
            return (flags & 2) != 0;
        }
    }

    @Override
    public KeyExchange getSession() {
        // While a retrieval waits, current is non-null, so repeated calls return the same command.
        // With pending set but nothing queued, the flag is cleared and null is returned, which
        // ends the workflow.
        if (current == null && pending) {
            if (requests.isEmpty()) {
                pending = false;
            }
            else {
                final PendingRequest request = requests.get(0);
                current = factory.createRetrieveImageCommand(this, request.imageId, request.lightType);
            }
        }
        return current;
    }

    @Override
    public void onData(final ReaderInfo data) {
        sink.onLicense(data);
    }

    @Override
    public void onData(final ReaderCommand data) {
        sink.onChipFile(data);
    }

    @Override
    public void onError(final DocReaderException e) {
        // Any error ends the capture: sink gets the exception, queued images are dropped and onDone
        // runs.
        current = null;
        pending = false;
        requests.clear();
        sink.onError(e);
        onDone.run();
    }

    @Override
    public void onBarcode(final byte[] data) {
        sink.onBarcode(data);
    }

    @Override
    public void setListener(final SessionListener listener) {
        if (this.listener != null) {
            throw new IllegalStateException(Messages.lookup("ERR_INV_STATE"));
        }
        pending = false;
        requests.clear();

        if (finished) {
            current = null;
            // Here listener is the argument, since the field is still null; the capture has
            // already ended, so the stop completes at once.
            listener.onComplete();
        }
        else {
            this.listener = listener;
            current = factory.createStopCommand(this);
        }
    }

    @Override
    public void onData(final ReaderDetails data) {
        if ((flags & 8) != 0) {
            sink.onInfo(data);
        }
    }

    @Override
    public void onImageCaptured(final int imageId, final int lightType) {
        if (isLightTypeEnabled(lightType)) {
            requests.add(new PendingRequest(imageId, lightType));
            sink.onImageCaptured(lightType);
        }
    }

    @Override
    public void onImageReturned(final int imageId, final int lightType, final byte[] data) {
        sink.onImageReceived(lightType, data);

        current = null;
        // The head is removed without checking imageId, matching getSession, which only ever
        // requests the head.
        requests.remove(0);
        if (requests.isEmpty()) {
            sink.onCaptureComplete();
            onDone.run();
        }
    }

    @Override
    public void onStopError(final DocReaderException e) {
        current = null;
        if (listener != null) {
            listener.onError(e);
        }
    }

    @Override
    public void onCaptureComplete() {
        current = null;
        finished = true;
        if (requests.isEmpty()) {
            sink.onCaptureComplete();
            onDone.run();
        }
        else {
            pending = true;
        }
    }

    @Override
    public void onStopped() {
        current = null;
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onDocumentFound() {
        sink.onDocumentFound();
    }

    @Override
    public String getName() {
        return listener == null ? "capture" : "stopCapture";
    }

    private static class PendingRequest {
        private PendingRequest(final int imageId, final int lightType) {
            this.imageId = imageId;
            this.lightType = lightType;
        }

        private final int imageId;
        private final int lightType;
    }
}
