package welredex.message;

import welredex.objrepos.ObjectRepositoryException;

import java.util.Arrays;
import java.util.Date;

/**
 * Holds one message's addressing, properties and content. Target and client share one field.
 */
public class MessageBean 
{
	/**
	 * Returns the seqNo.
	 * 
	 * @return int
	 */
	public int getSeqNo() 
	{
		return seqNo;
	}

	/**
	 * Sets the seqNo.
	 * 
	 * @param seqNo
	 *            The seqNo to set
	 */
	public void setSeqNo(int seqNo) 
	{
		this.seqNo = seqNo;
	}

	public String getOriginator() 
	{
		return orig;
	}

	public void setOriginator(String value) 
	{
		orig = value;
	}

	/**
	 * Returns the status.
	 * 
	 * @return int
	 */
	public int getStatus() 
	{
		return status;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            The status to set
	 */
	public void setStatus(int status) 
	{
		this.status = status;
	}

	/**
	 * Returns the statusTime.
	 * 
	 * @return Date
	 */
	public Date getStatusTime() 
	{
		return statusTime;
	}

	/**
	 * Sets the statusTime.
	 * 
	 * @param statusTime
	 *            The statusTime to set
	 */
	public void setStatusTime(Date statusTime) 
	{
		this.statusTime = statusTime;
	}

	/**
	 * Returns the msgId.
	 * 
	 * @return String
	 */
	public String getMsgId() 
	{
		return msgId;
	}

	/**
	 * Sets the msgId.
	 * 
	 * @param msgId
	 *            The msgId to set
	 */
	public void setMsgId(String msgId) 
	{
		this.msgId = msgId;
	}

	/**
	 * Returns the destination address.
	 * 
	 * @return String
	 */
	public String getAddress() 
	{
		return destination;
	}

	/**
	 * Sets the destination address.
	 * 
	 * @param destination
	 *            The address to set
	 */
	public void setAddress(String destination) 
	{
		this.destination = destination;
	}

	/**
	 * Returns the msg.client.
	 * 
	 * @return String
	 */
	public String getClient() 
	{
		return client;
	}

	/**
	 * Sets the msg.client.
	 * 
	 * @param client
	 */
	public void setClient(String client) 
	{
		this.client = client;
	}

	/**
	 * Returns the part of the destination after its first character,
	 * up to the first backslash.
	 */
	public String getClientAddress() 
	{
		// Destination must be non-null and at least one character long. For example, "xabc\rest"
		// gives "abc" and "xabc" gives "abc".
		int index = destination.indexOf('\\');
		if (index < 0)
			return destination.substring(1);
		return destination.substring(1, index);
	}

	/**
	 * Does nothing.
	 * 
	 * @param address
	 */
	public void setClientAddress(String address) 
	{
	}

	/**
	 * Returns the msg.client / msg.target.
	 * 
	 * @return String
	 */
	public String getTarget() 
	{
		return client;
	}

	/**
	 * Sets the msg.client / msg.target.
	 * 
	 * @param target
	 */
	public void setTarget(String target) 
	{
		// Writes the same field that setClient writes.
		client = target;
	}

	/**
	 * Returns the priority.
	 * 
	 * @return int
	 */
	public int getPriority() 
	{
		return priority;
	}

	/**
	 * Sets the priority.
	 * 
	 * @param priority
	 *            The priority to set
	 */
	public void setPriority(int priority) 
	{
		this.priority = priority;
	}

	/**
	 * Returns the expires.
	 * 
	 * @return Date
	 */
	public Date getExpires() 
	{
		return expires;
	}

	/**
	 * Sets the expires.
	 * 
	 * @param expires
	 *            The expires to set
	 */
	public void setExpires(Date expires) 
	{
		this.expires = expires;
	}

	/**
	 * Returns the props.
	 * 
	 * @return byte[]
	 */
	public byte[] getProps() 
	{
		return props;
	}

	/**
	 * Sets the props.
	 * 
	 * @param props
	 *            The props to set
	 */
	public void setProps(byte[] props) 
	{
		this.props = props;
	}

	/**
	 * Returns the kind.
	 * 
	 * @return int
	 */
	public int getKind() 
	{
		return kind;
	}

	/**
	 * Sets the kind.
	 * 
	 * @param kind
	 *            The kind to set
	 */
	public void setKind(int kind) 
	{
		this.kind = kind;
	}

	/**
	 * May return less bytes than content size.
	 */
	public byte[] getContent() throws ObjectRepositoryException 
	{
		// Caches an empty array only when no content was set and the size is 0. With a non-zero
		// size and no content, this returns null.
		if ((bytes == null) && (size == 0)) 
		{
			bytes = new byte[0];
		}
		return bytes;
	}

	/**
	 * Sets the content.
	 * 
	 * @param content
	 *            The content to set
	 */
	public void setContent(byte[] content) 
	{
		bytes = content;
	}

	/**
	 * Sets the size.
	 * 
	 * @param size
	 *            The size to set
	 */
	public void setContentSize(int size) 
	{
		this.size = size;
	}

	/**
	 * Returns the size.
	 * 
	 * @return int
	 */
	public int getContentSize() 
	{
		return size;
	}

	/**
	 * Sets the totalChunks.
	 * 
	 * @param totalChunks
	 *            The totalChunks to set
	 */
	public void setTotalChunks(int totalChunks) 
	{
		this.chunks = totalChunks;
	}

	/**
	 * Returns the totalChunks.
	 * 
	 * @return int
	 */
	public int getTotalChunks() 
	{
		return chunks;
	}

	/**
	 * Returns the syncStatus.
	 * 
	 * @return int
	 */
	public int getSyncStatus() 
	{
		return syncStatus;
	}

	/**
	 * Sets the syncStatus.
	 * 
	 * @param value
	 *            The syncStatus to set
	 */
	public void setSyncStatus(int value) 
	{
		syncStatus = value;
	}

	public String getReceiverId() 
	{
		return receiverId;
	}

	public void setReceiverId(String value) 
	{
		receiverId = value;
	}

	/**
	 * Always returns null here, whatever the size.
	 */
	public String readNextChars(int size) throws ObjectRepositoryException 
	{
		return null;
	}

	public byte[] readNextBytes(int size) throws ObjectRepositoryException 
	{
		return null;
	}

	public void resetRead() throws ObjectRepositoryException 
	{
	}	

	public void contentIsCompressed(boolean compressed) 
	{
	}

	public void contentIsMultiPart(String multiPartValue) 
	{
	}	

	public int hashCode() 
	{
		return 
		  (msgId == null ? 0 : msgId.hashCode())
		  ^ (destination == null ? 0 : destination.hashCode())
          ^ priority
          ^ (props == null ? 0 : Arrays.hashCode(props)) 
          ^ kind
           ^ (bytes == null ? 0 : Arrays.hashCode(bytes));
	}

	/**
	 * Compares msgId, destination, priority, receiverId, expires, props, kind and content bytes.
	 * It ignores seqNo, status, statusTime, originator, client, syncStatus, chunks and size.
	 */
	public boolean equals(Object obj) 
	{
		if (obj instanceof MessageBean) 
		{
			MessageBean o = (MessageBean) obj;
			if (((msgId == null && o.msgId != null) || (msgId != null && !msgId.equals(o.msgId)))) 
			{
				return false;
			}
			if (((destination == null && o.destination != null) || (destination != null && !destination.equals(o.destination)))) 
			{
				return false;
			}
			if (priority != o.priority) 
			{
				return false;
			}
			if (((receiverId == null && o.receiverId != null) || (receiverId != null && !receiverId.equals(o.receiverId)))) 
			{
				return false;
			}
            // True when exactly one side has an expiry, so a missing expiry never equals a set
            // one.
            if ((expires != null || o.expires != null) && (expires == null || o.expires == null))
            {
                return false;
            }
            
            if (expires != null && o.expires != null)
            {
                long exp = expires.getTime();
                long o_exp = o.expires.getTime();
                // expiry times within 10 ms of each other count as equal
                if (exp > o_exp+10 || exp < o_exp-10)
                {
                    return false;
                }   
            }
            
			if (!Arrays.equals(props, o.props)) 
			{
				return false;
			}
            
			if (kind != o.kind)
            {
				return false;
            }

            // Content is compared byte by byte, so separate arrays holding the same bytes are
            // equal.
            if (bytes == null && o.bytes != null) 
			{
				return false;
			}
			if (bytes != null) 
			{
				if (o.bytes == null || o.bytes.length != bytes.length) 
				{
					return false;
				}
				for (int i = 0; i < bytes.length; i++) 
				{
					if (bytes[i] != o.bytes[i]) 
					{
						return false;
					}
				}
			}

			return true;
		}
		return false;
	}

	public String toString() 
	{
		StringBuffer strbuf = new StringBuffer();

		strbuf.append("MsgId: ");
		strbuf.append(msgId);
		strbuf.append('\n');
		strbuf.append("SeqNo: ");
		strbuf.append(seqNo);
		strbuf.append('\n');
		strbuf.append("Destination: ");
		strbuf.append(destination);
		strbuf.append('\n');
		strbuf.append("Properties: ");
		strbuf.append(props);
		strbuf.append('\n');
		strbuf.append("Priority: ");
		strbuf.append(priority);
		strbuf.append('\n');
		strbuf.append("Expires: ");
		strbuf.append(expires);
		strbuf.append('\n');
		strbuf.append("Status: ");
		strbuf.append(status);
		strbuf.append('\n');
		strbuf.append("Status time: ");
		strbuf.append(statusTime);
		strbuf.append('\n');
		strbuf.append("ReceiverID: ");
		strbuf.append(receiverId);
		strbuf.append('\n');
		strbuf.append("Kind: ");
		strbuf.append(kind);
		strbuf.append('\n');
		strbuf.append("Bytes: ");
		// Each byte is followed by a comma, so {1, 2} prints as "1,2,". Null content prints
		// nothing.
		if (bytes != null) 
		{
			for (int i = 0; i < bytes.length; i++) 
			{
				strbuf.append(bytes[i]);
				strbuf.append(',');
			}
		}
		strbuf.append('\n');

		return strbuf.toString();
	}


	// Attributes:

	private int seqNo = 0;
	private int status = 0;
	private String orig = null;
	private Date statusTime = null;
	private String msgId = null;
	private String destination = null;
	private int priority = 0;
	private Date expires = null;
	private byte[] props = null;
	private int kind = 0;
	private int chunks = 0;
	private int size = 0;
	private byte[] bytes = null;
    private String client = null;
	private int syncStatus = 0;
	private String receiverId = null;

} // End of class MessageBean
