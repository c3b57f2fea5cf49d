package welredex.message.qarepository;

import java.io.IOException;

/**
 *
 * Interface for subclasses that write message content.
 */

interface ContentOutputStream
{

	/**
	 * Expected call order: beginContentWrite, then writeContent calls, then endContentWrite.
	 */
	public boolean beginContentWrite() throws IOException;

	public boolean writeContent( byte[] buff, int offset, int length) throws IOException;

	public boolean endContentWrite() throws IOException;

}
