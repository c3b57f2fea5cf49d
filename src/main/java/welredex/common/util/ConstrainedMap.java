package welredex.common.util;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Map;

/**
 * A map whose entries expire after a timeout and may be dropped when the map grows too large. The
 * listener is told about each removal.
 */
public interface ConstrainedMap extends Map {

  interface ConstrainedMapListener extends EventListener {
    void mappingExpired(ConstrainedMapEvent e);
    void mappingTruncated(ConstrainedMapEvent e);
  }

  void registerConstrainedMapListener(ConstrainedMapListener l);

  /**
   * Defines the default timeout in milliseconds
   */
  void setDefaultTimeout(long milliseconds);

  /**
   * Defines the size limit for the map
   */
  void setSizeLimit(int sizeLimit);

  /**
   * Add an entry to the map that will time out after the given milliseconds
   */
  Object put(Object key, Object value, long milliseconds);

  class ConstrainedMapEvent extends EventObject {
    private int id;
    private Object key;
    private Object value;
    /**
     * The EXPIRED and TRUNCATED codes are returned by getID to tell the two kinds of removal
     * apart.
     */
    public static int EXPIRED = 0;    // value too old
    public static int TRUNCATED = 1; // map too large

    public ConstrainedMapEvent (Object source, int id, Object key, Object value) {
      super(source);
      this.id = id;
      this.key = key;
      this.value = value;
    }

    public int getID() { return id; }

    public Object getKey() { return key; }

    public Object getValue() { return value; }
  }
}
