package welredex.qanywhere.serverstore;

import java.util.Date;
import java.util.Enumeration;

/**
 * This is the base interface for QAnywhere message types. QAnywhere provides
 * three different types of messages, QAMessage, QATextMessage, and
 * QABinaryMessage. QAMessage consists of a header and an optional set of
 * properties which can be used as parameters. QABinaryMessage objects allow
 * you to send messages that contain data in other-than-text format.
 * QATextMessage objects allow you to send messages with textual data.
 */
public interface QAMessage
{

    /**
     * Clears the contents of the message properties.
     *
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
     public void clearProperties () throws QAException;

    /**
     * Gets the queue address of the destination.
     *
     * @return a String containing the Destination address.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public String getAddress() throws QAException;

    /**
     * Returns the value of a boolean message property.
     *
     * @param name  A String containing the name of the property to be
     * retrieved.
     * @return the boolean value of the property is returned.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     *
     */
    public boolean getBooleanProperty (String name) throws QAException;

    /**
     * Returns the value of a byte message property.
     *
     * @param name  A String containing the name of the property to be
     * retrieved.
     * @return the byte value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public byte getByteProperty (String name) throws QAException;

    /**
     * Returns the value of a short message property.
     *
     * @param name  A String containing the name of the property to be
     * retrieved.
     * @return the short value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public short getShortProperty (String name) throws QAException;

    /**
     * Returns the value of an int message property.
     *
     * @param name  A String containing the name of the property to be
     * retrieved.
     * @return the int value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public int getIntProperty (String name) throws QAException;

    /**
     * Returns the value of a long message property.
     *
     * @param name  A String containing the name of the property to be
     * retrieved.
     * @return the long value of the property is returned.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     *
     */
    public long getLongProperty (String name) throws QAException;

    /**
     * Returns the value of a float message property.
     *
     * @param name  A String containing the name of the property to be retrieved.
     * @return the float value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public float getFloatProperty (String name) throws QAException;

    /**
     * Returns the value of a double message property.
     *
     * @param name  A String containing the name of the property to be retrieved.
     * @return the double value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public double getDoubleProperty (String name) throws QAException;

    /**
     * Returns the value of a String message property.
     *
     * @param name  A String containing the name of the property to be retrieved.
     * @return the String value of the property is returned.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     *
     */
    public String getStringProperty (String name) throws QAException;

    /**
     * Returns all the property names for this message.
     *
     * @return an Enumeration of all the names of property values.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public Enumeration getPropertyNames () throws QAException;

    /**
     * Returns the expiration time of the message.
     *
     * @return java.util.Date for the message expiration.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public Date getExpiration () throws QAException;

    /**
     * Gets a messageID to the message for which this message is a reply.
     *
     * @return a String containing the inReplyToID.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public String getInReplyToID () throws QAException;

    /**
     * Gets the message identification string.
     *
     * @return A String containing the messageID.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public String getMessageID () throws QAException;

    /**
     * Gets the message priority.
     *
     * @return the priority value.
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public int getPriority () throws QAException;

    /**
     * Returns an indication that the message delivery failed once and is being
     * attempted again.
     * @return boolean indicating redelivery has been attempted.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public boolean getRedelivered () throws QAException;

    /**
     * Gets the queueAddress of the replyTo destination for the message.
     *
     * @return a String containing the replyTo destination.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     *
     */
    public String getReplyToAddress () throws QAException;

    /**
     * Gets the message timestamp.
     *
     * @return a Date for the message timestamp.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */
    public Date getTimestamp () throws QAException;

    /**
     * Check and see if a property is set or not.
     *
     * @param name  A String naming the property.
     *
     * @return  a boolean value.
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     */

    public boolean propertyExists (String name) throws QAException;

    /**
     * Sets a queue address for a message.
     *
     * @param addr  A String specifying the destination.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setAddress (String addr) throws QAException;

    /**
     * Sets a boolean message property.
     *
     * @param name  A String containing the name of the property to be published.
     *
     * @param value A boolean value to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setBooleanProperty (String name, boolean value) throws QAException;

    /**
     * Sets a byte message property.
     *
     * @param name  A String containing the name of the property to be published.
     *
     * @param value A byte to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be
     * unavailable.
     *
     */
    public void setByteProperty (String name, byte value) throws QAException;

    /**
     * Sets a short message property.
     *
     * @param name  A String containing the name of the property to be
     * published.
     *
     * @param value A short to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void setShortProperty (String name, short value) throws QAException;


    /**
     * Sets an int message property.
     *
     * @param name A String containing the name of the property to be published.
     *
     * @param value An int to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setIntProperty (String name, int value) throws QAException;

    /**
     * Sets a long message property.
     *
     * @param name A String containing the name of the property to be published.
     *
     * @param value A long to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setLongProperty (String name, long value) throws QAException;

    /**
     * Sets a float message property.
     *
     * @param name A String containing the name of the property to be published.
     *
     * @param value A float to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setFloatProperty (String name, float value) throws QAException;

    /**
     * Sets a double message property.
     *
     * @param name A String containing the name of the property to be published.
     *
     * @param value A double to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setDoubleProperty (String name, double value) throws QAException;


    /**
     * Sets a String message property.
     *
     * @param name A String containing the name of the property to be published.
     *
     * @param value A String to be assigned to the property.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setStringProperty (String name, String value) throws QAException;

    /**
     * Sets a messageID to which the message is a reply.
     *
     * @param inReplyToID A String containing the inReplyToID.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setInReplyToID (String inReplyToID) throws QAException;

    /**
     * Sets a message's priority level.
     *
     * @param priority An integer priority value.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     *
     */
    public void setPriority (int priority) throws QAException;


    /**
     * Sets a replyTo address for a message.
     *
     * @param replyToAddr A String naming the replyTo address.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void setReplyToAddress (String replyToAddr) throws QAException;

}
