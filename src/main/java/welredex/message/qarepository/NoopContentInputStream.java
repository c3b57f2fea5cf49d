package welredex.message.qarepository;

import welredex.message.MessageBean;
import welredex.objrepos.ObjectRepositoryException;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 *
 * Class that simply returns all bytes in the message's content as it is. No actions 
 * involved in it. 
 *
 */
public class NoopContentInputStream implements ContentInputStream
{

	// message bean that was passed in constructor. This object will be 
	// used to get content from its internal storage
	private MessageBean bean = null; 

	// internal stream for reading message's content
	private ByteArrayInputStream bais = null;


	/**
	 * Creates and initializes input stream based on the message
	 * @param bean - MessageBean for the message which content we want read
	 */
	public NoopContentInputStream( final MessageBean bean)
	{
		super();
		this.bean = bean;
	}

	/**
	 * Method to prepare content (initialize) to start reading it. 
	 * IOException is thrown if any error occurred trying to access 
	 * message's content.
	 * @return false - if there is no content, the method readContent()
	 * won't be called; true if there IS content and its reading can be started.
	 * @throws IOException
	 */
	public boolean beginContentRead() 
		throws IOException
	{
		try
		{
			byte[] data = bean.getContent();
			// Null content means nothing to read; bais stays null, so readContent returns -1 and
			// endContentRead returns false.
			if( data == null)
				return false;
			bais = new ByteArrayInputStream( data);
			return true;
		}
		catch( ObjectRepositoryException ore)
		{
			// Only the repository error's message text is carried into the IOException.
			throw new IOException( ore.getMessage());
		}
	}

	/**
	 * Method to read content from input stream (if it was initialized before
	 * by the beginContentRead()). The buffer is specified by parameter. 
	 * Returns -1 when the stream was not initialized or no more bytes 
	 * are left in the stream.
	 * @param buff
	 * @param offset
	 * @param count
	 * @throws IOException
	 */
	public int readContent( byte[] buff, int offset, int count)
		throws IOException
	{
		if( bais == null)
			return -1;
		// ByteArrayInputStream returns -1 once every byte has been consumed.
		return bais.read( buff, offset, count);
	}

	public boolean endContentRead()
		throws IOException
	{
		if( bais == null)
			return false;
		// Closing a ByteArrayInputStream has no effect, and bais is kept, so a second call also
		// returns true.
		bais.close();
		return true;
	}

}
