package welredex.message.qa;

/**
 * Destination of a message: a client (store) id plus an optional native address, the queue inside
 * that store. The flattened form is "address\nativeAddress", or just "address" when there is no
 * native part; {@link #unflatten(String)} reads it back.
 */
public class QAAddress {

   /**
    * One-part form: the address alone, without a native address.
    */
   public QAAddress(String address) {
      this(address, null);
   }

   public QAAddress(String address, String nativeAddress) {
      this.address = address;
      this.nativeAddress = nativeAddress;
   }

   /**
    * The client or store id.
    */
   public String getAddress() {
      return address;
   }

   /**
    * The destination inside the client, or null for the one-part form.
    */
   public String getNativeAddress() {
      return nativeAddress;
   }

   /**
    * Parses the flattened form, splitting at the first backslash: "c1\q\x" gives address "c1" and
    * native address "q\x", "c1" gives "c1" with no native address. A string with no client part
    * (null, empty, or beginning with the backslash) gives null.
    */
   public static QAAddress unflatten(String flat) {
      if (flat == null || flat.length() == 0 || flat.charAt(0) == '\\')
         return null;

      int index = flat.indexOf('\\');
      if (index < 0)
         return new QAAddress(flat);
      return new QAAddress(flat.substring(0, index), flat.substring(index + 1));
   }

   /**
    * The flattened form, which unflatten turns back into an equal address.
    */
   public String toString() {
      if (nativeAddress == null)
         return String.valueOf(address);
      return address + "\\" + nativeAddress;
   }

   /**
    * Equal when both parts are equal, case included.
    */
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof QAAddress))
         return false;

      QAAddress other = (QAAddress)obj;
      return same(address, other.address) && same(nativeAddress, other.nativeAddress);
   }

   public int hashCode() {
      int h = (address == null) ? 0 : address.hashCode();
      return 31 * h + ((nativeAddress == null) ? 0 : nativeAddress.hashCode());
   }

   private static boolean same(String a, String b) {
      return (a == null) ? b == null : a.equals(b);
   }

   private final String address;
   private final String nativeAddress;
}
