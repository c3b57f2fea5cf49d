/*
 * Turns message state codes 1, 10, 30, 40, 50 and 60 into text through inherited constants; any
 * other code is passed, as a string, to UNKNOWN_STATE.
 */
package welredex.message.repository;

import welredex.message.MessageResources;

public class MessageStateHelper implements MessageState, MessageResources.Keys
{
  public static String stateToString( int state )
  {
    switch( state )
    {
    case 1:
      return PENDING.toString();

    case 10:
      return RECEIVING.toString();

    case 30:
      return EXPIRED.toString();

    case 40:
      return CANCELLED.toString();

    case 50:
      return UNRECEIVABLE.toString();

    case 60:
      return RECEIVED.toString();

    default:
      return UNKNOWN_STATE.toString( state + "" );
    }
  }
}
