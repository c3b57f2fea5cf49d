package welredex.message.msg;

import welredex.message.MessageBean;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Message whose body is either taken from a MessageBean (incoming) or built in memory by a
 * subclass (outgoing). Header fields and typed properties are held in plain fields and a HashMap.
 */
public class MessageMA implements QAMessage {
   /**
    *
    * The methods that must be implemented for an Acknowledgement Listener.
    */
   public interface AcknowledgementListener extends EventListener {
      /**
       * Called by acknowledge() with the message being acknowledged; any MessageException it
       * throws reaches the caller of acknowledge().
       */
      public void acknowledge(QAMessage msg) throws MessageException;
   }

   /**
    * When non-null, subclasses read the body from this bean and treat the message as incoming.
    */
   protected MessageBean bean;

   public MessageMA() {
      super();
   }

   /**See the interface comments.
   *@see QAMessage#getMessageBean
   */
   public MessageBean getMessageBean() {
       return bean;
   }

   /**See the interface comments.
   *@see QAMessage#setMessageBean
   */
   public void setMessageBean(MessageBean bean) {
       this.bean = bean;
   }

   /**See the interface comments.
   *@see QAMessage#getMessageID
   */
   public String getMessageID() throws MessageException {
      return msgID;
   }

   /**See the interface comments.
   *@see QAMessage#setMessageID
   */
   public void setMessageID(String msgID) throws MessageException {
      this.msgID = msgID;
   }

   /**See the interface comments.
   *@see QAMessage#getTimestamp
   */
   public long getTimestamp() throws MessageException {
      return ts;
   }

   /**See the interface comments.
   *@see QAMessage#setTimestamp
   */
   public void setTimestamp(long ts) throws MessageException {
      this.ts = ts;
   }

   /**See the interface comments.
   *@see QAMessage#setInReplyToID
   */
   public void setInReplyToID(String corrId) throws MessageException {
       // The in-reply-to ID and the correlation ID share the corrID field, so setting one replaces
       // the other.
       this.corrID = corrId;
   }

   public void setCorrelationID(String corrId) throws MessageException {

      this.corrID = corrId;
   }

   public void setCorrelationIDAsBytes(byte[] corrid) throws MessageException {
       // The bytes are decoded with the platform default charset, so the same bytes can give
       // different IDs on different hosts.
       this.corrID = new String(corrid);
   }

   public String getCorrelationID() throws MessageException {
       return corrID;
   }

   /**See the interface comments.
   *@see QAMessage#getInReplyToID
   */
   public String getInReplyToID() throws MessageException {
       return corrID;
   }

   public QAAddress getReplyToAddress() throws MessageException {
       return replyTo;
   }

   public void setReplyToAddress(QAAddress replyTo) throws MessageException {
       this.replyTo = replyTo;
   }

   public QAAddress[] getAddress() throws MessageException {
       return dest;
   }

   /**See the interface comments.
   *@see QAMessage#setAddress
   */
   public void setAddress(QAAddress[] address) throws MessageException {
       this.dest = address;
   }

   public int getDeliveryMode() throws MessageException {
       return this.dm;
   }

   public void setDeliveryMode(int delMode) throws MessageException {
       this.dm = delMode;
   }

   /**See the interface comments.
   *@see QAMessage#getRedelivered
   */
   public boolean getRedelivered() throws MessageException {
      return redelivered;
   }

   /**See the interface comments.
   *@see QAMessage#setRedelivered
   */
   public void setRedelivered(boolean redelivered) throws MessageException {
      this.redelivered = redelivered;
   }

   public String getType() throws MessageException {
      return type;
   }

   public void setType(final String type) throws MessageException {
      this.type = type;
   }

   /**See the interface comments.
   *@see QAMessage#getExpiration
   */
   public long getExpiration() throws MessageException {
       return expiration;
   }

   /**See the interface comments.
   *@see QAMessage#setExpiration
   */

   public void setExpiration(long expiration) throws MessageException {
       this.expiration = expiration;
   }

   /**See the interface comments.
   *@see QAMessage#getPriority
   */
   public int getPriority() throws MessageException {
       return priority;
   }

   /**See the interface comments.
   *@see QAMessage#setPriority
   */
   public void setPriority(int priority) throws MessageException {
       this.priority = priority;
   }


   ////////////////////////////////////////////////////////////////////////
   //                      Property Methods                              //
   ////////////////////////////////////////////////////////////////////////

   /**See the interface comments.
   *@see QAMessage#clearProperties
   */
   public void clearProperties() throws MessageException {
      props.clear ();
   }


   /**See the interface comments.
   *@see QAMessage#propertyExists
   */
   public boolean propertyExists(String name) throws MessageException {
       return props.containsKey(name);
   }

   /**See the interface comments.
   *@see QAMessage#getBooleanProperty
   */
   public boolean getBooleanProperty(String name) throws MessageException {
      Object obj = getVerifyBooleanProperty(name);

      // Only a stored Boolean or the strings "true" and "false", in any case, convert; strings
      // such as "yes" or "1" are rejected.
      if (obj instanceof Boolean)
          return ((Boolean)obj).booleanValue();
      else if (obj instanceof String) {
          String str = (String)obj;

          if ("true".equalsIgnoreCase(str))
              return true;
          else if ("false".equalsIgnoreCase(str))
              return false;
      }

      // A missing property reaches here as null, so it raises MessageFormatException instead of
      // returning false.
      throw new MessageFormatException("Cannot be converted to boolean: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getByteProperty
   */
   public byte getByteProperty(String name) throws MessageException {
      Object obj = getVerifyIntegerProperty(name);
      // Only a stored Byte or a parseable String is accepted; a wider stored type such as Integer
      // is rejected even when its value fits.
      if (obj instanceof Byte)
          return ((Byte)obj).byteValue();
      else if (obj instanceof String) {
          try {
             return Byte.parseByte((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to byte: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getShortProperty
   */
   public short getShortProperty(String name) throws MessageException {
      Object obj = getVerifyIntegerProperty(name);
      // Byte widens to short; Integer and Long are never narrowed, so a stored Integer 5 is
      // rejected here.
      if (obj instanceof Byte)
          return (short) ((Byte)obj).byteValue();
      if (obj instanceof Short)
          return ((Short)obj).shortValue();
      else if (obj instanceof String) {
          try {
             return Short.parseShort((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to short: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getIntProperty
   */
   public int getIntProperty(String name) throws MessageException {
      Object obj = getVerifyIntegerProperty(name);
      // Byte and Short widen to int; a stored Long is rejected even if small.
      if (obj instanceof Byte)
          return (int) ((Byte)obj).byteValue();
      if (obj instanceof Short)
          return (int) ((Short)obj).shortValue();
      if (obj instanceof Integer)
          return ((Integer)obj).intValue();
      else if (obj instanceof String) {
          try {
             return Integer.parseInt((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to int: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getLongProperty
   */
   public long getLongProperty(String name) throws MessageException {
      Object obj = getVerifyIntegerProperty(name);
      // Accepts every stored integer type; each one widens to long without loss.
      if (obj instanceof Byte)
          return (long) ((Byte)obj).byteValue();
      if (obj instanceof Short)
          return (long) ((Short)obj).shortValue();
      if (obj instanceof Integer)
          return (long) ((Integer)obj).intValue();
      if (obj instanceof Long)
          return ((Long)obj).longValue();
      else if (obj instanceof String) {
          try {
             return Long.parseLong((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to long: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getFloatProperty
   */
   public float getFloatProperty(String name) throws MessageException {
      Object obj = getVerifyFloatingPointProperty(name);
      // A stored Double is not narrowed, so only Float or a parseable String succeeds.
      if (obj instanceof Float)
          return ((Float)obj).floatValue();
      else if (obj instanceof String) {
          try {
             return Float.parseFloat((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to float: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getDoubleProperty
   */
   public double getDoubleProperty(String name) throws MessageException {
      Object obj = getVerifyFloatingPointProperty(name);
      // A stored Float widens to double, so setFloatProperty followed by getDoubleProperty works
      // but the reverse order does not.
      if (obj instanceof Double)
          return ((Double)obj).doubleValue();
      if (obj instanceof Float)
          return (double) ((Float)obj).floatValue();
      else if (obj instanceof String) {
          try {
             return Double.parseDouble((String)obj);
          } catch (NumberFormatException e) {}
      }

      throw new MessageFormatException("Cannot be converted to double: " + obj);
   }

   /**See the interface comments.
   *@see QAMessage#getStringProperty
   */
   public String getStringProperty(String name) throws MessageException {
      // Any stored type comes back through toString(), so an Integer 42 reads as "42"; a missing
      // name or a null value gives null.
      Object obj = props.get(name);
      if (obj == null)
          return null;

      return (obj == null) ? null : obj.toString();
   }

   /**See the interface comments.
   *@see QAMessage#getObjectProperty
   */
   public Object getObjectProperty(String name) throws MessageException {
      return props.get(name);
   }

   /**See the interface comments.
   *@see QAMessage#getPropertyNames
   */
   public Enumeration getPropertyNames() throws MessageException {

       return new Enumeration() {
           // The iterator runs over the live key set, so adding or removing properties while
           // enumerating makes HashMap's iterator throw ConcurrentModificationException.
           Iterator iter = props.keySet().iterator();

           public boolean hasMoreElements() {
               return iter.hasNext();
           }

           public Object nextElement() {
               return iter.next();
           }
       };
   }

   /**See the interface comments.
   *@see QAMessage#setBooleanProperty
   */
   public void setBooleanProperty(String name, boolean value) throws MessageException {
      props.put(name, value ? Boolean.TRUE : Boolean.FALSE);
   }

   /**See the interface comments.
   *@see QAMessage#setByteProperty
   */
   public void setByteProperty(String name, byte value) throws MessageException {
      props.put(name, new Byte(value));
   }

   /**See the interface comments.
   *@see QAMessage#setShortProperty
   */
   public void setShortProperty(String name, short value) throws MessageException {
      props.put(name, new Short(value));
   }

   /**See the interface comments.
   *@see QAMessage#setIntProperty
   */
   public void setIntProperty(String name, int value) throws MessageException {
      props.put(name, new Integer(value));
   }

   /**See the interface comments.
   *@see QAMessage#setLongProperty
   */
   public void setLongProperty(String name, long value) throws MessageException {
      props.put(name, new Long(value));
   }

   /**See the interface comments.
   *@see QAMessage#setFloatProperty
   */
   public void setFloatProperty(String name, float value) throws MessageException {
      props.put(name, new Float(value));
   }

   /**See the interface comments.
   *@see QAMessage#setDoubleProperty
   */
   public void setDoubleProperty(String name, double value) throws MessageException {
      props.put(name, new Double(value));
   }

   /**See the interface comments.
   *@see QAMessage#setStringProperty
   */
   public void setStringProperty(String name, String val) throws MessageException {
      props.put(name, val);
   }

   /**See the interface comments.
   *@see QAMessage#setObjectProperty
   */
   public void setObjectProperty(String name, Object val) throws MessageException {
      // A null value is stored under the name, so propertyExists() returns true while every
      // numeric and boolean getter throws for it.
      if (val == null)
          props.put(name, null);
      else {
          // Only the types that the typed getters know how to convert may be stored; anything else
          // is rejected before it reaches the map.
          if (val instanceof String ||
              val instanceof Boolean ||
              val instanceof Byte ||
              val instanceof Short ||
              val instanceof Integer ||
              val instanceof Long ||
              val instanceof Float ||
              val instanceof Double)
              props.put(name, val);
          else
              throw new MessageFormatException("Unsupported object type: " + val.getClass());
      }
   }

   /**See the interface comments.
   *@see QAMessage#acknowledge
   */
   public void acknowledge() throws MessageException {
      // Without a listener this does nothing, so acknowledging a message that has none is silently
      // accepted.
      if (ackListener != null)
        ackListener.acknowledge(this);
   }


   /**See the interface comments.
   *@see QAMessage#clearBody
   */
   public void clearBody() throws MessageException {
      // should be overridden by subclasses
   }

   /** Sets the {@link welredex.message.msg.MessageMA.AcknowledgementListener
    * {@code AcknowledgementListener}} for this message.
    */
   public void setAcknowledgementListener(AcknowledgementListener ackListener) {
      this.ackListener = ackListener;
   }

   /** Gets the {@link welredex.message.msg.MessageMA.AcknowledgementListener
    * {@code AcknowledgementListener}} for this message.
    */
   public AcknowledgementListener getAcknowledgementListener() {
      return ackListener;
   }

   ///////////////////// protected methods ////////////////////////////

   /** Checks if the message body is readable. Throws {@code MessageNotReadableException} if not readable.
    */
   protected void checkIsReadable() throws MessageNotReadableException, MessageFormatException {
      // Subclasses call this before reading the body.
      if (readable == false)
          throw new MessageNotReadableException("Not readable");
   }

   /** Checks if the message body is writeable.
    * Throws {@code MessageNotWriteableException} if not writeable.
    */
   protected void checkIsWriteable() throws MessageNotWriteableException {
      // Subclasses call this before changing the body.
      if (writeable == false)
          throw new MessageNotWriteableException("Not writeable");
   }

   /** Sets the message body read only, indicating that the message is a incoming message.
    */
   public void setReadOnly() {
      readable = true;
      writeable = false;
   }

   /** Sets the message body write only, indicating that the message is a outgoing message.
    */
   protected void setWriteOnly() {
      readable = false;
      writeable = true;
   }

   /** Sets the message body readable and writeable, indicating that
    * the message is in the process of collecting data.
    */
   protected void setReadableWriteable() {
      readable = true;
      writeable = true;
   }

   ////////////////////////////////////////////////////////////////////////
   //                     Methods for retrieving msg attributes          //
   ////////////////////////////////////////////////////////////////////////

   public Object getVerifyBooleanProperty(String name) {
      // A missing name and a name stored with null both come back as null, which the typed getters
      // then reject.
      if (props.containsKey(name) == false)
          return null;

      return props.get(name);
   }

   public Object getVerifyFloatingPointProperty(String name) {
      if (props.containsKey(name) == false)
          return null;

      return props.get(name);
   }

   public Object getVerifyIntegerProperty(String name) {
      if (props.containsKey(name) == false)
          return null;

      return props.get(name);
   }

   private String msgID;
   private String corrID;

   private QAAddress replyTo;
   private QAAddress[] dest;
   private int dm;

   /**
    * Priority starts at 4 unless it is set.
    */
   private int priority = 4;
   private boolean redelivered;
   private String type;

   private long ts;
   private long expiration;
   /** Map contains the Properties for this object.
    */
   private HashMap props = new HashMap();

   /**
    * Both flags start true, so a new message can be read and written until one of the set methods
    * narrows it.
    */
   private boolean readable = true;
   private boolean writeable = true;

   private AcknowledgementListener ackListener;



}
