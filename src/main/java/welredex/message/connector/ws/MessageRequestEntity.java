package welredex.message.connector.ws;

import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessageException;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

/**
 * Streams the payload to the connection on writeRequest.
 */
class MessageRequestEntity implements RequestEntity
{
   /**
    * Read once by getContentLength and again by writeRequest, so both must start from a reset.
    */
   private QABinaryMessage sentMsg;
   
   /**
    * @param sentMsg
    */
   public MessageRequestEntity(QABinaryMessage sentMsg)
   {
      this.sentMsg = sentMsg;
   }

   // RequestEntity methods
   /**
    * @return boolean
    */
   public boolean isRepeatable()
   {
      // Always repeatable
      return true;
   }

   /**
    * @param stream
    * @throws IOException
    */
   public void writeRequest(OutputStream stream) throws IOException
   {
      try
      {
         byte buffer[] = new byte[10240];
         // Reset first, because getContentLength or an earlier attempt may have consumed the
         // message. isRepeatable returning true depends on this.
         sentMsg.reset();
   
         int lengthRead;
         // A negative count marks the end of the message.
         while ((lengthRead = sentMsg.readBytes(buffer)) >= 0)
         {
            stream.write(buffer, 0, lengthRead);
         }
   
         stream.flush();
      }
      catch (QAMessageException e)
      {
         // Only the message text of the QAMessageException is carried into the IOException.
         throw new IOException(e.getMessage());
      }
   }

   /**
    * @return long
    */
   public long getContentLength()
   {
      // Return the size of the content
      long size = 0;
      // The length is found by reading the whole payload. For a 25000-byte message this takes
      // three reads: 10240, 10240 and 4520.
      try
      {
         sentMsg.reset();
         byte buffer[] = new byte[10240];
         int lengthRead;
         while ((lengthRead = sentMsg.readBytes(buffer)) >= 0)
         {
            size += lengthRead;
         }
         return size;
      }
      catch (QAMessageException e)
      {
         // -1 reports the length as unknown.
         return -1;
      }
   }

   /**
    * @return String
    */
   public String getContentType()
   {
      // Return the MIME type for XML with utf-8 charset
      return "text/xml; charset=\"utf-8\"";
   }
}
