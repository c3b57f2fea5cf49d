/*
 * Converts QA messages to and from repository MessageBean records, and splits large beans into
 * parts. fromQAMessage copies the header fields and flattens the properties, plus reply-to,
 * in-reply-to and timestamp, into a byte blob with flattenProperties. It then streams the text or
 * binary body through a plain or zlib ContentOutputStream. toQAMessage reverses this: it builds a
 * text or bytes message from the bean kind and restores properties through unflattenProperties,
 * and the ias_Compressed property carried in that blob tells the reading side whether the content
 * is compressed. breakUpMsg cuts bean content into pieces and stores all part IDs, joined by "|",
 * in the ias_MessagePartIds property of the last part, which parseMultiPartMsgStr splits back
 * apart.
 */
package welredex.message.qarepository;

import welredex.message.MessageBean;
import welredex.message.MessageProperties;
import welredex.message.msg.BytesMessageMA;
import welredex.message.msg.MessageException;
import welredex.message.msg.MessageMA;
import welredex.message.msg.TextMessageMA;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QABinaryMessage;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.FlattenPrimitiveException;
import welredex.message.repository.FlattenPrimitiveHelper;
import welredex.message.repository.StreamingMessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

public class QAMessageHelper extends FlattenPrimitiveHelper implements MessageProperties {
   private static Random rnd = new Random(); // used for generating unique IDs

   /**
    * Writes each property as a UTF key followed by its flattened value, then appends header fields
    * under the reserved keys QAInReplyToID, QAReplyToAddress and ias_Timestamp so that
    * unflattenProperties can route them back to their setters. A null field, or a timestamp of
    * zero or less, is left out and so stays unset after a round trip.
    */
   private static byte[] flattenProperties(QAMessage msg) throws QAMessageException {
      try {
         ByteArrayOutputStream bout = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bout);

         Enumeration enur = msg.getPropertyNames();
         String key;

         while (enur.hasMoreElements()) {
            key = (String)enur.nextElement();
            // The originator travels in its own bean field (see fromQAMessage), so it is kept out
            // of the blob.
            if (key.equals("ias_Originator")) {} // skip originator because it's not a part of props...
            else {
               dos.writeUTF(key);
               flattenObject(msg.getObjectProperty(key), dos);
            }
         }

         // write more properties to flatten that are not in the general property set
         String s = msg.getInReplyToID();
         if (s != null) {
            dos.writeUTF("QAInReplyToID");
            flattenObject(s, dos);
         }

         QAAddress addr = msg.getReplyToAddress();
         if (addr != null) {
            dos.writeUTF("QAReplyToAddress");
            // The leading "Q" is stripped again with substring(1) before QAAddress.unflatten.
            flattenObject("Q" + addr.toString(), dos); // encode address as a string
         }

         long l = msg.getTimestamp();
         if (l > 0) {
            dos.writeUTF("ias_Timestamp");
            flattenObject(new Long(l), dos);
         }

         dos.flush();
         bout.flush();
         return bout.toByteArray();
      } catch (IOException ioe) {
         throw new QAMessageException(DB_MSG_FLATTEN_PROB.toString(ioe.getMessage()), ioe);
      } catch (FlattenPrimitiveException fpe) {
         throw new QAMessageException(DB_MSG_FLATTEN_PROB.toString(fpe.getMessage()), fpe);
      }
   }

   /**
    * unflattenMappings hands each decoded key/value pair to put on the supplied map, so this
    * anonymous map writes the blob straight into msg and keeps no entries. Reserved keys go to
    * their header setters and every other key becomes an object property.
    */
   public static void unflattenProperties(byte[] b, final QAMessage msg) throws QAMessageException {
      try {
         unflattenMappings(b, new AbstractMap() {
            public Object put(Object key, Object value) {
               try {
                  if ("QAInReplyToID".equals(key))
                     msg.setInReplyToID(value.toString());
                  else if ("QAReplyToAddress".equals(key))
                     msg.setReplyToAddress(QAAddress.unflatten(value.toString().substring(1)));
                  else if ("ias_Timestamp".equals(key)) {
                     // A timestamp value of any type other than Long is ignored.
                     if (value instanceof Long)
                        msg.setTimestamp(((Long)value).longValue());
                  } else
                     msg.setObjectProperty(key.toString(), value);
               } catch (QAMessageException ex) {}
               return value;
            }

            public Set entrySet() {
               throw new UnsupportedOperationException();
            }
         });
      } catch (FlattenPrimitiveException fpe) {
         throw new QAMessageException(fpe.getMessage());
      }
   }

   // convert content of the msg into a ContentMessageBean,
   // write the content out through the specified ContentOutputStream
   private static void msgContentToBean(QAMessage msg, MessageBean bean, ContentOutputStream cos)
         throws QAMessageException {
      try {
         int kind;

         // Kind 2 is text and kind 1 is binary; beanToMsg and beanToMsgContent read the same
         // codes, and breakUpMsg may set 0x10 above them.
         if (msg instanceof QATextMessage)
            kind = 2;
         else if (msg instanceof QABinaryMessage)
            kind = 1;
         else
            throw new IllegalArgumentException();

         bean.setKind(kind);

         switch (kind) {
         case 2: {
            String text = ((QATextMessage)msg).getText(); // throws message exception
            // Size -1 marks "no payload", so beanToMsgContent leaves the text null instead of
            // setting an empty string.
            int size = -1;

            if (text != null) {
               byte[] bytes = text.getBytes("UTF8"); // throws UnsupportedEncodingException
               if (bytes != null && cos.beginContentWrite()) {
                  // The recorded size is the character count rather than the byte count, which is
                  // why the reader allocates four bytes per recorded character.
                  size = text.length();
                  cos.writeContent(bytes, 0, bytes.length);
                  cos.endContentWrite();
               }
            }

            bean.setContentSize(size);
            break;
         }

         case 1: {
            QABinaryMessage bm = (QABinaryMessage)msg;
            // Rewinds the message so reading starts at its first byte.
            bm.reset(); // throws message exception

            final int bsz = 256;
            byte b[] = new byte[bsz];
            int x;
            int size = -1;

            // Copies the body in 256-byte chunks and sums their lengths; for example, a 600-byte
            // body is read as 256, 256 and 88 for a size of 600. A body that yields -1 on the
            // first read keeps size -1.
            if ((x = bm.readBytes(b, bsz)) != -1 && // throws message exception
                  (cos.beginContentWrite())) {
               size = 0;
               do {
                  size += x;
                  cos.writeContent(b, 0, x); // throws IOException
                  x = bm.readBytes(b, bsz); // throws message exception
               } while (x != -1);

               cos.endContentWrite();
            }

            bean.setContentSize(size);

            break;
         }

         default:
            throw new IllegalStateException();
         }
      } catch (IOException ioe) {
         MessageException me = new MessageException(DB_MSG_UNFLATTEN_PROB.toString(ioe.getMessage()));
         me.setLinkedException(ioe);
         throw me;
      }
   }

   /**
    * Only the low four bits select the message type, so part beans flagged with 0x10 by breakUpMsg
    * still map to text or bytes messages.
    */
   private static QAMessage beanToMsg(MessageBean bean) throws QAMessageException {
      QAMessage msg;

      switch (bean.getKind() & 0xF) {
         case 2:
            msg = new TextMessageMA();
            break;
         case 1:
            msg = new BytesMessageMA();
            break;
         default:
            throw new MessageException(MALFORMED_MSG.toString());
      }

      ((MessageMA)msg).setMessageBean(bean); // set the content MessageBean
      return msg;
   }

   /**
    * Chooses a zlib or plain reader from ias_Compressed, so the properties must already be
    * restored on msg. A content size of -1 leaves the body unset, 0 gives an empty body, and any
    * other value streams the stored content into the message, which is then made read-only.
    */
   private static void beanToMsgContent(MessageBean bean, QAMessage msg) throws QAMessageException {
      boolean compressed = false;
      if (msg.propertyExists("ias_Compressed"))
         compressed = msg.getBooleanProperty("ias_Compressed");

      try {
         switch (bean.getKind()) {
         case 2: {
            ContentInputStream cis;

            if (compressed)
               cis = new ZlibContentInputStream(bean);
            else
               cis = new NoopContentInputStream(bean);

            QATextMessage tm = (QATextMessage)msg;
            int alloc = bean.getContentSize();

            if (alloc == -1) { // no text payload, will leave the text of message as null
               // do nothing
            } else if (alloc == 0) // empty text payload
               tm.setText("");
            else {
               int x, read = 0;
               byte b[] = new byte[alloc * 4]; // allow 4 bytes per char

               if (cis.beginContentRead()) {
                  while (true) {
                     // Each read fills the remaining buffer space, so read ends as the total
                     // decoded byte count used to build the string.
                     x = cis.readContent(b, read, b.length - read); // throws IOException
                     if (x <= 0) {
                        cis.endContentRead();
                        break;
                     }
                     read += x;
                  }
               }

               String s = new String(b, 0, read, "UTF8"); // throws UnsupportedEncodingException
               if (s != null)
                  tm.setText(s); // throws MessageException
            }

            break;
         }

         case 1: {
            ContentInputStream cis;

            if (compressed)
               cis = new ZlibContentInputStream(bean);
            else
               cis = new NoopContentInputStream(bean);

            QABinaryMessage bm = (QABinaryMessage)msg;
            int alloc = bean.getContentSize();

            if (alloc == -1) // no bytes payload
               bm.reset(); // throws MessageException
            else if (alloc == 0) { // empty bytes payload
               // Writing zero bytes marks the body as present but empty, unlike the -1 case, which
               // only rewinds.
               bm.writeBytes(new byte[0], 0, 0); // throws MessageException
               bm.reset(); // throws MessageException
            } else {
               byte b[] = new byte[256];
               int x;

               if (cis.beginContentRead()) {
                  while ((x = cis.readContent(b, 0, b.length)) > 0) // throws IOException
                     bm.writeBytes(b, 0, x); // throws MessageException

                  cis.endContentRead();
               }

               // Rewinds so the receiver reads the body from its start.
               bm.reset(); // throws MessageException
            }

            break;
         }

         default:
            throw new MessageException(MALFORMED_MSG.toString());
         }

         ((MessageMA)msg).setReadOnly(); // throws MessageException
      } catch (IOException ioe) {
         throw new QAMessageException(DB_MSG_UNFLATTEN_PROB.toString(ioe.getMessage()), ioe);
      }
   }

   /**
    * Fills a new bean in a fixed order: headers, compression choice, properties, originator, then
    * content. ias_Compressed is set on the caller's msg before flattenProperties so the flag
    * travels in the props blob and tells the reader how to decode the body. A compressionLevel of
    * zero or less stores content uncompressed and sets an existing flag back to false.
    */
   public static MessageBean fromQAMessage(int compressionLevel, QAMessage msg) throws QAMessageException {
      MessageBean bean = new StreamingMessageBean();

      String s = msg.getMessageID();
      if (s != null)
          bean.setMsgId(s);

      // decode address, assumes that there is only ONE address
      QAAddress[] qaa = msg.getAddress();
      // A message with zero addresses or several addresses leaves the bean's client and address
      // unset.
      if (qaa != null && qaa.length == 1) {
         bean.setClient(qaa[0].getAddress());
         bean.setAddress("Q" + qaa[0].toString()); // encode address as a string
      }

      int i = msg.getPriority();
      bean.setPriority(i);

      long expiry = msg.getExpiration();
      if (expiry > 0)
         bean.setExpires(new Date(expiry));

      ContentOutputStream cos;
      if (compressionLevel > 0) {
         cos = new ZlibContentOutputStream(compressionLevel, bean);
         msg.setBooleanProperty("ias_Compressed", true); // throws MessageException
      } else {
         cos = new NoopContentOutputStream(bean);
         if (msg.propertyExists("ias_Compressed"))
            msg.setBooleanProperty("ias_Compressed", false); // throws MessageException
      }

      bean.setProps(flattenProperties(msg)); // throws MessageException

      // set originator
      if (msg.propertyExists("ias_Originator"))
         bean.setOriginator(msg.getStringProperty("ias_Originator"));

      msgContentToBean(msg, bean, cos); // throws MessageException

      return bean;
   }

   /**
    * Rebuilds a message from a bean in this order: the type from the kind, then address, priority,
    * expiry, properties, message ID and originator. It does not decode content here; instead it
    * tells the bean whether its content is compressed and passes on the ias_MessagePartIds value.
    * When resetBytesMessage is true, a bytes message is rewound before it is returned.
    */
   public static QAMessage toQAMessage(MessageBean bean, boolean resetBytesMessage) throws QAMessageException {
      QAMessage msg = beanToMsg(bean);

      // process address, assumes that there is only ONE address
      String s = bean.getAddress(); // address is encoded as "Q[address]"
      // A non-null bean address carries the "Q" prefix added by fromQAMessage.
      if (s != null)
         msg.setAddress(new QAAddress[] { QAAddress.unflatten(s.substring(1)) }); // throws MessageException

      int i = bean.getPriority();
      msg.setPriority(i);

      Date d = bean.getExpires();
      if (d != null) {
         msg.setExpiration(d.getTime());
      }

      byte[] b = bean.getProps();
      if (b != null) unflattenProperties(b, msg); // throws MessageException

      // check to see if the content of the message is compressed
      boolean compressed = false;
      if (msg.propertyExists("ias_Compressed"))
         compressed = msg.getBooleanProperty("ias_Compressed"); // throws MessageException
      bean.contentIsCompressed(compressed);

      bean.contentIsMultiPart(msg.getStringProperty("ias_MessagePartIds"));

      s = bean.getMsgId();
      if (s != null)
         msg.setMessageID(s);

      if (resetBytesMessage && (bean.getKind() & 0xF) == 1)
         ((QABinaryMessage)msg).reset();

      if(bean.getOriginator() != null)
      {
          msg.setStringProperty("ias_Originator", bean.getOriginator());
      }
      return msg;
   }

   /**
    * Splits a "|"-joined ID list such as "ID:a|ID:b" into {"ID:a", "ID:b"}. A null or empty input
    * returns null, and StringTokenizer skips empty tokens between adjacent separators.
    */
   public static String[] parseMultiPartMsgStr(String s) {
      if (s == null || s.length() == 0)
         return null;

      StringTokenizer st = new StringTokenizer(s, "|");
      String[] as = new String[st.countTokens()];

      for (int i = 0; i < as.length; i++)
         as[i] = st.nextToken();

      return as;
   }

   // breaks up a message into smaller parts based on the maxMsgPartSize
   public static MessageBean[] breakUpMsg(QAAddress[] address, MessageBean m, int maxMsgPartSize) throws ObjectRepositoryException {
      // Splits the content of m into slices of at most maxMsgPartSize bytes, one bean per slice,
      // in content order. A bean with no content comes back as a single-element array holding m,
      // given a new ID if it had none.
      byte[] mb = m.getContent();
      if(mb == null || mb.length == 0)
      {
          // no content to split
          if (m.getMsgId() == null)
             m.setMsgId("ID:" + Long.toHexString(rnd.nextLong()) + Long.toHexString(System.currentTimeMillis()));
          return new MessageBean[] {m};          
      }
      int numParts = 0;
      int size = 0;
      int startIndex = 0;

      // A non-positive limit means no limit, which yields exactly one part.
      if (maxMsgPartSize <= 0) maxMsgPartSize = Integer.MAX_VALUE;
      size = mb.length;

      // Counts parts as the ceiling of length over limit: 1000 bytes with a limit of 300 leaves
      // 700, 400, 100 and then -200, so there are four parts of 300, 300, 300 and 100 bytes.
      while (size > 0) {
         size -= maxMsgPartSize;
         numParts++;
      }

      byte[] bp = null;

      MessageBean[] parts = new MessageBean[numParts];
      int index = 0;
      MessageBean part;
      int endIndex;

      for (int i = 0; i < numParts; i++) {
         endIndex = startIndex + maxMsgPartSize;

         if (mb == null) bp = null;
         else {
            if (endIndex > mb.length)
               endIndex = mb.length;

            bp = new byte[endIndex - startIndex];
            System.arraycopy(mb, startIndex, bp, 0, bp.length);
         }

         // Every part except the last is a new bean that copies the headers of m and has kind bit
         // 0x10 set. The last part is m itself, so the content of m is replaced by its final
         // slice.
         if (i != (numParts - 1)) {
            part = new StreamingMessageBean();

            int kind = (m.getKind() | 0x10);
            part.setKind(kind);
            part.setStatus(m.getStatus());
            part.setClient(m.getClient());
            part.setAddress(m.getAddress());
            part.setOriginator(m.getOriginator());
            part.setContentSize(m.getContentSize());
            part.setExpires(m.getExpires());
            part.setPriority(m.getPriority());
            part.setOriginator(m.getOriginator());
         } else {
            part = m;
            part.setKind(m.getKind());
         }

         part.setContent(bp);

         // the last part is the given bean and keeps its id; the extra parts get new ones
         String id = "ID:" + Long.toHexString(rnd.nextLong()) + Long.toHexString(System.currentTimeMillis());
         if (part != m || m.getMsgId() == null)
            part.setMsgId(id);

         parts[index++] = part;

         startIndex = endIndex;
      }

      // The props are decoded into a scratch message, given the part-ID list, and flattened again
      // onto the last part only; the earlier parts carry no props.
      QAMessage lqm = null;
      try {
         lqm = new MessageMA();
         unflattenProperties(m.getProps(), lqm); //populate property set from MessageBean properties
      } catch (QAMessageException ex1) {
         throw new ObjectRepositoryException(ex1);
      }

      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < parts.length; i++) {
         sb.append(parts[i].getMsgId());
         // No separator follows the last ID, giving for example "ID:a|ID:b|ID:c".
         if (i != (numParts - 1)) sb.append("|");
      }

      try {
         lqm.setStringProperty("ias_MessagePartIds", sb.toString());
         byte[] newProps = flattenProperties(lqm);
         parts[numParts-1].setProps(newProps);
      } catch (QAMessageException ex) {
         throw new ObjectRepositoryException(ex);
      }

      return parts;
   }
   /**
    * Same as toQAMessage(lm, true), so a bytes message comes back rewound.
    */
   public static QAMessage toQAMessage(MessageBean lm) throws QAMessageException {
      return toQAMessage(lm, true);
   }

}
