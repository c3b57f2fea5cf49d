/*
 * Converts message property values between eight value kinds: seven primitive kinds, each
 * identified by its primitive Class object, and a string kind identified by the literal "string".
 * propertyValueType classifies a value by its wrapper class, getPropertyTypes lists the kind
 * tokens in a fixed order, and changePropertyType turns a value of one kind into another. Kinds
 * are compared with equals, so callers must pass these token objects, or equal ones, as the target
 * type.
 */
package welredex.message.repository;

public class MessagePropertyHelper {

    /**
     * All tokens but STR_TYPE are primitive Class objects such as boolean.class, which do not
     * equal wrapper classes like Boolean.class, so passing Boolean.class as a target type matches
     * no branch in changePropertyType.
     */
    public static Object BOOL_TYPE   = boolean.class;
    public static Object BYTE_TYPE   = byte.class;
    public static Object SHORT_TYPE  = short.class;
    public static Object INT_TYPE    = int.class;
    public static Object LONG_TYPE   = long.class;
    public static Object FLOAT_TYPE  = float.class;
    public static Object DOUBLE_TYPE = double.class;
    /**
     * The string kind is a String rather than a Class, so any target equal to "string" selects it.
     */
    public static Object STR_TYPE    = "string";

    /**
     * Order is boolean, byte, short, int, long, float, double, then string.
     */
    private static Object propTypes[] = {
                                         BOOL_TYPE,
                                         BYTE_TYPE,
                                         SHORT_TYPE,
                                         INT_TYPE,
                                         LONG_TYPE,
                                         FLOAT_TYPE,
                                         DOUBLE_TYPE,
                                         STR_TYPE
    };

    /**
     * Returns the array itself rather than a copy.
     */
    public static Object[] getPropertyTypes() { return propTypes; }
    
    /**
     * Checks wrapper classes in the same order as the kinds; anything else, including null, a
     * Character or a Date, is classed as the string kind, so the result is never null.
     */
    public static Object propertyValueType(Object v) {
        if(v instanceof Boolean) {
            return BOOL_TYPE;
        } else if(v instanceof Byte) {
            return BYTE_TYPE;
        } else if(v instanceof Short) {
            return SHORT_TYPE;
        } else if(v instanceof Integer) {
            return INT_TYPE;
        } else if(v instanceof Long) {
            return LONG_TYPE;
        } else if(v instanceof Float) {
            return FLOAT_TYPE;
        } else if(v instanceof Double) {
            return DOUBLE_TYPE;
        } else if(v instanceof String) {
            return STR_TYPE;
        } else {
            // use string by default.
            return STR_TYPE;
        }
    }

    /**
     * Dispatches first on the runtime class of v, then on the target type; a value already of the
     * target kind is returned as the same object. Numeric conversions use Java casts, so narrowing
     * truncates fractions and wraps integers. A null v, a v of another class, or a target matching
     * no token ends at the IllegalStateException below; a null type with a recognised v throws
     * NullPointerException from equals.
     */
    public static Object changePropertyType(Object type,
                                            Object v)
        throws NumberFormatException
    {
        if(v instanceof Boolean) {
            boolean b = ((Boolean)v).booleanValue();
            if(type.equals(BOOL_TYPE)) {
                return v;
            } else if(type.equals(BYTE_TYPE)) {
                // true maps to 1 and false to 0 in each numeric kind.
                return b ? (new Byte(((byte)1))) : (new Byte(((byte)0)));
            } else if(type.equals(SHORT_TYPE)) {
                return b ? (new Short(((short)1))) : (new Short(((short)0)));
            } else if(type.equals(INT_TYPE)) {
                return b ? (new Integer(1)) : (new Integer(0));
            } else if(type.equals(LONG_TYPE)) {
                return b ? (new Long(1)) : (new Long(0));
            } else if(type.equals(FLOAT_TYPE)) {
                return b ? (new Float(1)) : (new Float(0));
            } else if(type.equals(DOUBLE_TYPE)) {
                return b ? (new Double(1)) : (new Double(0));
            } else if(type.equals(STR_TYPE)) {
                // Gives "true" or "false", which the String branch below reads back as the same
                // Boolean.
                return (((Boolean)v).toString());
            }
        } else if(v instanceof Byte) {
            byte b = ((Byte)v).byteValue();
            if(type.equals(BOOL_TYPE)) {
                // Any nonzero value, negative included, is true; -3 gives TRUE.
                return b == 0? Boolean.FALSE : Boolean.TRUE;
            } else if(type.equals(BYTE_TYPE)) {
                return v;
            } else if(type.equals(SHORT_TYPE)) {
                return new Short((short)b);
            } else if(type.equals(INT_TYPE)) {
                return new Integer(b);
            } else if(type.equals(LONG_TYPE)) {
                return new Long(b);
            } else if(type.equals(FLOAT_TYPE)) {
                return new Float(b);
            } else if(type.equals(DOUBLE_TYPE)) {
                return new Double(b);
            } else if(type.equals(STR_TYPE)) {
                return (((Byte)v).toString());
            }
         } else if(v instanceof Short) {
             short b = ((Short)v).shortValue();
             if(type.equals(BOOL_TYPE)) {
                 return b == 0? Boolean.FALSE : Boolean.TRUE;
             } else if(type.equals(BYTE_TYPE)) {
                 // The cast keeps the low 8 bits: a Short of 300 becomes the Byte 44, and 200
                 // becomes -56.
                 return new Byte((byte)b);
             } else if(type.equals(SHORT_TYPE)) {
                 return v;
             } else if(type.equals(INT_TYPE)) {
                 return new Integer(b);
             } else if(type.equals(LONG_TYPE)) {
                 return new Long(b);
             } else if(type.equals(FLOAT_TYPE)) {
                 return new Float(b);
             } else if(type.equals(DOUBLE_TYPE)) {
                 return new Double(b);
             } else if(type.equals(STR_TYPE)) {
                 return (((Short)v).toString());
             }
         } else if(v instanceof Integer) {
             int b = ((Integer)v).intValue();
             if(type.equals(BOOL_TYPE)) {
                 return b == 0? Boolean.FALSE : Boolean.TRUE;
             } else if(type.equals(BYTE_TYPE)) {
                 return new Byte((byte)b);
             } else if(type.equals(SHORT_TYPE)) {
                 return new Short((short)b);
             } else if(type.equals(INT_TYPE)) {
                 return v;
             } else if(type.equals(LONG_TYPE)) {
                 return new Long(b);
             } else if(type.equals(FLOAT_TYPE)) {
                 return new Float(b);
             } else if(type.equals(DOUBLE_TYPE)) {
                 return new Double(b);
             } else if(type.equals(STR_TYPE)) {
                 return (((Integer)v).toString());
             }
         } else if(v instanceof Long) {
             long b = ((Long)v).longValue();
             if(type.equals(BOOL_TYPE)) {
                 return b == 0? Boolean.FALSE : Boolean.TRUE;
             } else if(type.equals(BYTE_TYPE)) {
                 return new Byte((byte)b);
             } else if(type.equals(SHORT_TYPE)) {
                 return new Short((short)b);
             } else if(type.equals(INT_TYPE)) {
                 // The cast keeps the low 32 bits, so the Long 4294967297 becomes the Integer 1.
                 return new Integer((int)b);
             } else if(type.equals(LONG_TYPE)) {
                 return v;
             } else if(type.equals(FLOAT_TYPE)) {
                 // Precision is lost above 2^24 in magnitude; 16777217 becomes 16777216.0.
                 return new Float(b);
             } else if(type.equals(DOUBLE_TYPE)) {
                 return new Double(b);
             } else if(type.equals(STR_TYPE)) {
                 return (((Long)v).toString());
             }
        } else if(v instanceof Float) {
            float b = ((Float)v).floatValue();
            if(type.equals(BOOL_TYPE)) {
                // Both 0.0 and -0.0 equal zero, but NaN compares unequal, so NaN converts to TRUE.
                return b == 0? Boolean.FALSE : Boolean.TRUE;
            } else if(type.equals(BYTE_TYPE)) {
                // Goes through int first, then narrows: 300.5f becomes 300 and then the Byte 44.
                return new Byte((byte)b);
            } else if(type.equals(SHORT_TYPE)) {
                return new Short((short)b);
            } else if(type.equals(INT_TYPE)) {
                // Truncates toward zero (2.9f gives 2, -2.9f gives -2); NaN gives 0 and
                // out-of-range values saturate at Integer.MIN_VALUE or MAX_VALUE.
                return new Integer((int)b);
            } else if(type.equals(LONG_TYPE)) {
                return new Long((long)b);
            } else if(type.equals(FLOAT_TYPE)) {
                return v;
            } else if(type.equals(DOUBLE_TYPE)) {
                return new Double(b);
            } else if(type.equals(STR_TYPE)) {
                return (((Float)v).toString());
            }
        } else if(v instanceof Double) {
            double b = ((Double)v).doubleValue();
            if(type.equals(BOOL_TYPE)) {
                return b == 0? Boolean.FALSE : Boolean.TRUE;
            } else if(type.equals(BYTE_TYPE)) {
                return new Byte((byte)b);
            } else if(type.equals(SHORT_TYPE)) {
                return new Short((short)b);
            } else if(type.equals(INT_TYPE)) {
                return new Integer((int)b);
            } else if(type.equals(LONG_TYPE)) {
                return new Long((long)b);
            } else if(type.equals(FLOAT_TYPE)) {
                // Rounds to the nearest float; magnitudes beyond the float range become infinity.
                return new Float((float)b);
            } else if(type.equals(DOUBLE_TYPE)) {
                return v;
            } else if(type.equals(STR_TYPE)) {
                return (((Double)v).toString());
            }
        } else if(v instanceof String) {
            String b = ((String)v);
            if(type.equals(BOOL_TYPE)) {            
                // An empty string, "0", or "false" in any letter case is FALSE; every other
                // string, including "no" or " false" with a space, is TRUE.
                if(b.length() == 0 ||
                   b.equals("0") ||
                   b.toLowerCase().equals("false")){
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            } else if(type.equals(BYTE_TYPE)) {
                // An empty string means zero for each numeric kind; other text is parsed strictly,
                // and non-numeric or out-of-range text such as "300" for a byte throws the
                // declared NumberFormatException.
                if(b.length() == 0) {
                    return new Byte((byte)0);
                }
                return Byte.valueOf((String)v);
            } else if(type.equals(SHORT_TYPE)) {
                if(b.length() == 0) {
                    return new Short((short)0);
                }
                return Short.valueOf((String)v);
            } else if(type.equals(INT_TYPE)) {
                if(b.length() == 0) {
                    return new Integer(0);
                }
                return Integer.valueOf((String)v);
            } else if(type.equals(LONG_TYPE)) {
                if(b.length() == 0) {
                    return new Long(0);
                }
                return Long.valueOf((String)v);
            } else if(type.equals(FLOAT_TYPE)) {
                if(b.length() == 0) {
                    return new Float(0);
                }
                // Float.valueOf trims surrounding whitespace, unlike the integer parsers, so "
                // 1.5" succeeds here while " 15" fails for int.
                return Float.valueOf((String)v);
            } else if(type.equals(DOUBLE_TYPE)) {
                if(b.length() == 0) {
                    return new Double(0);
                }
                return Double.valueOf((String)v);
            } else if(type.equals(STR_TYPE)) {
                return v;
            }
        }
        throw new java.lang.IllegalStateException();
    }

}
