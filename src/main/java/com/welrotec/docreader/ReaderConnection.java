/*
 * Runs one reader session on a worker thread: start launches runReader, which opens a ReaderLink,
 * queues the link's incoming messages and loops, handing messages and pending controllers to the
 * ReaderTransport and writing its outgoing requests to the link. updateSettings, startCapture and
 * stopCapture never touch the transport; they leave a controller or callback in pendingCommand or
 * pendingCallback under the object lock for the worker to pick up. A bitmask guarded by the same
 * lock carries the shared state: CONNECTED after the session opens, PROCESSING while a controller
 * runs, BUSY during a capture, and ERROR or DISCONNECTED to end the loop. Listener events are
 * posted to the NotificationDispatcher.
 */
package com.welrotec.docreader;

import com.welrotec.docreader.core.AesCipher;
import com.welrotec.docreader.core.CipherService;
import com.welrotec.docreader.core.LogTag;
import com.welrotec.docreader.core.Messages;
import com.welrotec.docreader.error.DocReaderException;
import com.welrotec.docreader.aamva.AamvaObjectFactory;
import com.welrotec.docreader.settings.SettingsProvider;

import java.util.ArrayDeque;
import java.util.Queue;

import org.slf4j.Logger;

/**
 * Manages a connection to a Reader.
 */
public final class ReaderConnection {

    private static final Logger log = LogTag.getLogger(ReaderConnection.class);

    /**
     * Single-bit masks ORed into flags; hasFlag given several ORed together is true only when all
     * of them are set.
     */
    private static final int FLAG_CONNECTED = 1;
    private static final int FLAG_ERROR = 1 << 1;
    private static final int FLAG_DISCONNECTED = 1 << 2;
    private static final int FLAG_BUSY = 1 << 3;
    private static final int FLAG_PROCESSING = 1 << 4;
    
    private final ReaderDescriptor readerInfo;

    /**
     * Filled by the link's onMessage callback and drained at most one message per pass by the
     * worker, always under the object lock.
     */
    private final Queue<String> responseQueue = new ArrayDeque<String>();

    private final ReaderListener listener;

    private final ReaderTransport protocol;

    private final ControllerFactory requestFactory;

    private final NotificationDispatcher executor;

    private final CipherService cipher;

    private final String controllerName;
    
    private final String authKey;
    
    // ============================================================================================
    // ReaderConnection members accessed by executor thread and ReaderConnection thread

    private int flags;

    private Thread thread;

    private ReaderLink transport;

    /**
     * Taken and cleared by the worker on its next pass, so a newer assignment made before then
     * replaces an older one.
     */
    private Controller pendingCommand;

    private SessionListener pendingCallback;

    /**
     * Set by onSessionOpened and reset to 0 during cleanup.
     */
    private int sessionId;

    /**
     * Settings reported when the session opened; cleanup does not clear them.
     */
    private SettingsProvider currentInfo;
    
    /**
     * When present and it accepts a message, that message never reaches the protocol.
     */
    private ResponseProcessor responseHandler;
    
    ReaderConnection(
            final ReaderDescriptor readerInfo,
            final ReaderListener listener,
            final ReaderTransport protocol,
            final ControllerFactory requestFactory,
            final NotificationDispatcher executor,
            final CipherService cipher,
            final String controllerName,
            final String authKey) {
        
        // protocol, requestFactory, executor, cipher and controllerName are not checked here.
        if(readerInfo == null || listener == null || authKey == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        } else if(authKey.isEmpty()) {
            // An empty key is refused with IllegalArgumentException, separately from the null
            // checks above.
            throw new IllegalArgumentException(Messages.lookup("ERR_INV_AUTHENTICATION_KEY"));
        }

        this.readerInfo = readerInfo;
        // Wrapped so an exception from the caller's listener is logged instead of escaping into a
        // posted task or the worker.
        this.listener = new ReaderListenerSafeWrapper(listener);
        this.protocol = protocol;
        this.requestFactory = requestFactory;
        this.executor = executor;
        this.cipher = cipher;
        this.controllerName = controllerName;
        this.authKey = authKey;
    }

    public static ReaderConnection create(
            final String controllerName,
            final String authKey,
            final ReaderDescriptor deviceInfo,            
            final ReaderListener listener) throws DocReaderException {
        
        final AamvaObjectFactory factory = new AamvaObjectFactory();
        // One cipher instance goes to both the controller factory and this connection, and
        // runReader hands the same instance to the transport.
        final AesCipher cipher = new AesCipher();

        return new ReaderConnection(deviceInfo, listener, new WorkflowManager(), new ControllerFactoryImpl(factory, cipher), new ThreadNotificationDispatcher(), cipher, controllerName, authKey);
    }

    public static ReaderConnection createForHost(
            final String controllerName,
            final String authKey,
            final String host,
            final int port,
            final ReaderListener listener
    ) throws DocReaderException {

        final NetworkReaderDescriptor deviceInfo = new NetworkReaderDescriptor(host, port);

        return create(controllerName, authKey, deviceInfo, listener);
    }

    /**
     * Sets or clears every bit of f under the object lock, so concurrent updates from the worker
     * and caller threads do not lose bits.
     */
    private void setFlag(final int f, final boolean v) {
        synchronized(this) {
            if(v) {
                this.flags |= f;
            } else {
                this.flags &= ~f;
            }
        }
    }

    private void reportUnexpectedError(final DocReaderException error) {
        this.listener.onUnexpectedError(error);
    }

    private void onConnectFailed(final String errorMessage) {
        // DISCONNECTED plus ERROR ends the loop with no error object, so cleanup posts
        // onDisconnected rather than a connection error; the message itself is not reported.
        this.setFlag(FLAG_DISCONNECTED | FLAG_ERROR, true);
    }

    private void reportConnectionError(final DocReaderException error) {
        this.listener.onConnectionError(error);
    }

    private void onConnectionError(final String errorMessage) {

        log.error("Connection error {}", errorMessage);

        synchronized (this) {
            // ERROR ends the loop with no error object, so cleanup posts nothing further unless
            // DISCONNECTED is also set; the error is reported here instead.
            this.setFlag(FLAG_ERROR, true);
            this.executor.post(() -> reportError(errorMessage));
        }
    }

    private void reportError(final String errorMessage) {
        this.listener.onConnectionError(new DocReaderException(errorMessage));
    }

    private void onConnected() {
         log.info("Connected");

        synchronized (this) {
            // The controller is only queued here. The worker installs it through
            // protocol.setController on its next pass, and onSessionOpened sets CONNECTED, which
            // both updateSettings and startCapture require.
            this.pendingCommand = this.requestFactory.createConnectController(this.controllerName,
                    this.authKey, new ConnectController.ConnectListener() {

                        private void forwardError(final DocReaderException e) {
                            ReaderConnection.this.listener.onConnectionError(e);
                        }

                        public void onSessionOpened(final int sessionId,
                                final SettingsProvider info) {

                            // Besides enabling updateSettings and startCapture, CONNECTED decides
                            // at cleanup whether a failure goes to onUnexpectedError instead of
                            // onConnectionError.
                            ReaderConnection.this.setFlag(FLAG_CONNECTED, true);
                            ReaderConnection.this.sessionId = sessionId;
                            ReaderConnection.this.currentInfo = info;

                            ReaderConnection.this.executor.post(ReaderConnection.this.listener::onConnected);
                        }

                        public void onError(final DocReaderException error) {
                            ReaderConnection.this.setFlag(FLAG_ERROR, true);
                            ReaderConnection.this.executor.post(() -> forwardError(error));
                        }

                        @Override
                        public void onSessionKey(byte[] key) {

                            try {
                                // transport is the link runReader created; a failed write goes
                                // through onError, which sets ERROR and so ends the worker loop.
                                ReaderConnection.this.transport.writeBytes(key);
                            } catch(DocReaderException e) {
                                log.error("Error setting AES key!", e);
                                this.onError(e);
                            }
                        }
                    });

            // PROCESSING makes updateSettings and startCapture refuse new work until the worker
            // sees the protocol no longer ready.
            this.setFlag(FLAG_PROCESSING, true);
        }
    }

    private void runReader() {
        log.info("Reader thread started");

        // The link is created on the worker thread itself, with the shared cipher.
        this.transport = TransportProvider.getInstance().createTransport(this.cipher);

        log.info("Connecting...");

        this.transport.connect(this.readerInfo.getEndpoint(), new ReaderLinkListener() {

            @Override
            public void onConnected() {
                ReaderConnection.this.onConnected();
            }

            @Override
            public void onConnectFailed(String errorMessage) {
                ReaderConnection.this.onConnectFailed(errorMessage);
            }

            @Override
            public void onConnectionError(String errorMessage) {
                ReaderConnection.this.onConnectionError(errorMessage);
            }

            @Override
            public void onMessage(String message) {

                synchronized(ReaderConnection.this) {
                    ReaderConnection.this.responseQueue.offer(message);
                }
            }});

        // A non-null error ends the loop just as ERROR does, and also picks which listener method
        // cleanup calls.
        DocReaderException error = null;

        while(!this.hasFlag(FLAG_ERROR) && error == null) {

            String response = null;
            ResponseProcessor processor = null;

            synchronized(this) {
                // Message and handler are read together under the lock; only one message is taken
                // per pass.
                response = this.responseQueue.poll();
                processor = this.responseHandler;
            }

            // A message the handler accepts ends the pass here, so the loop moves to the next
            // message without sleeping or asking the protocol for a request.
            if(response == null || processor == null || !processor.processMessage(response)) {

                Controller newCommand = null;
                SessionListener callback = null;
                boolean processing = false;

                synchronized(this) {
                    // Pending controller and callback are taken and cleared under one lock, so
                    // each is installed once.
                    newCommand = this.pendingCommand;
                    this.pendingCommand = null;
                    callback = this.pendingCallback;
                    this.pendingCallback = null;
                    processing = this.hasFlag(FLAG_PROCESSING);
                }

                try {

                    if(newCommand != null) {
                        this.protocol.setController(newCommand);
                    }

                    if(callback != null) {
                        this.protocol.setCallback(callback);
                    }

                    // A null here is treated as nothing to write to the link this pass.
                    String request = this.protocol.receive();

                    if(request == null) {

                        if(response != null) {
                            // continue skips the sleep, so queued messages are passed to the
                            // protocol back to back.
                            this.protocol.send(response);
                            continue;
                        }

                        // Clearing PROCESSING once the protocol reports not ready lets the next
                        // updateSettings or startCapture through; this check only runs on passes
                        // with no message.
                        if(processing && !this.protocol.isReady()) {
                            this.setFlag(FLAG_PROCESSING, false);
                        }

                        // Idle pass: wait 100 ms before polling again; the interrupt from stop
                        // cuts this short.
                        Thread.sleep(100);

                    } else {
                        this.transport.write(request);
                        // A message taken in the same pass still reaches the protocol.
                        if(response != null) {
                            this.protocol.send(response);
                        }
                    }

                } catch(DocReaderException e) {
                    error = e;
                } catch(InterruptedException e) {
                    // We have been signalled to stop.
                } catch(Exception e) {
                    log.error("Unexpected error in Reader processing thread!", e);
                    // Any other exception becomes a DocReaderException naming its cause, so
                    // cleanup reports it like a protocol failure.
                    error = new DocReaderException(Messages.describeError(Messages.lookup("ERR_UNEXPECTED"), e));
                }
            }
        }

        log.info("Reader thread stopped. Cleaning up ...");

        // Cleanup runs on the worker after the loop, whatever ended it.
        this.transport.disconnect();
        this.transport = null;

        this.sessionId = 0;
        this.pendingCommand = null;
        this.protocol.setController(null);

        this.responseQueue.clear();
        // Flags are read once before being zeroed, so the notification depends on the state the
        // loop ended in. Example: a failure thrown before onSessionOpened leaves CONNECTED clear
        // and reaches onConnectionError; the same failure after it reaches onUnexpectedError.
        final int s = this.flags;
        this.flags = 0;
        final DocReaderException failure = error;

        if(failure == null) {

            // With no error, onDisconnected is posted only when DISCONNECTED was set, by stop or a
            // failed connect; ERROR from onConnectionError alone posts nothing here.
            if((s & FLAG_DISCONNECTED) != 0) {
                this.executor.post(this.listener::onDisconnected);
            }
        } else if((s & FLAG_CONNECTED) == 0) {
            this.executor.post(() -> ReaderConnection.this.reportConnectionError(failure));
        } else {
            this.executor.post(() -> ReaderConnection.this.reportUnexpectedError(failure));
        }

        // The executor is stopped only after the last notification has been posted to it.
        this.executor.stop();

        log.info("Reader thread exiting");
    }

    /**
     * Passed to the capture controller as its completion callback; ending BUSY makes stopCapture
     * return false from then on.
     */
    private void clearCommandState() {
        this.setFlag(FLAG_BUSY, false);
    }

    /**
     * Blocks the caller until the thread exits.
     */

    public void stop() {

        // Returns at once if the worker was never started or has already been stopped.
        if(this.thread == null) {
            return;
        }

        // ERROR is set before the interrupt, so the loop condition fails even if the interrupt
        // lands outside the sleep. DISCONNECTED makes cleanup post onDisconnected.
        this.setFlag(FLAG_DISCONNECTED | FLAG_ERROR, true);

        this.thread.interrupt();

        try {
            // join waits for runReader's cleanup to finish; an interrupt of the calling thread is
            // swallowed.
            this.thread.join();
        } catch (InterruptedException e) { }

        // Clearing thread lets start be called again.
        this.thread = null;
    }

    /**
     * Initiates an update of the Reader's configuration. This function returns immediately and
     * <code>listener</code> will be called when the operation has completed.
     *
     * @param info The settings to update.
     * @param listener Called when the operation completes.
     * @throws DocReaderException if the Reader is not connected.
     */

    public void updateSettings(final SettingsProvider info,
            final CompletionListener listener) throws DocReaderException {

        if(info == null || listener == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        } else if(this.isProcessing()) {
            throw new IllegalStateException(
                    Messages.lookup("ERR_INV_STATE"));
        }

        synchronized (this) {

            if (!this.isConnected()) {
                throw new DocReaderException(
                        Messages.lookup("MSG_READER_NOT_CONNECTED"));
            }

            // The completion listener is wrapped so its calls go through the executor.
            this.pendingCommand = this.requestFactory.createSettingsController(info,
                    new DispatchingCompletionListener(this.executor, listener));

            this.setFlag(FLAG_PROCESSING, true);
        }
    }

    public void startCapture(final ReaderCommands commands, final int flags)
            throws DocReaderException {

        if(commands == null) {
            throw new NullPointerException(Messages.lookup("ERR_NULL_ARG"));
        } else if(this.isProcessing()) {
            throw new IllegalStateException(
                    Messages.lookup("ERR_INV_STATE"));
        }

        synchronized (this) {

            if (!this.isConnected()) {
                throw new DocReaderException(
                        Messages.lookup("MSG_READER_NOT_CONNECTED"));
            }

            // flags is handed to the controller as given; capture events reach commands through a
            // ReaderCommandsDispatcher on the same executor.
            this.pendingCommand = this.requestFactory.createCaptureController(
                    new ReaderCommandsDispatcher(this.executor, commands), flags,
                    () -> ReaderConnection.this.clearCommandState());

            // BUSY stays set until clearCommandState runs or a callback installed with stopCapture
            // completes.
            this.setFlag(FLAG_BUSY | FLAG_PROCESSING, true);
        }
    }

    public boolean stopCapture(final ResultListener listener) {
        
        // A null listener is allowed; the stop then completes without any notification.
        final DispatchingResultListener result = (listener == null) ? null : new DispatchingResultListener(this.executor, listener);

        synchronized(this) {
            
            // Not busy means there is no capture to stop: false is returned and the listener is
            // never called.
            if(this.isBusy()) {
                
                // A second stop is refused while the first callback still waits for the worker to
                // install it.
                if(this.pendingCallback != null) {
                    throw new IllegalStateException(
                            Messages.lookup("ERR_INV_STATE"));
                    
                } else {

                    // The worker passes this callback to protocol.setCallback on its next pass;
                    // either outcome clears BUSY before the caller is told.
                    this.pendingCallback = new SessionListener() {

                        @Override
                        public void onComplete() {
                            ReaderConnection.this.setFlag(FLAG_BUSY, false);
                            if(result != null) { result.onSuccess(); }
                        }

                        @Override
                        public void onError(final DocReaderException error) {
                            ReaderConnection.this.setFlag(FLAG_BUSY, false);
                            if(result != null) { result.onFailure(error); }
                        }
                    };

                    // true only means the stop was queued, not that it has finished.
                    return true;
                }

            } else {
                return false;
            }
        }
    }

    public synchronized void start() {

        if (this.thread != null) {
            throw new IllegalStateException(
                    Messages.lookup("ERR_INV_STATE"));
        }

        // Flags are reset before the worker starts.
        this.flags = 0;

        // The executor is started before the worker thread that posts to it.
        this.executor.start();

        this.thread = new Thread(this::runReader);

        this.thread.start();
    }

    public SettingsProvider getSettings() {
        // null until a session opens, and still the last session's settings after the worker
        // stops.
        return this.currentInfo;
    }

    public boolean isBusy() {
        return this.hasFlag(FLAG_BUSY);
    }

    public boolean isConnected() {
        return this.hasFlag(FLAG_CONNECTED);
    }

    public boolean isProcessing() {
        return this.hasFlag(FLAG_PROCESSING);
    }

    /**
     * True only if every bit in f is set.
     */
    private boolean hasFlag(final int f) {
        synchronized(this) {
            return (this.flags & f) == f;
        }
    }
}
