package welredex.message.repository;

import welredex.message.MessageBean;
import welredex.message.MessageResources;
import welredex.message.qarepository.QAMessageHelper;
import welredex.objrepos.ObjectRepositoryException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Gives lazy access to a message's content, read from the repository as a stream of one or more
 * parts and inflated when compressed. Once setContent is called, the read methods throw and
 * getContent returns what was set.
 */
public class StreamingMessageBean extends MessageBean
implements MessageResources.Keys {
    
    /**
     * Source of each part's stream; internalSetBeanRepository must supply it before any read or
     * reset.
     */
    private MessageBeanRepositoryBean rep = null;
    
    private boolean isContentSet = false;
    private boolean isStreamSet  = false;
    private boolean isCompressed = false;
    
    // for multi-part message
    private int currentPart = 0;
    /**
     * Message ids of the parts, read in order with currentPart as the index. resetRead indexes
     * this array, so contentIsMultiPart must have been called before the first read.
     */
    private String[] msgPartIds = null;
    private boolean isMultiPartMsg = false;
    
    private InputStream stream = null;
    private Inflater inflater = null;
    /**
     * UTF-8 bytes already taken from the stream but not yet returned by readNextChars;
     * charsLeftOver counts the characters they decode to.
     */
    private byte[] leftOver = null;
    private int charsLeftOver = -1;
    
    /**
     * Size of the inflate buffer in readNextChars and the most bytes or chars that getContent
     * reads.
     */
    private static final int MAX_IN_MEM = 3072;
    
    public StreamingMessageBean() {
        super();
    }
    
    /**
     * True creates a fresh Inflater; false ends the current one and drops it, so later reads pass
     * bytes through unchanged.
     */
    public void contentIsCompressed(boolean isCompressed) {
        if (isCompressed) {
            inflater = new Inflater();
        }
        else {
            if (inflater!= null)
                inflater.end();
            inflater = null;
        }
        
    }
    
    /**
     * A null or empty list makes the message a single part whose id is the message's own id.
     */
    public void contentIsMultiPart(String msgPartIds) {
        if (msgPartIds!=null && msgPartIds.length()!=0) {
            isMultiPartMsg = true;
            this.msgPartIds = QAMessageHelper.parseMultiPartMsgStr(msgPartIds);            
        }
        else {
            this.msgPartIds = new String[] {getMsgId()};
            isMultiPartMsg = false;
        }
    }
    
    /**
     * Returns up to numChars characters decoded as UTF-8. Returns null for a non-text message, a
     * negative count, no content, or when every part is exhausted. A shorter string means the end
     * was reached.
     */
    public String readNextChars(int numChars) throws ObjectRepositoryException {        
        if (isContentSet)
            throw new ObjectRepositoryException(CONTENT_ALREADY_SET.toString());
        
        // the message is not text (kind 2), or number of chars to read is
        // invalid
        if (getKind()!= 2 || numChars < 0)
            return null;
        
        // there is nothing to read
        if (numChars==0)
            return "";
        
        // there is no content
        if (getContentSize()==-1 && !isMultiPartMsg)
            return null;
        
        // the stream is not set; reset the read
        if (!isStreamSet) {
            resetRead();
            
            if (!isStreamSet)
                return null;
        }
        
        // we have leftOver chars from before
        if (leftOver!= null && charsLeftOver > numChars) {
            // convert the bytes to a string
            String leftOverStr = null;
            try {
                leftOverStr = new String(leftOver, "UTF-8");
            }
            catch (UnsupportedEncodingException use) {
                leftOverStr = new String(leftOver);
            }
            
            // we still have something left even after reading
            if (leftOverStr.length() > numChars) {
                String ret = leftOverStr.substring(0, numChars);
                
                // we want the string as byte array in the encoding we think it
                // should be in so that we use its length to figure the number
                // of leftOver bytes we have
                int retBytesNum = 0;
                
                try {
                    // The returned prefix is encoded again to find where the rest starts in
                    // leftOver. For example, leftOver "héllo" is 6 bytes; asking for 2 returns
                    // "hé" (3 bytes), and the last 3 bytes "llo" stay, with charsLeftOver 3.
                    retBytesNum = ret.getBytes("UTF-8").length;
                }
                catch (UnsupportedEncodingException use) {
                    retBytesNum = ret.getBytes().length;
                }
                
                charsLeftOver = leftOverStr.substring(numChars).length();
                
                // we keep the remaining leftOver as array of bytes
                byte[] newLeftOver = new byte[leftOver.length - retBytesNum];
                
                System.arraycopy(leftOver, leftOver.length - newLeftOver.length,
                newLeftOver, 0, newLeftOver.length);
                
                leftOver = newLeftOver;
                
                return ret;
            }
            else if (leftOverStr.length() == numChars) {
                leftOver = null;
                charsLeftOver = 0;
                
                return leftOverStr;
            }
        }
                
        StringBuffer retChars = new StringBuffer(numChars);
        
        while (true) {
            // the byte buffer to store the decompressed content
            byte[] bytesRead = new byte[numChars*4];
            
            int bytesReadLength = 0;
                        
            try {
                // try reading bytes into those available
                bytesReadLength = stream.read(bytesRead);
                
                // if we are supposed to decompress
                if (bytesReadLength > 0 && inflater!=null) {
                    inflater.setInput(bytesRead, 0, bytesReadLength);
                    
                    ByteArrayOutputStream tmpStream =
                    new ByteArrayOutputStream();
                    
                    byte[] tmpBuf = new byte[MAX_IN_MEM];
                    
                    // Drains everything the inflater can produce from this chunk, MAX_IN_MEM bytes
                    // at a time.
                    while (!inflater.needsInput() && !inflater.finished()) {
                        int nr = inflater.inflate(tmpBuf);
                        tmpStream.write(tmpBuf, 0, nr);
                    }
                    
                    bytesRead = tmpStream.toByteArray();
                    bytesReadLength = bytesRead.length;
                    
                    // no output from this chunk yet; read more before deciding the stream ended
                    if (bytesReadLength == 0)
                        continue;
                }
            }
            catch (IOException ioe) {
                throw new ObjectRepositoryException(ioe.getMessage(), ioe);
            }
            catch (DataFormatException dfe) {
                throw new ObjectRepositoryException(dfe.getMessage());
            }
            
            // if there are leftOver bytes, they need to be part of the new stuff
            if (leftOver!=null && bytesReadLength > 0) {
                byte[] newBytesRead = new byte[leftOver.length + bytesReadLength];
                System.arraycopy(leftOver, 0, newBytesRead, 0, leftOver.length);
                System.arraycopy(bytesRead, 0, newBytesRead, leftOver.length,
                bytesReadLength);
                bytesRead = newBytesRead;
            }
            else if (leftOver != null)
                bytesRead = leftOver;
            else if (bytesReadLength > 0 && bytesReadLength < bytesRead.length) {
                byte[] newBytesRead = new byte[bytesReadLength];
                System.arraycopy(bytesRead, 0, newBytesRead, 0, bytesReadLength);
                bytesRead = newBytesRead;
            }
            else if (leftOver==null && bytesReadLength <= 0) {
                // we have finished with the current stream
                if (moveToNextPart())
                    continue;
                else
                    return retChars.length() > 0 ? retChars.toString() : null;
            }
            
            // Any leftover is now inside bytesRead, so it is cleared before decoding.
            leftOver = null;
            charsLeftOver = 0;
            
            // put all the bytes read up until now in a string
            String bytesReadStr = null;
            // an incomplete trailing character waits in leftOver while more may follow
            int completeLen = bytesReadLength > 0 ? utf8CompleteLength(bytesRead) : bytesRead.length;
            
            try {
                bytesReadStr = new String(bytesRead, 0, completeLen, "UTF-8");
            }
            catch (UnsupportedEncodingException use) {
                bytesReadStr = new String(bytesRead, 0, completeLen);
            }
            
            if (completeLen < bytesRead.length) {
                leftOver = new byte[bytesRead.length - completeLen];
                System.arraycopy(bytesRead, completeLen, leftOver, 0, leftOver.length);
            }
            
            int prevChars = retChars.length();
            retChars.append(bytesReadStr);

            
            // we read enough or more
            if (retChars.length() > numChars) {
                // we have more characters than necessary, we have left over
                // bytes.
                String ret = retChars.substring(0, numChars);
                
                int retLengthB = 0;
                try {
                    // we are interested only in how many bytes we need if we
                    // assume the part of this string decoded in this pass is
                    // UTF-8 encoded
                    retLengthB = ret.substring(prevChars).getBytes("UTF-8").length;
                }
                catch (UnsupportedEncodingException use) {
                    // we are not supposed to be here!
                    retLengthB = ret.substring(prevChars).getBytes().length;
                }
                
                // What remains in retChars is the surplus, kept as bytes in leftOver for the next
                // call.
                retChars.delete(0, numChars);
                charsLeftOver = retChars.length();
                
                // we need to keep the leftOver to add to the next read;
                // we keep the remaining leftOver as array of bytes
                byte[] newLeftOver = new byte[bytesRead.length - retLengthB];
                
                System.arraycopy(bytesRead, bytesRead.length - newLeftOver.length,
                newLeftOver, 0, newLeftOver.length);

                leftOver = newLeftOver;
                
                return ret;
            } else if (retChars.length() == numChars) {
                String str = retChars.substring(0, numChars);            
                
                // leftOver holds at most an incomplete character, so no chars are left
                charsLeftOver = 0;
                
                return str;
            } else // fewer than numToRead, let's read again
                retChars.toString();            
        }        
    }
    
    
    /**
     * Reads the next numToRead bytes from the content stream.
     *
     * <B>CAVEAT:</B> This method assumes that the client deals with streams and
     * not raw data. If you need the latter, then use the getContent method
     * which returns the content as array of bytes.
     *
     * @param     numToRead int
     * @return    byte[]
     * @throws    ObjectRepositoryException
     */
    public byte[] readNextBytes(int numToRead) throws ObjectRepositoryException {
        if (isContentSet)
            throw new ObjectRepositoryException(CONTENT_ALREADY_SET.toString());
        
        // the message is not binary (kind 1), or number of bytes to read is
        // invalid
        if (getKind()!= 1 || numToRead < 0)
            return null;
        
        // there is nothing to read
        if (numToRead==0)
            return new byte[0];
        
        // there is no content
        if (getContentSize()==-1 && !isMultiPartMsg)
            return null;
        
        // the stream is not set; reset the read
        if (!isStreamSet) {
            resetRead();
            
            if (!isStreamSet)
                return null;
        }
        
        // the return buffer to store the content
        byte[] bytesRead = new byte[numToRead];
        
        // how many bytes did we really read
        int retBytesNum = 0;
        
        // if we are supposed to decompress
        if (inflater!=null) {
            try {
                // while the inflater still needs input, pass input to it
                while(true) {
                    
                    // Returns 0 when the inflater needs input; that case is handled by reading
                    // more below.
                    retBytesNum += inflater.inflate(bytesRead, retBytesNum,
                                                    numToRead-retBytesNum);
                                            
                    if (inflater.finished() || retBytesNum==numToRead)
                        break ;
                    else if (inflater.needsInput()) {
                        // we read only the bytes we can decompress into, the
                        // rest will be available later
                        byte[] zBytesRead = new byte[numToRead];
                        
                        int zBytesReadLength = stream.read(zBytesRead);
                        
                        if (zBytesReadLength > 0) {
                            inflater.setInput(zBytesRead, 0, zBytesReadLength);
                        }
                        // we have finish the current stream, try and move to
                        // a sub-stream...
                        else if (moveToNextPart()) {
                            continue;
                        }
                        // there is nothing for this inflater...break away
                        else
                            break;
                    }                    
                }
            }
            catch (IOException ioe) {
                throw new ObjectRepositoryException(ioe.getMessage(), ioe);
            }
            catch (DataFormatException dfe) {
                throw new ObjectRepositoryException(dfe.getMessage());
            }
        }        
        else {
            try {
                // since we are not compressing, we ought to be able to read as
                // much as needed.
                ByteArrayOutputStream tmpOS = new ByteArrayOutputStream();
                
                while(true) {
                    
                    if (tmpOS.size() == numToRead)
                        break;
                    
                    // Sized to what is still missing, so the total never exceeds numToRead.
                    byte[] tmpBuf = new byte[numToRead - tmpOS.size()];
                    
                    int nr = stream.read(tmpBuf);
                    if (nr > 0)
                        tmpOS.write(tmpBuf, 0, nr);
                    else if (moveToNextPart())
                        continue;
                    else
                        break;
                }
                
                retBytesNum = tmpOS.size();
                bytesRead = tmpOS.toByteArray();
            }
            catch (IOException ioe) {
                throw new ObjectRepositoryException(ioe.getMessage(), ioe);
            }
        }
        
        // if nothing was read, we return nothing; this means that we have
        // finished with the content of this message
        if (retBytesNum <=0)
            return null;
        
        // trim the buffer to the number of bytes actually read
        if (retBytesNum < numToRead) {
            byte[] result = new byte[retBytesNum];
            System.arraycopy(bytesRead, 0, result, 0, retBytesNum);
            bytesRead = result;
        }
                
        return bytesRead;
    }


    /**
     * Advances only for a multi-part message that has a further part and whose stream was opened.
     * Closes the current stream and opens the next part's content by its id.
     */
    private boolean moveToNextPart() throws ObjectRepositoryException {
        
        if (isMultiPartMsg && (currentPart < msgPartIds.length-1) && isStreamSet) {
            try {
                if (stream!=null)
                    stream.close();
                
                // move on to the next part
                currentPart++;
                
                // we extract the chunk of content from the repository
                InputStream bin =
                rep.getBinaryStreamByCondition("content",
                                               "msgid=?",
                                               new Object[] {msgPartIds[currentPart]},
                                               null);
                
                // we set the stream to the newly retrieved content
                stream = bin;
                
                return true;
            }
            catch (IOException ioe) {
                throw new ObjectRepositoryException(ioe.getMessage(), ioe);
            }
        }
        else
            return false;
    }
    
    
    /**
     * Resets streams so that the beginning of the content can be read.
     *
     * <B>CAVEAT:</B> If the content has been set (setContent was called) then
     * this method will not do anything.
     */
    public void resetRead() throws ObjectRepositoryException {
        // Opens the first part again and clears leftover bytes and inflater state, so the next
        // read starts at the beginning. isStreamSet becomes true only if the repository returned a
        // stream.
        if (getContentSize()==-1 && !isMultiPartMsg)
            return;
                
        // the content has been set and so we should not reset the stream
        if (isContentSet)
            return;
        
        try {
            // check if the previous stream was opened and close it
            if (isStreamSet && stream!= null)
                stream.close();
            
            // reset the entire stuff
            currentPart = 0;
            
            // we extract the chunk of content from the repository
            InputStream bin = rep.getBinaryStreamByCondition("content",
                                                             "msgid=?",
                                                             new Object[] {msgPartIds[currentPart]},
                                                             null);
            
            // we set the stream to the newly retrieved content
            stream = bin;
            
            // everything else needs to be reset as well
            leftOver = null;
            charsLeftOver = 0;
            
            // Without this reset, the inflater would keep state from the middle of the old stream.
            if (inflater!=null)
                inflater.reset();
            
            if (stream != null)
                isStreamSet = true;
        }
        catch (IOException ioe) {
            throw new ObjectRepositoryException(ioe.getMessage(), ioe);
        }
    }
    
    /**
     * This method is overriden so that the content, once set, disables
     * reading from the streams of the object
     */
    public void setContent(byte[] content) {
        // Marks the content as set first, so reads and resets are refused from now on.
        isContentSet = true;
        super.setContent(content);
    }
    
    /**
     * Returns the content, reading at most MAX_IN_MEM (3K) bytes or chars
     * from the start of the stream.
     */
    public byte[] getContent() throws ObjectRepositoryException {
        // this should stay here...otherwise, we end up with inaccurate calls
        // to read methods if we are to reset them in this method
        if (isContentSet)
            return super.getContent();
        
        if (getContentSize()==-1 && !isMultiPartMsg)
            return null;
        
        byte[] content = null;
        // Starts from the beginning, whatever was read before.
        resetRead();
        
        // no content is set and the stream is not set..weird
        if (!isStreamSet)
            return null;
        
        switch (getKind()) {
            case 1: {
                content = readNextBytes(MAX_IN_MEM);
                break;
            }
            // Any kind other than 1 is read as text.
            default: /* fall through */
            case 2: {
                String chars = readNextChars(MAX_IN_MEM);
                // encoded as UTF-8, the charset the content is decoded with
                try {
                    content = chars != null ? chars.getBytes("UTF-8") : null;
                }
                catch (UnsupportedEncodingException use) {
                    content = chars.getBytes();
                }
                break;
            }
        }
        // set the content
        super.setContent(content);
        
        return content;
    }
    
    /**
     * Must be called before any read, reset or getContent.
     */
    void internalSetBeanRepository(MessageBeanRepositoryBean rep) {
        this.rep = rep;
    }
    
    /**
     * Number of leading bytes that end on a whole UTF-8 character.
     */
    private static int utf8CompleteLength(byte[] b) {
        int i = b.length - 1;
        while (i > 0 && i > b.length - 4 && (b[i] & 0xC0) == 0x80)
            i--;
        if (i < 0)
            return 0;
        int lead = b[i] & 0xFF;
        int need = lead >= 0xF0 ? 4 : lead >= 0xE0 ? 3 : lead >= 0xC0 ? 2 : 1;
        return b.length - i < need ? i : b.length;
    }
}
