/*
 * Wraps an internal binary message so that each typed read and write is forwarded to it, while
 * message properties come from the QAMessageImpl base built from the same internal object. Each
 * QAMessageException from the internal message is passed to the manager's throwError: reads and
 * getBodyLength use code 1007 with the retrieve-error text, and writes and reset use code 1006
 * with the store-error text. The internal error code goes along as the native code. The byte-array
 * methods check their own arguments first, so bad arguments raise standard runtime exceptions and
 * never reach throwError.
 */
package welredex.qanywhere.serverstore.impl;

import welredex.message.qa.QAMessageException;
import welredex.message.repository.MessageBeanRepository;
import welredex.qanywhere.serverstore.QABinaryMessage;
import welredex.qanywhere.serverstore.QAException;

/**
 * Implements a binary message. By deriving from QAMessageImpl, all message properties are
 * handled properly.
 */
public class QABinaryMessageImpl
        extends QAMessageImpl
        implements QABinaryMessage {

    /**
     * This is the same object handed to the superclass, kept here with its binary type so the
     * typed read and write calls need no cast.
     */
    private welredex.message.qa.QABinaryMessage internalMsg;

    /**
     * Package-private, so instances can only be built by code in this package.
     */
    QABinaryMessageImpl(welredex.message.qa.QABinaryMessage internalMsg,
            QAManagerImpl qaManagerImpl,
            MessageBeanRepository messageCache) {

        super(internalMsg, qaManagerImpl, messageCache);

        this.internalMsg = internalMsg;
    }

    public long getBodyLength() throws QAException {
        try {
            // The length comes straight from the internal message; on failure it is reported with
            // code 1007 like the typed reads.
            return internalMsg.getBodyLength();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            // This fallback is returned only if throwError comes back without throwing; each read
            // method below falls back to zero or false in the same way.
            return 0;
        }
    }

    public boolean readBoolean() throws QAException {
        try {
            return internalMsg.readBoolean();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return false;
        }
    }

    public byte readByte() throws QAException {
        try {
            return internalMsg.readByte();
        } catch (QAMessageException ex) {

            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public char readChar() throws QAException {
        try {
            return internalMsg.readChar();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public double readDouble() throws QAException {
        try {
            return internalMsg.readDouble();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public float readFloat() throws QAException {
        try {
            return internalMsg.readFloat();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public int readInt() throws QAException {
        try {
            return internalMsg.readInt();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public long readLong() throws QAException {
        try {
            return internalMsg.readLong();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public short readShort() throws QAException {
        try {
            return internalMsg.readShort();
        } catch (QAMessageException ex) {
            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            return 0;
        }
    }

    public int readBinary(byte[] b) throws QAException {
        // Uses the whole array as the limit; a null array raises NullPointerException here at
        // b.length, before the explicit check in the two-argument form.
        return this.readBinary(b, b.length);
    }

    /**
     * Returns whatever the internal readBytes returns for up to nbytes bytes into b. The checks
     * run in the order null, range, empty: for a 10-byte array, nbytes 11 throws
     * IndexOutOfBoundsException, nbytes 0 returns 0, and nbytes 4 is forwarded.
     */
    public int readBinary(byte[] b, int nbytes) throws QAException {
        // test if b is null
        if (b == null) {
            throw new NullPointerException();
        }
        // test if nbytes is beyond the buffer size
        if (nbytes < 0 || nbytes > b.length) {
            throw new IndexOutOfBoundsException();
        }
        // test if buffer b or nbyte is empty
        if (b.length == 0 || nbytes == 0) {
            // An empty array or a zero count returns 0 without calling the internal message at
            // all.
            return 0;
        }

        try {
            return internalMsg.readBytes(b, nbytes);
        } catch (QAMessageException ex) {

            // 1007: message retrieve error
            this.mgr.throwError(API_MSG_RETRIEVE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1007, ex.getErrorCode());
            // This fallback of -1, used only if throwError returns, differs from the 0 returned
            // for an empty request.
            return -1;
        }
    }

    /**
     * Reset reports failure under the store-error code 1006, not the retrieve code that the reads
     * use.
     */
    public void reset() throws QAException {
        try {
            this.internalMsg.reset();
        } catch (QAMessageException ex) {

            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeBoolean(boolean value) throws QAException {
        try {
            this.internalMsg.writeBoolean(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeByte(byte value) throws QAException {
        try {
            this.internalMsg.writeByte(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeChar(char value) throws QAException {
        try {
            this.internalMsg.writeChar(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeDouble(double value) throws QAException {
        try {
            this.internalMsg.writeDouble(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeFloat(float value) throws QAException {
        try {
            this.internalMsg.writeFloat(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeInt(int value) throws QAException {
        try {
            this.internalMsg.writeInt(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeLong(long value) throws QAException {
        try {
            this.internalMsg.writeLong(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeShort(short value) throws QAException {
        try {
            this.internalMsg.writeShort(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeString(String value) throws QAException {
        try {
            // Strings are written through the internal writeUTF, so the stored form is whatever
            // that method produces.
            this.internalMsg.writeUTF(value);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }

    public void writeBinary(byte[] b) throws QAException {
        // Writes the whole array from offset 0; a null array fails at b.length before the explicit
        // null check below is reached.
        this.writeBinary(b, 0, b.length);
    }

    /**
     * Both beginning and count must be non-negative, and beginning + count may not exceed
     * b.length. With an 8-byte array, beginning 6 and count 2 passes, while count 3 gives 9 and
     * throws IndexOutOfBoundsException.
     */
    public void writeBinary(byte[] b, int beginning, int count)
            throws QAException {
        //test if b is null
        if (b == null) {
            throw new NullPointerException();
        }
        //test if beginning or nbyte is invalid
        if ((count < 0) || (beginning < 0)
                || ((beginning + count) > b.length)) {
            throw new IndexOutOfBoundsException();
        }
        //test if buffer b or nbyte is empty
        if (count == 0) {
            // A zero count returns before the internal message is touched, even when beginning
            // equals b.length or the array is empty.
            return;
        }
        try {
            internalMsg.writeBytes(b, beginning, count);
        } catch (QAMessageException ex) {
            // 1006: message store error
            this.mgr.throwError(API_MSG_STORE_ERROR.toLocalizable().toString(),
                    ex.getMessage(), 1006, ex.getErrorCode());
        }
    }
}
