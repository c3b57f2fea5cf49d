package welredex.message.qa;

/**
 * A message whose body is a stream of bytes in big-endian layout. A new message is written
 * first; reset() switches it to reading from the start.
 */
public interface QABinaryMessage extends QAMessage {

   public boolean readBoolean() throws QAMessageException;

   public byte readByte() throws QAMessageException;

   public short readShort() throws QAMessageException;

   public char readChar() throws QAMessageException;

   public int readInt() throws QAMessageException;

   public long readLong() throws QAMessageException;

   public float readFloat() throws QAMessageException;

   public double readDouble() throws QAMessageException;

   /**
    * Reads the next bytes into data, at most its length; -1 at the end.
    */
   public int readBytes(byte[] data) throws QAMessageException;

   /**
    * Reads at most length bytes into data from index 0; -1 at the end.
    */
   public int readBytes(byte[] data, int length) throws QAMessageException;

   public void writeBoolean(boolean value) throws QAMessageException;

   public void writeByte(byte value) throws QAMessageException;

   public void writeShort(short value) throws QAMessageException;

   public void writeChar(char value) throws QAMessageException;

   public void writeInt(int value) throws QAMessageException;

   public void writeLong(long value) throws QAMessageException;

   public void writeFloat(float value) throws QAMessageException;

   public void writeDouble(double value) throws QAMessageException;

   public void writeUTF(String value) throws QAMessageException;

   public void writeBytes(byte[] data, int offset, int length) throws QAMessageException;

   /**
    * Ends writing and moves the read position back to the start of the body.
    */
   public void reset() throws QAMessageException;

   /**
    * The body length in bytes.
    */
   public long getBodyLength() throws QAMessageException;
}
