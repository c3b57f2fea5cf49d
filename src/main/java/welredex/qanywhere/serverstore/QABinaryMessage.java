package welredex.qanywhere.serverstore;

/**
 * Message containing a stream of Java primitives.
 */
public interface QABinaryMessage
    extends QAMessage
{
    /*---------------------------------------------------------------
      Methods for extending the QAMessage interface.
      ---------------------------------------------------------------*/

    /**
     * Get the number of bytes in the message body.
     *
     * <P>Note: Use this as the length parameter in the readBinary(byte[], int)
     * method or increment this value when writing bytes in writeBinary(byte[]).
     *
     * @return The number of bytes of data in the message.
     * @exception QAException Some internal error.
     */
    public long getBodyLength() throws QAException;

    /*---------------------------------------------------------------
      Methods for reading from the QABinaryMessage.
      ---------------------------------------------------------------*/

    /**
     * Reads a Java boolean value from the message.
     *
     * @return The Java boolean read.
     * @exception QAException Some internal error.
     */
    public boolean readBoolean() throws QAException;

    /**
     * Reads a Java byte value from the message.
     *
     * @return The Java byte read.
     * @exception QAException Some internal error.
     */
    public byte readByte() throws QAException;

    /**
     * Reads a Java char value from the message.
     *
     * @return The Java char read.
     * @exception QAException Some internal error.
     */
    public char readChar() throws QAException;

    /**
     * Reads a Java double value from the message.
     *
     * @return The Java double read.
     * @exception QAException Some internal error.
     */
    public double readDouble() throws QAException;

    /**
     * Reads a Java float value from the message.
     *
     * @return The Java float read.
     * @exception QAException Some internal error.
     */
    public float readFloat() throws QAException;

    /**
     * Reads a Java int value from the message.
     *
     * @return The Java int read.
     * @exception QAException Some internal error.
     */
    public int readInt() throws QAException;

    /**
     * Reads a Java long value from the message.
     *
     * @return The Java long read.
     * @exception QAException Some internal error.
     */
    public long readLong() throws QAException;

    /**
     * Reads a Java short value from the message.
     *
     * @return The Java short read.
     * @exception QAException Some internal error.
     */
    public short readShort() throws QAException;

    /**
     * Reads a byte array field from the message.  readBinary reads a byte
     * array field from the message body. This call must be used to read the same
     * number of bytes written with a corresponding writeBinary call. If not,
     * results will be unpredictable. readBinary will stop reading if the end of
     * the Binary is reached.
     *
     * @param value - The buffer into which the data is read.
     * @return The number of bytes read or -1 if there is no data left
     * @exception QAException Some internal error.
     */
     public int readBinary(byte[] value) throws QAException;

    /**
     * Reads a portion of the message stream.  readBinary reads a byte array
     * field from the message body. The length parameter indicates the number of
     * bytes to be read.  This call must be used to read the same number of
     * bytes written with a corresponding writeBinary call. If not, results will
     * be unpredictable. readBinary will stop reading if the end of the Binary
     * is reached.
     *
     * @param value - The buffer into which the data is read.
     * @param length - The number of bytes to read.
     * @return The number of bytes read or -1 if there is no data left
     * @exception QAException Some internal error.
     */
    public int readBinary(byte[] value, int length) throws QAException;

    /**
     * Puts the message body in read-only mode and repositions the stream to the
     * beginning.
     * @exception QAException Some internal error.
     */
    public void reset() throws QAException;


    /*---------------------------------------------------------------
      Methods for writing to the QABinaryMessage.
      ---------------------------------------------------------------*/

    /**
     * Writes a boolean to the message.
     *
     * @param value - the boolean value to be written.
     * @exception QAException Some internal error.
     */
    public void writeBoolean(boolean value) throws QAException;

    /**
     * Writes a byte to the messages.
     *
     * @param value - the byte value to be written.
     * @exception QAException Some internal error.
     */
    public void writeByte(byte value) throws QAException;

    /**
     * Writes a char to the messages.
     *
     * @param value - the char value to be written.
     * @exception QAException Some internal error.
     */
    public void writeChar(char value) throws QAException;

    /**
     * Writes a double to the messages.
     *
     * @param value - the double value to be written.
     * @exception QAException Some internal error.
     */
    public void writeDouble(double value) throws QAException;

    /**
     * Writes a float to the messages.
     *
     * @param value - the float value to be written.
     * @exception QAException Some internal error.
     */
    public void writeFloat(float value) throws QAException;

    /**
     * Writes an int to the messages.
     *
     * @param value - the int value to be written.
     * @exception QAException Some internal error.
     */
    public void writeInt(int value) throws QAException;

    /**
     * Writes a long to the messages.
     *
     * @param value - the long value to be written.
     * @exception QAException Some internal error.
     */
    public void writeLong(long value) throws QAException;

    /**
     * Writes a short to the messages.
     *
     * @param value - the short value to be written.
     * @exception QAException Some internal error.
     */
    public void writeShort(short value) throws QAException;

    /**
     * Writes a String to the messages.
     *
     * @param value - the String value to be written.
     * @exception QAException Some internal error.
     */
    public void writeString(String value) throws QAException;

    /**
     * Writes a byte array to the message.  writeBinary writes a byte array
     * field into the message body. The buffer is written in the same order as
     * in the buffer.
     *
     * @param value - The byte array to be written.
     * @exception QAException Some internal error.
     */
    public void writeBinary(byte[] value) throws QAException;

    /**
     * Writes a portion of a byte array to the message. writeBinary writes a
     * portion of a byte array in the message body.
     *
     * @param value - The byte array containing the bytes to be written.
     * @param offset - Position in the byte array to start writing.
     * @param length - Number of bytes to write.
     * @exception QAException Some internal error.
     */
    public void writeBinary(byte[] value,
                            int offset,
                            int length)
	throws QAException;

}
