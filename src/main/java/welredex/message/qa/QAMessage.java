package welredex.message.qa;

import welredex.message.MessageBean;

import java.util.Enumeration;

/**
 * A message of the internal message API: header fields, typed properties and, in the
 * subinterfaces, a text or binary body. Times are milliseconds since the epoch.
 */
public interface QAMessage {

   /**
    * The stored message this one was read from, or null for a message built in memory.
    */
   public MessageBean getMessageBean();

   /**
    * Sets the stored message the body is read from; null detaches the message from the store.
    */
   public void setMessageBean(MessageBean bean);

   public String getMessageID() throws QAMessageException;

   public void setMessageID(String msgID) throws QAMessageException;

   public long getTimestamp() throws QAMessageException;

   public void setTimestamp(long ts) throws QAMessageException;

   /**
    * The id of the message this one replies to.
    */
   public String getInReplyToID() throws QAMessageException;

   public void setInReplyToID(String id) throws QAMessageException;

   public QAAddress getReplyToAddress() throws QAMessageException;

   public void setReplyToAddress(QAAddress replyTo) throws QAMessageException;

   /**
    * The destinations of the message.
    */
   public QAAddress[] getAddress() throws QAMessageException;

   public void setAddress(QAAddress[] address) throws QAMessageException;

   public boolean getRedelivered() throws QAMessageException;

   public void setRedelivered(boolean redelivered) throws QAMessageException;

   /**
    * The time the message expires; zero or less means never.
    */
   public long getExpiration() throws QAMessageException;

   public void setExpiration(long expiration) throws QAMessageException;

   public int getPriority() throws QAMessageException;

   public void setPriority(int priority) throws QAMessageException;

   public void clearProperties() throws QAMessageException;

   public boolean propertyExists(String name) throws QAMessageException;

   public boolean getBooleanProperty(String name) throws QAMessageException;

   public byte getByteProperty(String name) throws QAMessageException;

   public short getShortProperty(String name) throws QAMessageException;

   public int getIntProperty(String name) throws QAMessageException;

   public long getLongProperty(String name) throws QAMessageException;

   public float getFloatProperty(String name) throws QAMessageException;

   public double getDoubleProperty(String name) throws QAMessageException;

   public String getStringProperty(String name) throws QAMessageException;

   public Object getObjectProperty(String name) throws QAMessageException;

   /**
    * The names of all properties, as Strings.
    */
   public Enumeration getPropertyNames() throws QAMessageException;

   public void setBooleanProperty(String name, boolean value) throws QAMessageException;

   public void setByteProperty(String name, byte value) throws QAMessageException;

   public void setShortProperty(String name, short value) throws QAMessageException;

   public void setIntProperty(String name, int value) throws QAMessageException;

   public void setLongProperty(String name, long value) throws QAMessageException;

   public void setFloatProperty(String name, float value) throws QAMessageException;

   public void setDoubleProperty(String name, double value) throws QAMessageException;

   public void setStringProperty(String name, String value) throws QAMessageException;

   /**
    * Sets a property from a String, Boolean, Byte, Short, Integer, Long, Float or Double, or null.
    */
   public void setObjectProperty(String name, Object value) throws QAMessageException;

   public void acknowledge() throws QAMessageException;

   /**
    * Empties the body and makes it writeable again.
    */
   public void clearBody() throws QAMessageException;
}
