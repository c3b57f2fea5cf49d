package welredex.message.qarepository;

import java.io.IOException;

/**
 * Interface for subclasses that read message content after receive.
 *
 */
public interface ContentInputStream
{

	/**
	 * Method to prepare content (initialize) to start reading it. 
	 * IOException is thrown if any error occurred trying to access 
	 * message's content.
	 * @return false - if there is no content, the method readContent()
	 * won't be called; true if there IS content and its reading can be started.
	 * @throws IOException
	 */
	public boolean beginContentRead() throws IOException;

	/**
	 * Method to read content from input stream (if it was initialized before
	 * by the beginContentRead()). The buffer is specified by parameter. 
	 * The method should read at least one byte before returning to calles. 
	 * @param buff
	 * @param offset
	 * @param length
	 * @return the number of bytes that were read from stream
	 * @throws IOException
	 */
	public int readContent( byte[] buff, int offset, int length)
		throws IOException;

	/**
	 * Method is called to release any resources associated with reading
	 * of the content, i.e. to finalize reading the content.
	 * @return false when something wrong happened that causes this method return false
	 * @throws IOException
	 */
	public boolean endContentRead() throws IOException;

}
