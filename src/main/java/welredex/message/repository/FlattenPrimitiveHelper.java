/*
 * Encodes null, boxed primitives, strings and byte arrays into a tagged binary form with
 * DataOutputStream, and decodes them with DataInputStream. Each value is one tag byte followed by
 * its payload. flattenList writes values back to back, and flattenMappings writes each entry as a
 * UTF key followed by a value. No count is written, so the readers stop at end of stream; list
 * data is read back with unflattenStream and mapping data with unflattenMappings.
 */
package welredex.message.repository;

import welredex.message.MessageResources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class FlattenPrimitiveHelper implements MessageResources.Keys {
	protected static void flattenObject(Object value,
				 DataOutputStream dos) throws FlattenPrimitiveException, IOException {
		if (value == null) {
			dos.write('N');
		} else {
			Class vc = value.getClass();
			if (vc.isArray()) {	
				Class childC = vc.getComponentType();
				// Only byte arrays pass, because isAssignableFrom between primitive classes holds
				// only for the same class; int[] or Object[] throws.
				if (!byte.class.isAssignableFrom(childC)) {
					throw new FlattenPrimitiveException(DB_OBJ_FLATTEN_PROB.toLocalizable(value.toString(), vc.toString()));
				}
				dos.write('[');
				byte[] la = ((byte[]) value);
				// Example: the array {7, 8} is written as '[', then 00 00 00 02, then 07 08, seven
				// bytes in all.
				dos.writeInt(la.length);
				dos.write(la, 0, la.length);
			} else {
				if (value instanceof Boolean) {	
					dos.write('Z');
					dos.writeBoolean(((Boolean) value).booleanValue());
				} else if (value instanceof Byte) {	
					dos.write('B');
					dos.write(((Byte) value).byteValue());
				} else if (value instanceof Character) {	
					dos.write('C');
					dos.writeChar(((Character) value).charValue());
				} else if (value instanceof Double) {		
					dos.write('D');
					dos.writeDouble(((Double) value).doubleValue());
				} else if (value instanceof Float) {
					dos.write('F');
					dos.writeFloat(((Float) value).floatValue());
				} else if (value instanceof Integer) {
					dos.write('I');
					dos.writeInt(((Integer) value).intValue());
				} else if (value instanceof Long) {
					dos.write('J');
					dos.writeLong(((Long) value).longValue());
				} else if (value instanceof Short) {
					dos.write('S');
					dos.writeShort(((Short) value).shortValue());
				} else if (value instanceof String) {
					dos.write('T');
					// writeUTF adds a two-byte length prefix, so a string whose modified UTF-8
					// form exceeds 65535 bytes fails with an IOException.
					dos.writeUTF((String) value);
				} else {
					throw new FlattenPrimitiveException(DB_OBJ_FLATTEN_PROB.toLocalizable(value.toString(), vc.toString()));
				}
			}
		}

	}

	/**
	 * An empty iterator produces an empty array. Flushing the data stream before toByteArray
	 * ensures every written byte is in the buffer.
	 */
	protected  static byte[] flattenList(Iterator iter)	throws FlattenPrimitiveException, IOException {
		ByteArrayOutputStream bai = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bai);

		while (iter.hasNext()) {
			Object value = iter.next();
			flattenObject(value, dos);
		}
		dos.flush();
		bai.flush();

		byte[] result = bai.toByteArray();

		return result;
	}

	protected static Object unflattenObject(DataInputStream dis) throws FlattenPrimitiveException,
			IOException {
		// The tag byte is cast to char; the ASCII tag letters keep their value through the cast.
		char aform = (char) dis.readByte();
		switch (aform) {
		case 'N':
			return null;
		case 'B':
			return new Byte(dis.readByte());
		case 'C':		
			return new Character(dis.readChar());
		case 'D':	
			return new Double(dis.readDouble());
		case 'F':	
			return new Float(dis.readFloat());
		case 'I':	
			return new Integer(dis.readInt());
		case 'J':	
			return new Long(dis.readLong());
		case 'S':	
			return new Short(dis.readShort());
		case 'Z':	
			return (dis.readBoolean()) ? Boolean.TRUE : Boolean.FALSE;
		case 'T':	
			return dis.readUTF();
		case '[': {
			int l = dis.readInt();
			// A negative length is rejected as malformed before any array is allocated.
			if (l < 0)
				throw new FlattenPrimitiveException(MALFORMED_MSG.toLocalizable());
			byte[] result = new byte[l];
			dis.readFully(result);
			return result;
		}
		default:
			throw new FlattenPrimitiveException(MALFORMED_MSG.toLocalizable());
		}
	}

	/**
	 * Reads values until an EOFException. One raised inside a partly written value also ends the
	 * loop, so the vector holds only the values read in full.
	 */
	protected static Vector unflattenStream(DataInputStream dis) throws FlattenPrimitiveException,
			IOException {
		Vector result = new Vector();
		try {
			while (true) {
				result.add(unflattenObject(dis));
			}
		} catch (EOFException eofe) {
			// we expect to end here...
		}
		return result;
	}

	/**
	 *  Writes one key/value pair: the key as UTF, followed by the flattened value
	 */
	public static void flattenMapping(Map.Entry entry,
				   DataOutputStream dos) throws FlattenPrimitiveException, IOException {
		// The key must be a String or the cast throws ClassCastException. Example: "a" mapped to
		// Integer 5 gives 00 01 'a', then 'I', then 00 00 00 05, eight bytes.
		dos.writeUTF((String) entry.getKey());
		Object v = entry.getValue();
		flattenObject(v, dos);
	}

	protected static byte[] flattenMappings(Iterator iter) throws FlattenPrimitiveException,
			IOException {
		ByteArrayOutputStream bai = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bai);
		//iterate through the pairs
		while (iter.hasNext()) {
			Map.Entry en = (Map.Entry) iter.next();
			flattenMapping(en, dos);
		}

		dos.flush();
		bai.flush();
		byte[] result = bai.toByteArray();

		return result;
	}

	/**
	 * End of stream while reading a key is the normal stop. End of stream or any other IO error
	 * inside a value becomes FlattenPrimitiveException, and malformed tags propagate as thrown.
	 */
	public static void unflattenMappings(DataInputStream dis, Map m)
			throws FlattenPrimitiveException {
		try {
			while (true) {
				String name = null;
				try{
					name = dis.readUTF();
				}
				catch(EOFException e){
					break;
				}
				Object o = unflattenObject(dis);
				// A repeated key is put again, so its later value replaces the earlier one in the
				// map.
				m.put(name, o);
			}
		} catch (IOException ioe) {
			throw new FlattenPrimitiveException(DB_MSG_UNFLATTEN_PROB.toLocalizable(ioe.getMessage()), ioe);
		}
	}

	public static void unflattenMappings(byte[] bytes, Map m)
			throws FlattenPrimitiveException {
		// A null array leaves the map unchanged.
		if (bytes == null) {
			return;
		}
		ByteArrayInputStream bai = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bai);
		unflattenMappings(dis, m);
	}
}
