package welredex.message.rules;

/**
    All the internal datatypes the parser recognizes
*/
public interface DataTypes {

    /** unset. */
    static final int UNK_TYPE = 0;

    /** string type. */
    static final int STR_TYPE = 1;

    /** integer type. */
    static final int INT_TYPE = 2;	

    /** float type. */
    static final int FLT_TYPE = 4;
    
    /** boolean type. */
    static final int BOL_TYPE = 5;	
}
