package welredex.qanywhere.serverstore.impl;

import welredex.qanywhere.serverstore.QAException;
import welredex.qanywhere.serverstore.QAMessage;
import welredex.qanywhere.serverstore.QAMessageListener;

/**
 * Thread to run inside of a QAManager and call its callback when a message arrives.
 */
class ListenerThread implements Runnable {

    /**
     * Each manager gets its own thread object; messages are fetched from and handed to the
     * listener of this parent.
     */
    private QAManagerImpl parent;
    private volatile int state;
    private boolean active;

    // States for the listener thread
    public static int STATE_CLOSED = 0;  // when the thread is closed
    public static int STATE_STOPPED = 1; // when reads are stopped
    public static int STATE_STARTED = 2; // when the thread is actively receiving messages

    /**
     * ListenerThread constructor.
     *
     * @param parent the parent QAManager.
     */
    public ListenerThread(QAManagerImpl parent) {
        this.parent = parent;

        // A new thread starts stopped, so no messages are taken until setState moves it to
        // STATE_STARTED.
        this.state = STATE_STOPPED;
        this.active = false;
    }

    /**
     * Polls for messages every 5 seconds, until state is STATE_CLOSED.
     */
    public void run() {
        int st;

        // Set on entry and cleared only on the closed path, so isActive reports whether this loop
        // is still running.
        this.active = true;

        // loop until closed
        while (true) {
            // get state as synchronized
            synchronized (this) {
                // The state is copied once per pass; a change made after the copy takes effect on
                // a later pass, up to 5 seconds later.
                st = this.state;
            }

            // if closed -> activity stop
            if (st == ListenerThread.STATE_CLOSED) {
                this.active = false;
                return;
            }

            // if started, get available messages
            if (st == ListenerThread.STATE_STARTED) {
                receiveAndProcessMessages();
            }

            // sleep 5 seconds
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ex) {
                // interruption is ignored; the loop re-checks the state
            }
        }
    }

    /**
     * Returns if the thread is active(running).
     * @return thread is running
     */
    public boolean isActive() {
        return this.active;
    }

    /**
     * Sets the state of the thread.
     * @param newState state (CLOSED, STOPPED, STARTED)
     */
    public void setState(int newState) {
        // synchronized set of the current state
        synchronized (this) {
            this.state = newState;
        }
    }

    //---------------------------------------------------------
    // Private methods
    //---------------------------------------------------------

    /**
     * Get available messages from the queue and notify the listener.
     */
    private void receiveAndProcessMessages() {
        QAMessage qaMessage;
        // The listener is looked up once per pass, so a listener replaced while draining is first
        // used on the next pass.
        QAMessageListener qaMessageListener = null;

        // retrieve listener
        qaMessageListener = this.parent.getMsgListener();

        // process available messages
        if (qaMessageListener != null) {
            // Drains the queue in one pass, leaving when no message is returned or the state is no
            // longer started.
            while (this.state == ListenerThread.STATE_STARTED) {
                qaMessage = null;

                // retrieve messages from the queue
                try {
                    // Fetching while holding the parent's lock keeps this read from interleaving
                    // with other code that locks the same manager.
                    synchronized (this.parent) {
                        qaMessage = this.parent.getMessageNoWait();
                    }
                } catch (QAException ex) {
                    // On a fetch failure the listener gets a null message, and the loop then ends
                    // because qaMessage is still null.
                    try {
                        qaMessageListener.onException(ex, qaMessage);
                    } catch (Exception ex2) {
                        //if we're here the exception was ignored
                    }
                }

                // no messages
                if (qaMessage == null) {
                    break;
                }

                // call callbacks of message listener passing the message retrieved
                try {
                    qaMessageListener.onMessage(qaMessage);
                } catch (QAException ex) {
                    // in case of an exception call onException callback
                    try {
                        qaMessageListener.onException(ex, qaMessage);
                    } catch (Exception ex2) {
                        //if we're here the exception was ignored
                    }
                } catch (Exception ex) {
                    //the exception may be due to user code raising a user exception
                    //in that case ignore it until we have a way to notify the exception
                }
            }
        }
    }
}
