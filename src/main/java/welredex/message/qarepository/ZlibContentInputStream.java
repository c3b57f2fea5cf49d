package welredex.message.qarepository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

/**
 * Inflates bean content written by ZlibContentOutputStream.
 */
public class ZlibContentInputStream implements ContentInputStream {

   private MessageBean mb;
   private ByteArrayInputStream bais = null;
   private InflaterInputStream iis = null;

   public ZlibContentInputStream(MessageBean mb) {
      this.mb = mb;
   }

   public boolean beginContentRead() throws IOException {
      try {
         byte[] b = mb.getContent();
         // With no content, the stream stays unset, so readContent returns -1 and endContentRead
         // returns false.
         if (b == null)
            return false;
         bais = new ByteArrayInputStream(b);
         iis = new InflaterInputStream(bais);
      } catch (ObjectRepositoryException ore) { throw new IOException(ore.getMessage()); }

      return true;
   }

   public int readContent(byte[] b, int off, int len) throws IOException {
      if (iis == null)
         return -1;

      // iis.read(b, off, len) will read data of length len from the incoming stream.
      // the read method will return the actual number of bytes read, or -1 if the end
      // of the stream is reached.
      return iis.read(b, off, len);
   }

   public boolean endContentRead() throws IOException {
      if (iis == null)
         return false;

      // Closing the inflater also closes the underlying byte array stream.
      iis.close();
      return true;
   }

}
