package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageProperties;
import welredex.message.connector.ConnectorRepository;
import welredex.message.msg.MAMessageFactory;
import welredex.message.qa.QAAddress;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.objrepos.ObjectRepositoryException;

import java.util.Random;

/**
* Helper for constructing reports for each distinct type of transaction 
* executed by the connector.  Client transactions and server-initiated 
* transactions construct reports differently.
*/
abstract class ReportHelper implements ServerConfigProperties,
	ServerActionTags,
    MessageProperties
{

    protected Logger logger;
	private String serverClientName = "";
	private String serverPwd = "";

    private Random rnd = new Random();

    /**
    * Create a report message for the action processed by the associated
    * ActionThread.  There is a different implementation for each type
    * of action - client transactions and server-initiated transactions.
    */
    public abstract QAMessage createReport(
    		String reportType, String origId)
        throws QAMessageException;
    
	public void init(final MessageEnvironment env, ConnectorRepository repos)
	{
        logger = env.getLogger();

		// Defaults to welredex.server when unset. This name selects the password property and is
		// compared with report addresses.
		serverClientName = env.getProperties().getProperty(
									"welredex.qa.server.id",
									"welredex.server");

		// Built-in default, replaced only when the server's stored password property exists. A
		// lookup error is logged and leaves the default in place.
		serverPwd = "QAnywhere";
		try	
		{	
			PropertyBean pb = env.getPropertyRepository().getByName(
					serverClientName, "welredex.qa.server.password.e");
			if (pb != null)	
			{
				serverPwd = pb.getValue();
			}
		}
		catch (ObjectRepositoryException e)
		{
			logger.error(e);
		}
	}

	/** 
	 * Create the report message for back to the client.
	 */
	protected QAMessage makeMessage(QAAddress address, String content)
	{
		try
		{
			// Returns null when the message cannot be built, and the error is only logged, so
			// callers must check. The id is "ID:" plus two unpadded hex longs, so 255 and 16 give
			// "ID:ff10".
			QATextMessage msg = 
				MAMessageFactory.INSTANCE.createTextMessage(
					content);

			// Address the report to the client.
			msg.setAddress(new QAAddress[] { address });

			// Set server password.
            if (address.toString().equals(serverClientName + "\\system")) 
            {
                msg.setStringProperty(
                    "ias_ServerPassword", 
                    serverPwd);
            }

            // Object id needs to be unique across datastore
            // updates, so need to make it pretty random.
			msg.setMessageID("ID:" 
                + Long.toHexString(rnd.nextLong())
                + Long.toHexString(rnd.nextLong()));

			return msg;
		}
		catch (QAMessageException f)
		{
			logger.error(f);
		}

		return null;
	}
}
