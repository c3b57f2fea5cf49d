/*
 * Holds a text body in one of two places: a MessageBean for incoming messages, read through the
 * bean's read cursor, or a CharArrayWriter for outgoing ones. When a bean is set, getText,
 * readText and getBodyLength use it instead of the writer. Each write appends to the writer,
 * updates size and drops the cached reader, so the next read sees everything written so far. A
 * size of -1 means nothing was written.
 */
package welredex.message.msg;

import welredex.message.qa.QATextMessage;
import welredex.objrepos.ObjectRepositoryException;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.Reader;

public class TextMessageMA extends MessageMA implements QATextMessage {

    public TextMessageMA() {
        setReadableWriteable();
        writer = new CharArrayWriter();
    }

     /** See the interface comments.
    *@see QATextMessage#setText
    */
   public void setText(String data) throws MessageException, MessageNotWriteableException {
      checkIsWriteable();
      // Clearing first discards any bean and earlier text, so setText replaces rather than
      // appends; with null data the size stays -1.
      clearBody();

    if (data == null)
        return;

      try {
          writer.write(data);
          size = writer.size();
      } catch (IOException e) {
          throw new MessageException(e.getMessage());
    }
      reader = null;
   }

   /** See the interface comments.
    *@see QATextMessage#getText
    */
   public String getText() throws MessageException {
       if (bean != null) {     // incoming TextMessage
           try {
               // Rewinding both before and after means getText leaves the bean's cursor at the
               // start, so a later readText begins at the first character.
               bean.resetRead();
               String str = bean.readNextChars(bean.getContentSize());
               bean.resetRead();

           return str;
           } catch (ObjectRepositoryException e) {
               throw new MessageException(e.getMessage());
           }
       }
       else {   // outgoing TextMessage
           // setText("") gives size 0 and an empty string; a body never written gives null.
           if (size == -1)
               return null;
           else {
      return new String(writer.toCharArray());
           }
       }
   }

   /**
    * For outgoing text, dropping the reader makes the next readText start over from the first
    * character.
    */
   public void reset() throws MessageException {
       if (bean != null) {
           try {
               bean.resetRead();
           } catch (ObjectRepositoryException e) {
               throw new MessageException(e.getMessage());
           }
       }
       reader = null;
   }

   /** See the interface comments.
    *@see QATextMessage#writeText(char[])
    */
   public void writeText(char[] data) throws MessageException, MessageNotWriteableException {
      // Unlike setText, this appends to any existing text.
      checkIsWriteable();

      try {
          writer.write(data);
          size = writer.size();
      } catch (IOException e) {
          throw new MessageException(e.getMessage());
      }

      reader = null;
   }

   /** See the interface comments.
    *@see QATextMessage#writeText(char[], int, int)
    */
   public void writeText(char[] data, int offset, int length) throws MessageException, MessageNotWriteableException {
      checkIsWriteable();

      writer.write(data, offset, length);
      size = writer.size();
      reader = null;
   }

   /** See the interface comments.
    *@see QATextMessage#readText(char[])
    */
   public int readText(char[] data) throws MessageException {
      return readText(data, data.length);
   }

   /** See the interface comments.
    *@see QATextMessage#readText(char[], int)
    */
   public int readText(char[] data, int maxLength) throws MessageException {
      try {
          if( bean != null) {   // incoming TextMessage
              String str = bean.readNextChars(maxLength);

              // A null from the bean marks the end of its content.
              if (str == null)
                  return -1;
              else {
                  char[] data1 = str.toCharArray();

                  // Characters are copied to the start of data, which must hold every character
                  // the bean returns.
                  System.arraycopy(data1, 0, data, 0, data1.length);
                  return data1.length;
              }

          }
          else { // outgoing TextMessage
              if (size == -1)
                  return -1;
              else {
                  if (reader == null)
                     reader = createReader();

                  // The reader keeps its position, so repeated calls return successive chunks and
                  // then -1 at the end.
                  return reader.read(data, 0, maxLength);
              }
          }

      } catch (IOException e) {
          throw new MessageException(e.getMessage());
      } catch (ObjectRepositoryException e) {
          throw new MessageException(e.getMessage());
      }
   }


    public void clearBody() throws MessageException {
      // A message set read only becomes writeable again once its body is cleared.
      setReadableWriteable();
      setMessageBean(null);
      writer = new CharArrayWriter();
      reader = null;
      size = -1;
   }

   /** See the interface comments.
    *@see QATextMessage#getBodyLength
    */
   public long getBodyLength() throws MessageException {
      if (bean != null)   // incoming TextMessage
          return bean.getContentSize();
      else   // outgoing TextMessage
          return size;
   }

   protected Reader createReader() {
      // Copies the characters written so far; later writes are seen only after the reader is
      // rebuilt.
      return new CharArrayReader(writer.toCharArray());
   }

   protected CharArrayWriter writer;
   protected int size = -1;
   protected Reader reader;
}
