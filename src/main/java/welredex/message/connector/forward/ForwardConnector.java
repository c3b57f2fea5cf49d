package welredex.message.connector.forward;

import welredex.message.connector.GatewayComponentFactory;
import welredex.message.connector.GatewayInitializationException;
import welredex.message.connector.group.GroupConnector;
import welredex.message.qa.QAAddress;

import java.util.Properties;

/**
 * Native connector for forwarding messages to another client.
 */
public class ForwardConnector extends GroupConnector
{
  private QAAddress fwdQaaddr;
  
  /**
   * The parent's initialize sets up the environment and the configured members before the forward
   * member is added.
   */
  public void initialize(GatewayComponentFactory gwFactory, Properties connectorConfig) throws GatewayInitializationException
  {
    super.initialize(gwFactory, connectorConfig);

    String fwdClient = connectorConfig.getProperty("welredex.qa.forwardClient");
    String fwdAddr = connectorConfig.getProperty("welredex.qa.forwardAddress");
    QAAddress fwdAddress = createFwdQaaddr(fwdClient, fwdAddr);
    // Adding without a condition makes the forward target an unfiltered member.
    addAddress(fwdAddress, "Y"); // always forward
  }

  /**
   * Builds the forwarding address; the client name is required.
   *
   * @param forwardClient     the client to forward to
   * @param forwardAddress    the address at that client
   * @return QAAddress
   *
   * @throws GatewayInitializationException if the client name is missing or blank
   */
  private static QAAddress createFwdQaaddr(String forwardClient, String forwardAddress) throws GatewayInitializationException
  {
	  if(forwardClient == null ||
			  forwardClient.trim().length() == 0)
	  {
		  throw new GatewayInitializationException(MISSING_DEST_NAME.toLocalizable());
	  }

	  // The forward address may be null. GroupConnector then uses the native address of each sent
	  // message for this member.
	  return new QAAddress(forwardClient, forwardAddress);
  }
  

  
}
