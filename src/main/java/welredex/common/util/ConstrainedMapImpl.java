/*
 * Keeps entries in a HashMap and indexes their keys by expiry time in a TreeMap, so cleanup can
 * walk them soonest-expiring first. Every put stamps a unique expiry time and may first run
 * cleanup. Cleanup drops entries past their time and, once the size limit is far exceeded, the
 * soonest-expiring ones beyond it, reporting each removal to the one registered listener. Callers
 * cannot remove or clear entries directly. Lookups do not check expiry, so stale entries stay
 * visible until a cleanup runs.
 */
package welredex.common.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConstrainedMapImpl implements ConstrainedMap {

  private HashMap map = new HashMap();
  /**
   * Maps expiry time in milliseconds to key; each key appears once, and put keeps the times
   * distinct.
   */
  private TreeMap expiryMap = new TreeMap();
  private long defaultTimeout = 60 * 60 * 1000;     // 1 hour
  /**
   * Zero means no size limit.
   */
  private int sizeLimit = 0;
  private static final Long MaxExpiry = new Long(Long.MAX_VALUE);

  // in the absence of *any* additional mechanism, this map has a
  // built in trigger for cleaning up: unless the size limit forces a
  // truncation, clean() is called once every 256 puts.
  private int counter = 0;

  private ConstrainedMapListener listener;

  private synchronized int clean() {

    Long now = new Long(System.currentTimeMillis());
    // headMap is a live view of times before now, so removing from it also removes from expiryMap;
    // firstKey throwing on an empty view ends the loop.
    SortedMap expired = expiryMap.headMap(now);
    int rc = 0;

    try {
      Long key = (Long)expired.firstKey();
      while (true) {
        Object k = expired.get(key);
        Object v = map.get(k);
        rc++;
        map.remove(k);
        expired.remove(key);

        // notify any listeners
        if (listener != null)
          listener.mappingExpired(
              new ConstrainedMapEvent(this,
                ConstrainedMapEvent.EXPIRED, k, v));

        // move to next element (if any)
        key = (Long)expired.firstKey();
      }
    }
    catch (NoSuchElementException ex) {
      // okay - we've completed the cleanup
    }

    return rc;
  }

  /**
   * Expires first, then removes from the soonest expiry time until at most limit entries remain;
   * e.g. limit 50 with 101 left removes 51.
   */
  private synchronized int clean(int limit) {

    int rc = clean();

    // map is within limit - done
    if (limit > map.size())
      return rc;

    // map is still too large
    try {
      Long key = (Long)expiryMap.firstKey();
      while (map.size() > limit) {
        Object k = expiryMap.get(key);
        rc++;
        Object v = map.get(k);
        map.remove(k);
        expiryMap.remove(key);

        // notify any listeners
        if (listener != null)
          listener.mappingTruncated(
              new ConstrainedMapEvent(this,
                ConstrainedMapEvent.TRUNCATED, k, v));

        // move to next element (if any)
        key = (Long)expiryMap.firstKey();
      }
    }
    catch (NoSuchElementException ex) {
      // okay - we've completed the cleanup
    }

    return rc;
  }

  protected void clearInMemoryStore() {
    map = new HashMap();
    expiryMap = new TreeMap();
  }

  /**
   * Defines the default timeout in milliseconds
   */
  public void setDefaultTimeout(long milliseconds) {
    if (milliseconds <= 0)
      milliseconds = 60*60*1000;    // 1 hour
    defaultTimeout = milliseconds;
  }

  /**
   * Defines the size limit for the map
   */
  public void setSizeLimit(int sizeLimit) {
    this.sizeLimit = sizeLimit;
  }

  public synchronized Object get(Object key) {

    if (containsKey(key))
      return map.get(key);

    return null;
  }

  public synchronized Object put(Object key, Object value) {
    return put(key, value, defaultTimeout);
  }

  public synchronized Object put(Object key, Object value, long milliseconds) {

    // do cleanup
    if (sizeLimit != 0 && map.size() > sizeLimit * 2) {
      // Checked before inserting, so with limit 50 the map grows to 101 before a put trims it back
      // to 50, then adds one.
      clean(sizeLimit);
    }
    else {
      counter++;
      // Masking keeps counter in 0..255, so clean() runs on every 256th put that does not
      // truncate.
      counter = counter & 0xFF;
      if (counter == 0)
        clean();
    }

    Object previous = map.put(key, value);
    // Drops the key's old expiry time, so re-putting a key restarts its timeout.
    expiryMap.values().remove(key);
    long expires = milliseconds + System.currentTimeMillis();
    // Two puts in the same millisecond with equal timeouts get times T and T+1.
    while (expiryMap.containsKey(new Long(expires)))
      expires++;
    expiryMap.put(new Long(expires), key);
    return previous;
  }

  public synchronized void putAll(Map map) {
    Set entries = map.entrySet();
    Iterator it = entries.iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      put(entry.getKey(), entry.getValue());
    }
  }

  public void clear() {
    throw new UnsupportedOperationException();
  }

  public int size() {
    return map.size();
  }

  public boolean isEmpty() {
    return map.isEmpty();
  }

  public synchronized boolean containsKey(Object key) {
    return map.containsKey(key);
  }

  public synchronized boolean containsValue(Object value) {
    return map.containsValue(value);
  }

  public Collection values() {
    return Collections.unmodifiableCollection(map.values());
  }

  public Set keySet() {
    return Collections.unmodifiableSet(map.keySet());
  }

  public Set entrySet() {

    return Collections.unmodifiableSet(map.entrySet());
  }

  public Object remove(Object key) {
    throw new UnsupportedOperationException();
  }

  /**
   * Only one listener is kept; registering again replaces it.
   */
  public void registerConstrainedMapListener(ConstrainedMapListener listener) {
    this.listener = listener;
  }
}
