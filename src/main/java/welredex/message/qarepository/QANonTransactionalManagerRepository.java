/*
 * Message manager over a repository that either acknowledges messages itself or leaves that to the
 * client, a choice fixed at construction. In auto mode, each message returned by a receive method
 * is acknowledged in the repository at once, and listener threads are started with
 * auto-acknowledge on. In client mode, the caller must call acknowledge. acknowledge and
 * markUnreceivable run under the inherited lock after checkOpen.
 */
package welredex.message.qarepository;

import welredex.common.ExecutionEnvironment;
import welredex.message.connector.GatewayComponentFactory;
import welredex.message.qa.AcknowledgementMode;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QAMessageListener;
import welredex.message.qa.QANonTransactionalManager;
import welredex.message.repository.MessageRepository;
import welredex.objrepos.ObjectRepositoryException;

public class QANonTransactionalManagerRepository extends QAManagerRepository
   implements QANonTransactionalManager, AcknowledgementMode {

   // 0 = acknowledge automatically, 1 = client acknowledges
   private int ackMode;

   public QANonTransactionalManagerRepository(MessageRepository mr, ExecutionEnvironment ee,
                                              boolean autoacknowledge, GatewayComponentFactory gf,
                                              String localAddr, String bundleName) throws QAMessageException {
      super(mr, ee, gf, localAddr, bundleName);
      ackMode = autoacknowledge ? 0 : 1;
   }

   public int getMode() throws QAMessageException {
      return ackMode;
   }

   /**
    * After the superclass registers the listener, each call starts a new ListenerThread on its own
    * thread.
    */
   public void setMessageListener(QAAddress a, QAMessageListener l) throws QAMessageException {

      super.setMessageListener(a, l);

      ListenerThread lt =
         new ListenerThread(a, l, (ackMode == 0) ? true : false);
      new Thread(lt).start();
   }

   public QAMessage getMessageTimeout(long timeoutValue) throws QAMessageException {
      QAMessage msg = super.getMessageTimeout(timeoutValue);

      // In auto mode, a message counts as delivered once it is returned, before the caller
      // processes it; a repository failure is rethrown as QAMessageException.
      if (msg != null)
         if (ackMode == 0)
            try {
               repos.acknowledge(msg.getMessageBean());
            } catch (ObjectRepositoryException ore) { throw new QAMessageException(ore); }

      return msg;
   }

   public QAMessage getMessageNoWait() throws QAMessageException {
      QAMessage msg = super.getMessageNoWait();

      if (msg != null)
         if (ackMode == 0)
            try {
               repos.acknowledge(msg.getMessageBean());
            } catch (ObjectRepositoryException ore) { throw new QAMessageException(ore); }

      return msg;
   }

   /**
    * Does nothing in auto mode, because receipt has already acknowledged the message.
    */
   public void acknowledge(QAMessage msg) throws QAMessageException {
      if (ackMode != 1)
         return;

      synchronized (lock) {
         checkOpen(); // checks prelim

         try {
            repos.acknowledge(msg.getMessageBean());
         } catch (ObjectRepositoryException ore) { throw new QAMessageException(ore); }
      }
   }

   public void markUnreceivable(QAMessage msg) throws QAMessageException {
      synchronized (lock) {
         checkOpen(); // checks prelim

         try {
            repos.markUnreceivable(msg.getMessageBean());
         } catch (ObjectRepositoryException ore) { throw new QAMessageException(ore); }
      }
   }

}
