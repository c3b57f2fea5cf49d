package welredex.qanywhere.serverstore;

/**
 * Message containing a string of characters.
 */
public interface QATextMessage
    extends QAMessage
{
    /*---------------------------------------------------------------
      Methods for extending the QAMessage interface.
      ---------------------------------------------------------------*/

    /**
     * Gets the message body as a string.
     *
     * @return String for the message payload.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public String getText() throws QAException;

    /**
     * Gets the number of characters in the message body.
     *
     * <P>Note: This value can be used as the length parameter in the readText
     * method.
     *
     * @return The number of characters in the message body.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public long getTextLength() throws QAException;

    /**
     * Puts the message body in read-only mode and repositions the stream to the
     * beginning.
     *
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void reset() throws QAException;

    /*---------------------------------------------------------------
      Methods for reading from the QATextMessage.
      ---------------------------------------------------------------*/

    /**
     * Reads a String field from the message body. The length parameter
     * indicates the number of characters to be read.
     *
     * <P>This method is used with getTextLength(). This method is useful when
     * the message contains large amounts of text and the application does not
     * want all of it read into a buffer at once.
     *
     * @param length The number of characters to read.
     * @return The String read.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public String readText(int length) throws QAException;


    /*---------------------------------------------------------------
      Methods for writing to the QATextMessage.
      ---------------------------------------------------------------*/

    /**
     * Sets the message body to the given String.
     *
     * @param body The String value to set as the body of this message.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void setText(String body) throws QAException;

    /**
     * Writes a String to the message body.
     *
     * @param value The String to be written to the message.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void writeText(String value) throws QAException;

    /**
     * Writes a portion of a String to the message stream.
     *
     * @param value The String to be written to the message.
     * @param length Number of characters to write.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void writeText(String value, int length) throws QAException;

    /**
     * Writes a portion of a String to the message stream.
     *
     * @param value - The String containing the characters to be written.
     * @param offset - Position in the String to start writing.
     * @param length - Number of characters to write.
     * @exception QAException Some internal error, or the service may be unavailable.
     */
    public void writeText(String value,
                          int offset,
                          int length)
	throws QAException;
}
