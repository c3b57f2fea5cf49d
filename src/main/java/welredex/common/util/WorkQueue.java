/*
 * Runs one worker thread per instance, started by the constructor, that takes enqueued objects in
 * order and passes each to the subclass's processItem. enqueue and stop share the queue's lock and
 * wake the worker. The worker exits once stopped, dropping pending items, or when interrupted
 * while waiting or processing.
 */
package welredex.common.util;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>Title: WorkQueue</p>
 * <p>Description: A thread that processes a queue</p>
 */

public abstract class WorkQueue {

    private final List queue = new LinkedList();
    private boolean stopped = false;

    protected WorkQueue(String name) {
        new WorkerThread(name).start();
    }

    public final void enqueue(Object object) {
        synchronized(queue) {
            queue.add(object);
            queue.notify();
        }
    }

    public final void stop() {
        synchronized(queue) {
            stopped = true;
            queue.notify();
        }
    }

    protected abstract void processItem(Object object) throws InterruptedException;

    private class WorkerThread extends Thread {

        public WorkerThread() {
            super();
        }

        public WorkerThread(String name) {
            super(name);
        }

        public void run() {

            while(true) {

                Object item = null;

                synchronized(queue) {
                    if(stopped) {
                        break;
                    }

                    try {

                        // Looping rechecks the condition after each wakeup, since a notify may
                        // come from stop rather than a new item.
                        while(queue.isEmpty() && !stopped) {
                            queue.wait();
                        }
                    }
                    catch(InterruptedException ie) {
                        break;
                    }

                    if(stopped) {
                        break;
                    }

                    item = queue.remove(0);
                }

                // Runs outside the lock, so enqueue is not blocked while an item is processed.
                try {
                    processItem(item);
                }
                catch(InterruptedException ie) {
                    break;
                }
            }
        }
    }
}
