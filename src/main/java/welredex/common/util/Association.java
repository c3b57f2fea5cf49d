/*
 * Holds one key and its value as a read-only Map.Entry: the constructor rejects a null key and
 * setValue always throws.
 */
package welredex.common.util;

import java.io.Serializable;
import java.util.Map;

public final class Association implements Map.Entry, Serializable {
  Object key;
  Object val;

  public boolean equals(Object o) {
    if (!(o instanceof Association))
      return false;
    Association a = (Association) o;
    // keys must be non-null so a.key must be non-null
    if (!key.equals(a.key))
      return false;
    // A null value equals only a null value; keys are never null, so key.equals needs no null
    // check.
    if (val == null)
      return a.val == null;
    return val.equals(a.val);
  }

  public Object getKey() {
    return key;
  }

  public Object getValue() {
    return val;
  }

  public int hashCode() {
    // XORs the key and value hashes, taking 0 for a null value, per the Map.Entry contract.
    return key.hashCode() ^ ((val == null) ? 0 : val.hashCode());
  }

  public Object setValue(Object value) {
    throw new UnsupportedOperationException("Association value is read-only");
  }

  public Association(Object key, Object value) {
    if (key == null)
      throw new IllegalArgumentException("Key must be non-null");
    this.key = key;
    this.val = value;
  }
}
