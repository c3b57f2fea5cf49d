/*
 * Compresses message content with zlib at the given level into memory and stores the result as the
 * bean's content. Calls must run beginContentWrite, then writeContent any number of times, then
 * endContentWrite. writeContent and endContentWrite return false and do nothing before
 * beginContentWrite.
 */
package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class ZlibContentOutputStream implements ContentOutputStream {

   private MessageBean mb;
   private int level;
   private ByteArrayOutputStream baos = null;
   private DeflaterOutputStream dos = null;
   private Deflater def = null;

   public ZlibContentOutputStream(int level, MessageBean mb) {
      this.mb = mb;
      this.level = level;
   }

   public boolean beginContentWrite() throws IOException {
      baos = new ByteArrayOutputStream();
      def = new Deflater(level);
      dos = new DeflaterOutputStream(baos, def);
      return true;
   }

   public boolean writeContent(byte[] b, int off, int len) throws IOException {
      if (dos == null)
         return false;

      dos.write(b, off, len); // throws IOException
      return true;
   }

   public boolean endContentWrite() throws IOException {
      if (dos == null)
         return false;

      dos.flush(); // throws IOException
      dos.close(); // throws IOException
      // Frees the deflater's native memory, which closing a DeflaterOutputStream does not do for a
      // Deflater passed into its constructor.
      def.end();

      mb.setContent(baos.toByteArray());

      return true;
   }

}
