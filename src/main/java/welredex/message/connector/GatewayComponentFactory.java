/*
 * Defines the factory a gateway uses to create its message repository, stores, agents, outbound
 * gateway, message factory and helper. It also defines listener and event types for three
 * notifications: changes to the live connector set, a failure on a single message, and a
 * gateway-wide error. Each kind has an add and remove pair for listeners. The two error kinds also
 * have a notify method that takes the event fields as separate arguments.
 */
package welredex.message.connector;

import welredex.common.ExecutionEnvironment;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageFactory;
import welredex.message.qarepository.QANonTransactionalManagerRepository;
import welredex.message.repository.MessageEnvironment;

import java.util.EventListener;
import java.util.EventObject;
import java.util.Set;

/**
  Gateway factory.  Various components of the gateway are created by a factory
  object.
*/
public interface GatewayComponentFactory {
  /**
   * Called with the whole current set of live connectors, not with the difference from the
   * previous set.
   */
  static public interface LiveConnectorsChangeListener extends EventListener {
    public void liveConnectorsChanged (LiveConnectorsChangeEvent event);
  } // interface LiveConnectorsChangeListener

  static public class LiveConnectorsChangeEvent extends EventObject {
    /**
     * Stores the given Set itself. A listener reading getLiveConnectors sees any later change made
     * to that same set.
     */
    public LiveConnectorsChangeEvent (Object source, Set liveConnectors) {
      super (source);
      this.liveConnectors = liveConnectors;
    } // <init>

    public Set getLiveConnectors () { return (liveConnectors);}
    private Set liveConnectors;
  } // class LiveConnectorsChangeEvent

  /**
   * Receives failures tied to one message, in either direction.
   */
  static public interface MessageErrorListener extends EventListener {
    public void onError (MessageErrorEvent event);
  } // interface MessageErrorListener

  /**
   * isOutgoing alone fixes the direction and isIncoming is its negation, so every event is exactly
   * one of the two.
   */
  static public class MessageErrorEvent extends EventObject {
    public MessageErrorEvent (Object source, QAMessage msg, 
      boolean isOutgoing, Throwable error)
    {
      super (source);
      this.msg = msg;
      this.isOutgoing = isOutgoing;
      this.error = error;
    } // <init>

    public QAMessage getMessage ()  {return (msg);}
    public Throwable getError ()    {return (error);}
    public boolean isOutgoing ()    {return (isOutgoing);}
    public boolean isIncoming ()    {return (!isOutgoing);}

    private QAMessage msg;
    private Throwable error;
    private boolean isOutgoing;
  } // class MessageErrorEvent

  /**
   * Receives errors that are not tied to any particular message.
   */
  static public interface GatewayErrorListener extends EventListener {
    public void onError (GatewayErrorEvent event);
  } // interface GatewayErrorListener

  static public class GatewayErrorEvent extends EventObject {
    /**
     * Carries only the source and the error; the msg field is not filled in by this constructor.
     */
    public GatewayErrorEvent (Object source, Throwable error)
    {
      super (source);
      this.error = error;
    } // <init>

    public Throwable getError ()    {return (error);}

    private QAMessage msg;
    private Throwable error;
  } // class GatewayErrorEvent

  void close ();

  // common services and components
  QANonTransactionalManagerRepository createMessageRepository ()
    throws GatewayInitializationException;
  ExecutionEnvironment createExecutionEnvironment ()
    throws GatewayInitializationException;

  // special gateway services and components

  // SENDING
  public OutboundMessageStore createOutboundMessageStore ()
    throws GatewayInitializationException;
  public MessageStore createDeadMessageStore ()
    throws GatewayInitializationException;
  public SendingAgent createSendingAgent ()
    throws GatewayInitializationException;

  // RECEIVING
  public ReceiveListenerAgent createReceiveListenerAgent ()
    throws GatewayInitializationException;

  /**
   * Like the other create methods, reports setup failure through GatewayInitializationException
   * rather than by returning null.
   */
  public OutboundGateway createOutboundGateway ()
    throws GatewayInitializationException;

  // message factory
  public MessageEnvironment getEnvironment ();
  public QAMessageFactory createMessageFactory ()
    throws GatewayInitializationException;

  // gateway helper
  public GatewayHelper createGatewayHelper ()
    throws GatewayInitializationException;

  // the receiver that corresponds to this gateway
  public String getReceiverId ();

  public Set getLiveConnectors ();
  public void addLiveConnectorsChangeListener (LiveConnectorsChangeListener listener);
  public void removeLiveConnectorsChangeListener (LiveConnectorsChangeListener listener);
  public void addMessageErrorListener (MessageErrorListener listener);
  public void removeMessageErrorListener (MessageErrorListener listener);
  /**
   * Takes the same arguments as the MessageErrorEvent constructor, so callers need not build the
   * event themselves.
   */
  public void notifyMessageError (Object source, QAMessage msg, boolean isOutgoing, Throwable error);
  public void addGatewayErrorListener (GatewayErrorListener listener);
  public void removeGatewayErrorListener (GatewayErrorListener listener);
  /**
   * Counterpart of notifyMessageError for gateway-wide errors; its arguments match the
   * GatewayErrorEvent constructor.
   */
  public void notifyGatewayError (Object source, Throwable error);
}
