package welredex.message.qa;

import java.util.Enumeration;

/**
 * Helpers over the QAMessage interfaces. Conversion to and from stored messages is in
 * welredex.message.qarepository.QAMessageHelper.
 */
public class QAMessageHelper {

   /**
    * Same as cloneMessage(msg, factory, null): the copy keeps the original's addresses.
    */
   public static QAMessage cloneMessage(QAMessage msg, QAMessageFactory factory)
         throws QAMessageException {
      return cloneMessage(msg, factory, null);
   }

   /**
    * Makes a copy of a text or binary message through the factory, detached from any stored
    * message, so that it can be put again. Header fields, properties and body are copied; the
    * original's body is read from the start and rewound afterwards.
    *
    * @param address destinations of the copy, or null to keep those of the original
    */
   public static QAMessage cloneMessage(QAMessage msg, QAMessageFactory factory, QAAddress[] address)
         throws QAMessageException {
      QAMessage copy;

      if (msg instanceof QATextMessage) {
         copy = factory.createTextMessage(((QATextMessage)msg).getText());
      } else if (msg instanceof QABinaryMessage) {
         QABinaryMessage src = (QABinaryMessage)msg;
         QABinaryMessage dest = factory.createBinaryMessage();
         byte[] b = new byte[1024];
         int x;

         src.reset();
         while ((x = src.readBytes(b, b.length)) != -1)
            dest.writeBytes(b, 0, x);
         src.reset();
         // The copy is left readable from the start, like a message read from the store.
         dest.reset();
         copy = dest;
      } else
         throw new IllegalArgumentException("Neither a text nor a binary message");

      copy.setMessageID(msg.getMessageID());
      copy.setTimestamp(msg.getTimestamp());
      copy.setInReplyToID(msg.getInReplyToID());
      copy.setReplyToAddress(msg.getReplyToAddress());
      copy.setRedelivered(msg.getRedelivered());
      copy.setExpiration(msg.getExpiration());
      copy.setPriority(msg.getPriority());

      if (address == null)
         address = msg.getAddress();
      copy.setAddress((address == null) ? null : address.clone());

      for (Enumeration names = msg.getPropertyNames(); names.hasMoreElements();) {
         String name = (String)names.nextElement();
         copy.setObjectProperty(name, msg.getObjectProperty(name));
      }

      return copy;
   }
}
