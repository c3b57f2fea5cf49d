package welredex.message.qarepository;

import welredex.message.MessageBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 *
 * OutputStream, which writes all bytes in internal memory as-is. No action is
 * performed.
 */
public class NoopContentOutputStream implements ContentOutputStream
{

	/**
	 * Stream to be used to accumulate written content and set it to the
	 * MessageBean after all data were sent to stream.
	 */
	private ByteArrayOutputStream baos = null;

	/**
	 * Message bean that receives the written content
	 */
	private MessageBean bean;


	/**
	 * Creates and initializes stream based on give message. 
	 * @param bean the message (MessageBean) for which all data will be sent 
	 * through this stream.
	 */
	public NoopContentOutputStream( final MessageBean bean)
	{
		super();
		this.bean = bean;
	}

	/**
	 * Prepares to write to the stream by creating a new internal buffer.
	 * @return always true
	 */
	public boolean beginContentWrite()
		throws IOException
	{
		// Each call starts a fresh buffer and drops anything written since an earlier begin.
		baos = new ByteArrayOutputStream();
		return true;
	}

	/**
	 * Sends bytes of the message to the underlying stream. If result equals
	 * to false then the stream was not prepared by beginContentWrite().
	 * @return true if the bytes were written, false otherwise
	 * @throws IOException in case of general I/O problem with the stream
	 */
	public boolean writeContent( byte[] buff, int offset, int count)
		throws IOException
	{
		if( baos == null)
			return false;
		baos.write( buff, offset, count);
		return true;
	}

	/**
		Flushes accumulated data to the MessageBean and closes all opened
		streams.
	*/
	public boolean endContentWrite()
		throws IOException
	{
		if( baos == null)
			return false;
		// Flush and close do nothing on a ByteArrayOutputStream; toByteArray still works
		// afterwards.
		baos.flush();
		baos.close();
		// The bean's content is replaced only here. Until this call the bean keeps its previous
		// content.
		bean.setContent( baos.toByteArray());
		return true;
	}

}
