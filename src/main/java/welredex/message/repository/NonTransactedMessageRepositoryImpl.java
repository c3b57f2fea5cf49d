package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.common.util.FIFOQueue;
import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qa.QAAddress;
import welredex.objrepos.ObjectNotInRepositoryException;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;

/**
 * This is a concrete subclass of MessageRepositoryImpl whose acknowledge and
 * markUnreceivable operations silently ignore messages that are no longer
 * in the repository.
 */
public class NonTransactedMessageRepositoryImpl 
               extends    MessageRepositoryImpl
               implements RepositoryConfigProperties,
                          MessageResources.Keys
{
  protected boolean lazyAckMode;
  private FIFOQueue unacked = new FIFOQueue();
  private int ackWidth = 20;
  private int ackCnt = 0;
  
  /**
   * Constructor
   * 
   * @param ee            ExecutionEnvironment
   * @param r             Host MB repository
   * @param lazyAckMode   true if lazy ack mode is enabled.
   */
  public NonTransactedMessageRepositoryImpl(
                                           ExecutionEnvironment ee,
                                           MessageBeanRepository r,
                                           boolean lazyAckMode)
    throws ObjectRepositoryInitializationException
  {
    super( ee, r );
    this.lazyAckMode = lazyAckMode;
  }
  
  /**
   * Adds an message to the repository for later delivery.
   */
  public synchronized void add( QAAddress[] addresses, MessageBean msg )
    throws ObjectRepositoryException
  {
      addMessage( addresses, msg );
  }
  
  /**
   * Returns a message from the repository using an alphabetic key, Q=queue.
   * 
   * @param channel The channel name.
   * @param clientId the ClientId of the remote client.
   * 
   */
  public synchronized MessageBean getAsQueue( String channel, String clientId )
    throws ObjectRepositoryException
  {
    checkConnected();
    // Queue lookups prefix the channel with "Q", so channel "orders" is read as key "Qorders".
    return getMessage( "Q" + channel, clientId );
  }
  
  
  /**
   * Acknowledges receipt of a message. The specified message is updated in
   * the repository, marked as RECEIVED. If the message is allready been
   * cleaned from the repository the operation is silently ignored (meaning the
   * message was already ack'ed).
   * 
   * @param msg Message to be acknowledged
   */
  public void acknowledge( MessageBean msg )
    throws ObjectRepositoryException
  {
    checkConnected();
    // 60 is the code that stateToString reports as RECEIVED.
    mustSetState(msg, 60);
  }

  
  /**
   * Like acknowledge, this does nothing when the message is no longer in the repository.
   */
  public void markUnreceivable( MessageBean msg )
    throws ObjectRepositoryException
  {
    checkConnected();
    // 50 is the code that stateToString reports as UNRECEIVABLE.
    mustSetState(msg, 50);
  }


  
  /**
   * Only ObjectNotInRepositoryException is swallowed, because a message already removed from the
   * repository counts as done; every other repository exception reaches the caller.
   */
  private void mustSetState( MessageBean m, int state )
    throws ObjectRepositoryException
  {
    try
    {
      msgBeanRepos.updateState( m, state );
    }
    catch( ObjectNotInRepositoryException e )
    {
      // Silently ignore this, because the message has already been ack'ed.
    }
  }
  
  
}
