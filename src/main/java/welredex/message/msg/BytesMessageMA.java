/*
 * Implements a binary message body that is written as a sequence of big-endian primitive values
 * and read back in the same order. Writes go through a DataOutputStream over an in-memory buffer
 * that is created on first use. reset() copies that buffer into a byte array, opens a
 * DataInputStream on it and switches the message to read-only. When a message bean is attached,
 * reads instead pull raw bytes from the bean and decode them here, and reset() just rewinds the
 * bean. I/O and repository failures are rethrown as MessageException, and end of data as
 * MessageEOFException.
 */
package welredex.message.msg;

import welredex.message.qa.QABinaryMessage;
import welredex.objrepos.ObjectRepositoryException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class BytesMessageMA extends MessageMA implements QABinaryMessage {

  /**
   * A new message starts write-only; reset() is what later switches it to read-only so the typed
   * reads can be used.
   */
  public BytesMessageMA() {
    super();
    setWriteOnly();
  }

  public boolean readBoolean()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    checkIsReadable();
    try{
      if (bean != null){
        byte result[] = bean.readNextBytes(1);
        if (result == null || result.length == 0){ //may never happen
          throw new MessageEOFException("");
        }
        // Any nonzero byte reads as true and only 0 gives false, matching the single byte
        // DataOutputStream.writeBoolean stores.
        return result[0] == 0 ? false : true;
      }
      else{
        return ois.readBoolean();
      }
    }
    catch (EOFException e){
      // EOFException has to be caught before its superclass IOException. End of data becomes
      // MessageEOFException, while other failures become MessageException carrying only the
      // original message text.
      throw new MessageEOFException(e.getMessage());
    }
    catch (IOException e) {
      throw new MessageException(e.getMessage());
    }
    catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
    }
  }

  public byte readByte()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    checkIsReadable();
    try{
      if (bean != null){
        byte eofa[] = bean.readNextBytes(1);
        if (eofa == null || eofa.length == 0) //may never happen
          throw new MessageEOFException("");
        return eofa[0];
      }
      else
        return ois.readByte();
    }
    catch (EOFException e){
      throw new MessageEOFException(e.getMessage());
    }
    catch (IOException e){
      throw new MessageException(e.getMessage());
		}
     catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
    }

  }

  public int readUnsignedByte()
  throws MessageException, MessageNotReadableException, MessageEOFException{
   	// Masks the signed byte into 0..255, e.g. a stored byte -1 (0xFF) returns 255.
   	return readByte() & 0xFF;
  }

  public short readShort()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    checkIsReadable();
    try{
      short v = 0;
      if (bean != null){
        byte p[] = bean.readNextBytes(2);
        if (p == null || p.length < 2){ //may never happen
          throw new MessageEOFException("");
        }
        // Assembles the bytes most significant first, e.g. {0x01, 0xFF} gives 0x0100 | 0xFF = 511,
        // while {0xFF, 0x00} gives 0xFF00, which the compound |= narrows to short -256.
        for (int i = 0; i < 2; i++) { //short is 2 bytes, big-endian
          int shift = (2 - 1 - i) * 8;  //8 is as in Byte.SIZE
          v |= (p[i] & 0xFF) << shift;
        }
      }
      else{
        v = ois.readShort();
      }
      return v;
    }
    catch (EOFException e){
         throw new MessageEOFException(e.getMessage());
      }
      catch (IOException e) {
  		    throw new MessageException(e.getMessage());
  			}
      catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
      }
  }




  public int readUnsignedShort()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    // Reinterprets the signed short as 0..65535, e.g. -256 becomes 65280.
    return readShort() & 0xFFFF;
  }

  public char readChar()
  throws MessageException, MessageNotReadableException, MessageEOFException{
		checkIsReadable();
    try{
    	// On the bean path the two bytes are decoded by readShort, which converts repository
    	// errors itself; the cast keeps the same 16 bits as a char.
    	return (char) (bean != null
       		 ? (int) readShort()
            : ois.readChar());
    }
     catch(EOFException e){
      throw new MessageEOFException(e.getMessage());
     }
     catch(IOException e) {
      throw new MessageException(e.getMessage());
     }
  }

  public int readInt()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    checkIsReadable();
    try{
  int v = 0;
  if (bean != null){
    byte p[] = bean.readNextBytes(4);
    if (p == null || p.length < 4){ //may never happen
      throw new MessageEOFException("");
    }
    // Same big-endian assembly as readShort over four bytes, e.g. {0, 0, 1, 0} gives 1 << 8 = 256.
    for (int i = 0; i < 4; i++) { //int is 4 bytes
      int shift = (4 - 1 - i) * 8;  //8 is as in Byte.SIZE
      v |= (p[i] & 0xFF) << shift;
    }
  }
  else{
    v = ois.readInt();
  }
  return v;

  }
      catch (EOFException e){
      throw new MessageEOFException(e.getMessage());
      }
    catch (IOException e) {
			    throw new MessageException(e.getMessage());
			}
     catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
    }

  }

  public long  readLong()
  throws MessageException, MessageNotReadableException, MessageEOFException{
    checkIsReadable();
    try{
    if (bean != null){
      byte p[] = bean.readNextBytes(8);
      if (p == null || p.length < 8){ //may never happen
        throw new MessageEOFException("");
      }
      // The eight bytes are decoded by DataInputStream, which reads the same big-endian layout
      // that writeLong produces.
      InputStream inStream = createBytesInputStream(p);
      DataInputStream dis = new DataInputStream(inStream);
      long v = dis.readLong();
      dis.close();
      return v;
    }
    else{
      return ois.readLong();
    }

    }
    catch (EOFException e){
      throw new MessageEOFException(e.getMessage());
    }
    catch (IOException e) {
      throw new MessageException(e.getMessage());
    }
     catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
    }

  }

  public float readFloat()
  throws MessageException, MessageNotReadableException, MessageEOFException {
    checkIsReadable();
    try{
      if (bean != null){
        byte p[] = bean.readNextBytes(4);
        if (p == null || p.length < 4){ //may never happen
          throw new MessageEOFException("");
        }
        // Decodes the four bytes as an IEEE 754 float through DataInputStream, the layout
        // writeFloat stores.
        InputStream inStream = createBytesInputStream(p);
        DataInputStream dis = new DataInputStream(inStream);
        float v = dis.readFloat();
        dis.close();
        return v;
      }
      else{
        return ois.readFloat();
      }

    }
      catch (EOFException e){
      throw new MessageEOFException(e.getMessage());
      }
      catch (IOException e) {
        throw new MessageException(e.getMessage());
      }
    catch (ObjectRepositoryException ore){
      throw new MessageException(ore.getMessage());
    }
  }

public double readDouble()
throws MessageException, MessageNotReadableException, MessageEOFException {
    checkIsReadable();
    try{
      if (bean != null){
        byte p[] = bean.readNextBytes(8);
        if (p == null || p.length < 8){ //may never happen
          throw new MessageEOFException("");
        }
        // Decodes the eight bytes as an IEEE 754 double through DataInputStream, the layout
        // writeDouble stores.
        InputStream inStream = createBytesInputStream(p);
        DataInputStream dis = new DataInputStream(inStream);
        double v = dis.readDouble();
        dis.close();
        return v;
      }
      else{
        return ois.readDouble();
      }


  }
      catch (EOFException e){
          throw new MessageEOFException(e.getMessage());
      }
      catch (IOException e) {
     		    throw new MessageException(e.getMessage());
     			}
         catch (ObjectRepositoryException ore){
        throw new MessageException(ore.getMessage());
        }
}

public String readUTF()
throws MessageException, MessageNotReadableException, MessageEOFException {
	checkIsReadable();
  try{
    // The bean path has no decoder for the length-prefixed modified UTF-8 that writeUTF produces,
    // so strings can only be read from the in-memory stream.
    if (bean != null)
      throw new MessageException("Not supported by streaming api");

    String result = ois.readUTF();
    return result;
  }
  catch (EOFException e){
  	throw new MessageEOFException(e.getMessage());
  }
  catch (IOException e) {
  			    throw new MessageException(e.getMessage());
  			}
}

public int readBytes(byte[] param)
 throws MessageException, MessageNotReadableException{
  // Asks for as many bytes as the array can hold.
  return readBytes(param, param.length);
}

public int readBytes(byte[] param, int param1)
throws MessageException, MessageNotReadableException, IndexOutOfBoundsException {
  checkIsReadable();
  try{
  if (bean != null){
  // The bean may return fewer than param1 bytes, and null means no data remain, reported as -1.
  // The copy fills param from index 0 with p.length bytes.
  byte[] p = bean.readNextBytes(param1);
  if (p==null)
    return -1;
  System.arraycopy(p, 0, param, 0, p.length);
  return p.length; // can be less than 'param1'
  }
  else{
  // InputStream.read may also return fewer than param1 bytes and returns -1 at end of stream, so
  // both paths share one return convention.
  return ois.read(param, 0, param1);
  }
  }
  catch (EOFException e){
    throw new MessageEOFException(e.getMessage());
  }
  catch (IOException e) {
    throw new MessageException(e.getMessage());
  }
   catch (ObjectRepositoryException ore){
    throw new MessageException(ore.getMessage());
  }
}

public void writeBoolean(boolean param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      // Each write goes through getStrm(). DataOutputStream stores values big-endian, which is the
      // layout the bean-path readers decode.
      getStrm().writeBoolean(param);
  }
  catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}

public void writeByte(byte param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      getStrm().writeByte(param);
  }
  catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}

public void writeShort(short param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
        getStrm().writeShort(param);
  }
  catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}

public void writeChar(char param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      // A char is stored as two bytes, so it can be read back with readChar or readShort.
      getStrm().writeChar(param);
  }
  catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}
public void writeInt(int param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
    try{
      getStrm().writeInt(param);
    }
    catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}

public void writeLong(long param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      getStrm().writeLong(param);
  }
  catch (IOException e){
			    throw new MessageException(e.getMessage());
		  }
}

public void writeFloat(float param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      getStrm().writeFloat(param);
  }
  catch (IOException e) {
			    throw new MessageException(e.getMessage());
	  }
}

public void writeDouble(double param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      getStrm().writeDouble(param);
  }
  catch (IOException e){
    throw new MessageException(e.getMessage());
  }
}


public void writeUTF(String param)
throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
        // writeUTF stores a two-byte length followed by modified UTF-8. Such a value can only be
        // read back by readUTF from the in-memory stream.
        getStrm().writeUTF(param);
  }
  catch (IOException e){
      throw new MessageException(e.getMessage());
  }
}

public void 	writeBytes(byte [] param)
 throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try{
      // Raw bytes are written with no length prefix, so the reader must know how many to request.
      getStrm().write(param);
  }
  catch (IOException e){
     throw new MessageException(e.getMessage());
  }
}

public void 	writeBytes(byte [] param, int param1, int param2)
 throws MessageException, MessageNotWriteableException{
  checkIsWriteable();
  try {
      // param1 is the start offset into param and param2 the count, as in OutputStream.write.
      getStrm().write(param, param1, param2);
  }
  catch (IOException e){
  			    throw new MessageException(e.getMessage());
	  }
}

public void 	writeObject(java.lang.Object param)
throws MessageException, MessageNotWriteableException, NullPointerException,
MessageFormatException {
  checkIsWriteable();
     	// Dispatches on the boxed type to the matching typed write, unboxing the value. Among
     	// arrays only byte[] is accepted. A null param matches no instanceof test and then throws
     	// NullPointerException at getClass(), while any other type gets MessageFormatException.
     	if (param instanceof Boolean)
    		  writeBoolean((Boolean)param);
    	else if (param instanceof Byte)
    		  writeByte((Byte)param);
    	else if (param instanceof Short)
    		  writeShort((Short)param);
    	else if (param instanceof Integer)
    		  writeInt((Integer)param);
    	else if (param instanceof Long)
    		  writeLong((Long)param);
      else if (param instanceof Float)
    		  writeFloat((Float)param);
      else if (param instanceof Double)
  		    writeDouble((Double)param);
      else if (param instanceof Character)
    		  writeChar((Character)param);
      else if (param instanceof String)
    		  writeUTF(param.toString());
      else if (param.getClass().isArray() &&
                   param.getClass().getComponentType().equals(Byte.TYPE))
    		  writeBytes((byte [])param);
      else
    		  throw new MessageFormatException("Unsupported object type: " + param.getClass().getName());
}
  /**
   * Prepares the body for reading in one of three ways. With a bean, the bean is rewound. If a
   * reader already exists, a fresh one is opened over the same snapshot, so reading starts again
   * from the first byte. Otherwise the write buffer is snapshotted. Every path ends in read-only
   * mode.
   */
  public void reset()
    throws MessageException{
      try{
        if (bean != null){
          try{
      			bean.resetRead();
      		}
      		catch (ObjectRepositoryException ore)
          {
      			throw new MessageException(ore.getMessage());
      		}
        }
        else if (ois != null){
          ois.close();
          InputStream inStream = createBytesInputStream(inputBytes);
          ois = new DataInputStream(inStream);
        }
        else{
          // Flushing before toByteArray keeps buffered output in the snapshot. With nothing ever
          // written, getStrm() creates an empty buffer here, so size becomes 0. Afterwards the
          // writer is closed and dropped, and inputBytes is the only copy of the body.
          getStrm().flush();
          inputBytes = baos.toByteArray();
          size = inputBytes.length;
          InputStream inStream = createBytesInputStream(inputBytes);
          ois = new DataInputStream(inStream);
          oos.close();
          baos.close();
          oos = null;
          baos = null;
        }
      }
      catch (IOException e){
        e.printStackTrace();
    		throw new MessageException(e.getMessage());
      }
      setReadOnly();
    }


    /**
     * Returns the message to an empty, write-only state: the bean is detached, both streams are
     * closed and dropped, and size goes back to -1. Close failures are ignored because the streams
     * are discarded anyway.
     */
    public void clearBody()
    throws MessageException{
      setWriteOnly();
      setMessageBean(null);
      if (oos != null){
        try{
          oos.close();
          }
        catch (IOException ioex){}
        oos = null;
        baos = null;
      }
      if (ois != null){
        try
        {
          ois.close();
        }
        catch (IOException ioex){}
        ois = null;
      }
      size = -1;
    }

    /**
     * The bean's content size is used when one is attached. Size -1 means no snapshot exists, so
     * the current write buffer size is returned, or 0 before any write. Otherwise the snapshot
     * length recorded by reset() is returned.
     */
    public long getBodyLength()
    throws MessageException{
      if (bean != null)
        return bean.getContentSize();
      else if(size == -1){
        if (baos != null){
          return baos.size();
        }
        else{
          return 0;
        }
      }
      else{
        return size;
      }
    }
    /**
     * Builds the input stream over a byte array, both for reset() and for the bean-path long,
     * float and double decoders; subclasses can override it.
     */
    protected InputStream createBytesInputStream(byte[] inputBytes)
    throws IOException
    {
      return new ByteArrayInputStream(inputBytes);
    }


    /**
     * Holds -1 until reset() snapshots the written bytes, then the snapshot length; clearBody()
     * sets it back to -1.
     */
    protected int size = -1;
    /**
     * The write buffer and its DataOutputStream are null until the first write and are set back to
     * null by reset() and clearBody().
     */
    protected ByteArrayOutputStream baos;
    protected DataOutputStream oos;
    /**
     * Snapshot of the written body; because the snapshot is kept, reset() can reopen ois on the
     * same array to reread from the start.
     */
    protected byte[] inputBytes;
    protected DataInputStream ois;

    /**
     * Creates the write buffer lazily, so a message that is never written holds no buffer.
     */
    private DataOutputStream getStrm()
    throws MessageException{
      if (oos == null)
      {
        baos = new ByteArrayOutputStream();
        oos = new DataOutputStream(baos);
      }
      return oos;
    }
}
