/*
 * Feeds one controller's commands to the reader link and routes the replies back. receive takes
 * the request of the controller's current session and marks it sent. send passes a reply to that
 * session only after its request went out. A null session means the workflow ended: receive then
 * drops the controller, and setController accepts a new one.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.aamva.KeyExchange;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.error.DocReaderException;

import org.slf4j.Logger;

class WorkflowManager implements ReaderTransport {
    private static final Logger log = LogTag.getLogger(WorkflowManager.class);

    private Controller controller;

    @Override
    public String receive() throws DocReaderException {
        if (controller == null) {
            return null;
        }

        final KeyExchange session = controller.getSession();
        if (session == null) {
            controller = null;
            return null;
        }
        else if (session.isComplete()) {
            // The request was already sent; there is nothing more to send until the reply replaces
            // or ends this session.
            return null;
        }

        final String data = session.createRequest();
        // Marking the session complete lets send accept the reply and stops receive from sending
        // the request twice.
        session.markComplete();
        return data;
    }

    @Override
    public void setCallback(final SessionListener callback) {
        if (controller != null) {
            controller.setListener(callback);
        }
    }

    @Override
    public void setController(final Controller newController) {
        // On a CaptureController, getSession can build the next retrieval command, so this check
        // may advance that workflow.
        if (newController != null && controller != null && controller.getSession() != null) {
            log.error(String.format("Unable to set controller '%s' while a workflow is active!", newController.getName()));
            throw new IllegalStateException("Unable to set controller while a workflow is active!");
        }

        controller = newController;
    }

    @Override
    public void send(final String data) throws DocReaderException {
        final String msg;

        if (controller == null) {
            msg = "Ignoring response - no active controller";
        }
        else {
            final KeyExchange session = controller.getSession();
            if (session != null) {
                if (session.isComplete()) {
                    session.processResponse(data);
                }
                else {
                    WorkflowManager.log.warn(String.format("Ignoring response - workflow '%s' has not started, yet!", controller.getName()));
                }
                return;
            }
            msg = String.format("Ignoring response - workflow '%s' has completed", controller.getName());
        }
        log.warn(msg);
    }

    @Override
    public boolean isReady() {
        return controller != null;
    }
}
