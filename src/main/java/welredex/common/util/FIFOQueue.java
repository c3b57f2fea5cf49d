package welredex.common.util;

import java.util.EmptyStackException;
import java.util.Vector;

/**
 * An implementation of a FIFO queue of Objects
 */
public class FIFOQueue extends Vector {

  /**
   * Index of the first live element. Slots before head have been dequeued and set to null.
   */
  private int head = 0;

  public synchronized boolean isEmpty() {
    return (size() == head);
  }

  public synchronized Object peek() {
    Object obj = null;

    if (isEmpty())
      throw new EmptyStackException();

    obj = elementAt(head);
    return obj;
  }

  public synchronized Object dequeue() {
    Object obj = peek();
    set(head, null);
    head++;
    // once more than 10 slots have been emptied, remove them, but
    // only if the number of unused slots outweighs
    // the number of used slots
    if (head > 10 && head * 2 > size()) {
      removeRange(0, head);
      head = 0;
    }
    return obj;
  }

  public synchronized int totalEnqueued() {
    return size() - head;
  }

  public synchronized void enqueue(Object obj) {
    // will always enqueue at end of Vector
    add(obj);
  }

  public synchronized void pushBack(Object obj) {
    // inserts object directly before first element
    insertElementAt(obj, head);
  }
}
