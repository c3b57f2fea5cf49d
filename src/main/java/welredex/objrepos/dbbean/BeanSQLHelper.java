package welredex.objrepos.dbbean;

import welredex.message.MessageResources;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.db.DBConstants;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class BeanSQLHelper 
implements MessageResources.Keys, PropertiesDBBean, DBConstants
{
    //
    //private variables
    //

    /**
     * Reference to bean class for this repository.
     */
    private Class beanClass;

    /**
     * Names of columns to read (select)
     */
    private LinkedList<String> readColNames;

    /**
     * Map of column information for reading
     */
    private HashMap<String, ColumnInfo> readInfo;

    /**
     * Names of columns to write (insert/update)
     */
    private LinkedList<String> writeColNames;

    /**
     * Map of column information for writing
     */
    private HashMap<String, ColumnInfo> writeInfo;

    private int characterStreamThreshold;
    private int clobThreshold;
    private int binaryStreamThreshold;
    private int blobThreshold;
    private int columnCase;

    //
    //static classes
    //

    /**
     * Helper class that contains information about a single bean col.
     * Note that the type is the class of the bean property in java, hence
     * you get things like java.lang.String.
     */
    public static class ColumnInfo
    {
        public Class type;
        public String name;
        public String convName;
        public Method readMethod;
        public Method writeMethod;

        public ColumnInfo(Class type, String name, String convName, Method readMethod, Method writeMethod) {
            this.type = type;
            this.name = name;
            this.convName = convName;
            this.readMethod = readMethod;
            this.writeMethod = writeMethod;
        }
    }


    //
    //private static constants
    //
    private static final Class SERIALIZABLE = Serializable.class;

    private static final int COLUMN_CASE_LOWER = Integer.parseInt("1");
    private static final int COLUMN_CASE_UPPER = Integer.parseInt("2");
    private static final int COLUMN_CASE_MIXED = Integer.parseInt("3");

    //
    //public methods
    //

    /** Beanwrapper constructor for beans determined by the args
     *  Pass in empty sets of strings to exclude no properties from persistence.
     *
     * The following optional properties will adjust behavior:
     * welredex.qa.db.charStreamThreshold
     * welredex.qa.db.clobThreshold
     * welredex.qa.db.binStreamThreshold
     * welredex.qa.db.blobThreshold
     * welredex.qa.db.columnCase
     *
     * @param dbBeanRepositoryProperties repository source
     * @param beanClass bean this helper can persist
     * @param readSkip names of properties associated with beanClass to be ignored on read
     * @param writeSkip names of properties associated with beanClass to be ignored on write
     * @throws ObjectRepositoryInitializationException incomplete or unreadable repository source, bad bean properties
     */
    public BeanSQLHelper(Properties dbBeanRepositoryProperties, Class beanClass, Set readSkip, Set writeSkip) 
    throws ObjectRepositoryInitializationException
    {
        readColNames = new LinkedList<String>();
        readInfo = new HashMap<String, ColumnInfo>();
        writeColNames = new LinkedList<String>();
        writeInfo = new HashMap<String, ColumnInfo>();

        this.beanClass = beanClass;

        try {
            characterStreamThreshold = Integer.parseInt(dbBeanRepositoryProperties.getProperty("welredex.qa.db.charStreamThreshold", "-1"));
        } catch (NumberFormatException ne) {
            throw new ObjectRepositoryInitializationException(PARAM_PROB.toString("welredex.qa.db.charStreamThreshold", ne.getMessage()), ne);
        }

        try {
            clobThreshold = Integer.parseInt(dbBeanRepositoryProperties.getProperty("welredex.qa.db.clobThreshold", "-1"));
        } catch (NumberFormatException ne) {
            throw new ObjectRepositoryInitializationException(PARAM_PROB.toString("welredex.qa.db.clobThreshold", ne.getMessage()), ne);
        }

        try {
            binaryStreamThreshold = Integer.parseInt(dbBeanRepositoryProperties.getProperty("welredex.qa.db.binStreamThreshold", "-1"));
        } catch (NumberFormatException ne) {
            throw new ObjectRepositoryInitializationException(PARAM_PROB.toString("welredex.qa.db.binStreamThreshold", ne.getMessage()), ne);
        }

        try {
            blobThreshold = Integer.parseInt(dbBeanRepositoryProperties.getProperty("welredex.qa.db.blobThreshold", "-1"));
        } catch (NumberFormatException ne) {
            throw new ObjectRepositoryInitializationException(PARAM_PROB.toString("welredex.qa.db.blobThreshold", ne.getMessage()), ne);
        }

        try {
            columnCase = Integer.parseInt(dbBeanRepositoryProperties.getProperty("welredex.qa.db.columnCase", "1"));
        } catch (NumberFormatException ne) {
            throw new ObjectRepositoryInitializationException(PARAM_PROB.toString("welredex.qa.db.columnCase", ne.getMessage()), ne);
        }

        beanToColumns(beanClass, readSkip, writeSkip, readColNames, writeColNames, readInfo, writeInfo);
    }

    /** Beanwrapper constructor for beans determined by the repository configuration.
     *  Pass in empty sets of strings to exclude no properties from persistence.
     *
     * The bean class is named by the property welredex.qa.db.classname.
     *
     * @param repositoryProperties source
     * @param readSkip names of properties associated with the bean class to be ignored on read
     * @param writeSkip names of properties associated with the bean class to be ignored on write
     * @throws ObjectRepositoryInitializationException incomplete or unreadable repository source, bad bean properties
     */    
    public BeanSQLHelper(Properties repositoryProperties, Set readSkip, Set writeSkip) 
    throws ObjectRepositoryInitializationException
    {
        this(repositoryProperties, getVerifyBeanClass(repositoryProperties), readSkip, writeSkip);
    }
    

    /**
     * Creates a new instance of the bean class of this repository.
     * @return new bean
     * @throws ObjectRepositoryException Bean creation failed
     */
    Object createBean()
    throws ObjectRepositoryException
    {
        return createBean(beanClass);
    }

    Class getBeanClass()
    {
        return beanClass;
    }

    String[] getWriteColumnNames()
    {
        return makeCols(writeColNames);
    }

    String[] getReadColumnNames()
    {
        return makeCols(readColNames);
    }
    
    static Object createBean(Class beanClass)
    throws ObjectRepositoryException
    {
        try {
            return beanClass.newInstance();
        } catch (InstantiationException e) {
            throw new ObjectRepositoryException(BEAN_CREATE_PROB.toString(beanClass.toString(), e.toString()), e);
        } catch (IllegalAccessException e) {
            throw new ObjectRepositoryException(BEAN_CREATE_PROB.toString(beanClass.toString(), e.toString()), e);
        }
    }


    /**
     * Puts a single column, addressed by its index, into a bean property.
     * @param results Query results
     * @param info ColumnInfo
     * @param bean target bean
     * @param colIndex result set column index
     * @throws ObjectRepositoryException inconsistent bean
     */
    private void resultSetColumnToBeanPropertyLimitedSupport(ResultSet results, 
                                                             ColumnInfo  info, 
                                                             Object      bean, 
                                                             int         colIndex)
    throws ObjectRepositoryException
    {
        Class type = info.type; 
        String name = info.convName;
        
        Object value = null;
        
        if (type.isPrimitive()) {
            try {
                if (type.equals(Boolean.TYPE)) {
                    value = new Boolean(results.getBoolean(colIndex));
                } else if (type.equals(Byte.TYPE)) {
                    value = new Byte(results.getByte(colIndex));
                } else if (type.equals(Character.TYPE)) {
                    String strVal = results.getString(colIndex);
                    if (strVal != null && strVal.length()>0) {
                        value = new Character(strVal.charAt(0));
                    } else {
                        value = new Character((char)0);
                    }
                } else if (type.equals(Short.TYPE)) {
                    value = new Short(results.getShort(colIndex));
                } else if (type.equals(Integer.TYPE)) {
                    value = new Integer(results.getInt(colIndex));
                } else if (type.equals(Long.TYPE)) {
                    value = new Long(results.getLong(colIndex));
                } else if (type.equals(Float.TYPE)) {
                    value = new Float(results.getFloat(colIndex));
                } else if (type.equals(Double.TYPE)) {
                    value = new Double(results.getDouble(colIndex));
                } else {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, type.toString()));
                }
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }                
        } else if (type.isArray() && type.getComponentType().equals(Byte.TYPE)) {
            try {
                value = results.getBytes(colIndex);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else if (type.equals(String.class)) {
            try {
                value = results.getString(colIndex);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else if (type.equals(Date.class)) {
            try {                
                Timestamp ts = results.getTimestamp(colIndex);
                if (ts != null) {
                    value = new Date(ts.getTime());
                } else {
                    value = null;
                }
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else {
            // other types are not supported without column metadata
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, "Invalid result type"), null);
        }
        
        Method method = info.writeMethod;
        try{
            method.invoke(bean, value); 
        } catch (IllegalAccessException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        } catch (IllegalArgumentException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        } catch (InvocationTargetException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        }        
    }
    
    /**
     * Puts a single column, addressed by its name, into a bean property.
     * @param results Query results
     * @param info ColumnInfo
     * @param bean target bean
     * @throws ObjectRepositoryException inconsistent bean
     */
    public void resultSetColumnToBeanProperty(ResultSet results, ColumnInfo info, Object bean)
    throws ObjectRepositoryException
    {
        Class type = info.type; 
        String name = info.convName;
        
        Object value = null;
        
        if (type.isPrimitive()) {
            try {
                if (type.equals(Boolean.TYPE)) {
                    value = new Boolean(results.getBoolean(name));
                } else if (type.equals(Byte.TYPE)) {
                    value = new Byte(results.getByte(name));
                } else if (type.equals(Character.TYPE)) {
                    String strVal = results.getString(name);                    
                    if (strVal != null && strVal.length()>0) {
                        value = new Character(strVal.charAt(0));
                    } else {
                        value = new Character((char)0);
                    }                    
                } else if (type.equals(Short.TYPE)) {
                    value = new Short(results.getShort(name));
                } else if (type.equals(Integer.TYPE)) {
                    value = new Integer(results.getInt(name));
                } else if (type.equals(Long.TYPE)) {
                    value = new Long(results.getLong(name));
                } else if (type.equals(Float.TYPE)) {
                    value = new Float(results.getFloat(name));
                } else if (type.equals(Double.TYPE)) {
                    value = new Double(results.getDouble(name));
                } else {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, type.toString()));
                }
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }                
        } else if (type.isArray() && type.getComponentType().equals(Byte.TYPE)) {
            try {
               value = readLargeBinary(results, name);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else if (type.equals(String.class)) {
            try {
                value = readLargeString(results, name);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else if (type.equals(java.sql.Date.class) || type.equals(Timestamp.class) || type.equals(Time.class)) {
            try {
                value = results.getObject(name);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else if (type.equals(Date.class)) {
            try {
                Timestamp ts = results.getTimestamp(name);
                if (ts != null) {
                    value = new Date(ts.getTime());
                } else {
                    value = null;
                }
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
        } else {
            // any other type is stored as a serialized object in a byte array
            byte[] bytes = null;

            try {
                bytes = (byte[])results.getObject(name);
            } catch (SQLException e) {
                throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);            
            }
            
            // Get the associated serialized class.
            if (bytes != null) {
                try {
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
                    ObjectInputStream objectStream = new ObjectInputStream(byteStream);
                    value = objectStream.readObject();
                } catch (IOException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
                } catch (ClassNotFoundException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
                }
            }
        }
        
        Method method = info.writeMethod;
        try{
            method.invoke(bean, value); 
        } catch (IllegalAccessException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        } catch (IllegalArgumentException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        } catch (InvocationTargetException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(name, e.toString()), e);
        }        
       
    }

    /**
     * Puts an entire result set row into a bean.
     * @param results Query results
     * @param bean target bean
     * @throws ObjectRepositoryException inconsistent bean, repository tables
     */
    public void resultSetRowToBean(ResultSet results, Object bean)
    throws ObjectRepositoryException
    {    
        try {
            ResultSetMetaData metaData = results.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                String colName = metaData.getColumnName(i);
                // An empty first column name means no column names are available; read by position instead
                if (colName.equals("") && i==1) {
                    resultSetRowToBeanNoMetaData(results, bean); 
                    return;
                }
                ColumnInfo info = readInfo.get(colName.toUpperCase());
                // columns without a matching bean property are skipped
                if (info != null) {
                    resultSetColumnToBeanProperty(results, info, bean);
                }
            }        
        } catch (java.sql.SQLException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString("Unknown Bean", e.toString()), e);
        }
    }


    /**
     * When using LimitedSupport, this method sets a bean's properties without the benefit
     * of column names.
     * 
     * @param resultSet query results, columns in the order of the read columns
     * @param bean target bean
     * @throws ObjectRepositoryException inconsistent bean
     */
    private void resultSetRowToBeanNoMetaData(ResultSet resultSet, Object bean)
    throws ObjectRepositoryException
    {
        int colIndex = 1;
        for( String colName : readColNames)
        {
            ColumnInfo info = readInfo.get(colName.toUpperCase());
            resultSetColumnToBeanPropertyLimitedSupport(resultSet, info, bean, colIndex);
            colIndex++;
        }
    }
    

    /**
     * Helper function for persistence, reading a bean property.
     * @param bean source bean
     * @param info ColumnInfo
     * @return property value
     * @throws ObjectRepositoryException inconsistent bean data
     */
    private static Object readBeanProperty(Object bean, ColumnInfo info)
    throws ObjectRepositoryException
    {    
        Method method = info.readMethod;
        try{
            return method.invoke(bean, (Object[])null);
        } catch (IllegalAccessException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(info.name, e.toString()), e);
        } catch (IllegalArgumentException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(info.name, e.toString()), e);
        } catch (InvocationTargetException e) {
            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(info.name, e.toString()), e);
        }
    }

    /**
     * Helper function for persistence, putting bean properties into a statement.
     * @param bean source bean
     * @param stmt PreparedStatement
     * @param stmtColStart column to start writing
     * @param columns names of the properties to write
     * @param infoMap ColumnInfo by property name
     * @return number of statement columns written
     * @throws ObjectRepositoryException error accessing bean property
     */
    static int beanToStatement(Object bean, PreparedStatement stmt, int stmtColStart, List columns, HashMap<String,ColumnInfo> infoMap)
    throws ObjectRepositoryException
    {
        int columnIndex = 0;
        for (String colName : (List<String>)columns) 
        {           
            ColumnInfo info = infoMap.get(colName);
            Object value = readBeanProperty(bean, info);
            
            Class type = info.type;        
            if (value == null) {
                try{
                    // The only array of primitives we handle is an array of bytes which is LONGVARBINARY
                    if (type.isArray() && type.getComponentType().equals(Byte.TYPE)) {
                        stmt.setNull(stmtColStart+columnIndex, Types.LONGVARBINARY);    
                    } else {
                        stmt.setNull(stmtColStart+columnIndex, Types.VARCHAR);
                    }
                } catch (SQLException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                }
            } else {            
                if (!type.isPrimitive()
                &&  !(type.isArray() && type.getComponentType().equals(Byte.TYPE))
                &&  !type.equals(String.class)) {
                    if (type.equals(Date.class)) {
                        value = new Timestamp(((Date)value).getTime());
                    } else if (!type.equals(java.sql.Date.class) 
                            && !type.equals(Timestamp.class) 
                            && !type.equals(Time.class)) {
                        // value should be serialized                    
                        try {
                            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                            objectStream.writeObject(value);
                            objectStream.flush();
                            value = byteStream.toByteArray();
                       } catch (java.io.IOException e) {
                            throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                       }
                    }
                }

                try{
                    stmt.setObject(stmtColStart+columnIndex, value);
                } catch (SQLException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                }
            }
            columnIndex++;
        }
        return columns.size();
    }

    /**
     * Helper function for persistence, putting the write properties of a bean into a statement.
     * @param bean source bean
     * @param stmt PreparedStatement
     * @param stmtColStart column to start writing
     * @return number of statement columns written
     * @throws ObjectRepositoryException error accessing bean property
     */
    int beanToStatement(Object bean, PreparedStatement stmt, int stmtColStart)
    throws ObjectRepositoryException
    {
        int columnIndex = 0;
        for (String colName : (List<String>)writeColNames) 
        {           
            ColumnInfo info = writeInfo.get(colName);
            Object value = readBeanProperty(bean, info);
            
            Class type = info.type;        
            if (value == null) {
                try{
                    // The only array of primitives we handle is an array of bytes which is LONGVARBINARY
                    if (type.isArray() && type.getComponentType().equals(Byte.TYPE)) {
                        stmt.setNull(stmtColStart+columnIndex, Types.LONGVARBINARY);    
                    } else {
                        stmt.setNull(stmtColStart+columnIndex, Types.VARCHAR);
                    }
                } catch (SQLException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                }
            } else {            
                if (type.isPrimitive()) {
                    // it doesn't matter what value is.
                } else if (type.isArray() && type.getComponentType().equals(Byte.TYPE)) {
                    try {
                        setLargeBinary(stmt, stmtColStart+columnIndex, (byte[])value);
                    } catch (SQLException e) {
                        throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                    }
                    columnIndex++;
                    continue;
                } else if (type.equals(String.class)) {
                    try {
                        setLargeString(stmt, stmtColStart+columnIndex, (String)value);
                    } catch (SQLException e) {
                        throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                    }
                    columnIndex++;
                    continue;
                } else if (type.equals(Date.class)) {
                    value = new Timestamp(((Date)value).getTime());
                } else if (type.equals(java.sql.Date.class) || type.equals(Timestamp.class) || type.equals(Time.class)) {
                    // it doesn't matter what value is.                    
                } else {
                    // value should be serialized                    
                    try {
                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
                        objectStream.writeObject(value);
                        objectStream.flush();
                        value = byteStream.toByteArray();
                   } catch (java.io.IOException e) {
                        throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                   }
                }

                try{
                    stmt.setObject(stmtColStart+columnIndex, value);
                } catch (SQLException e) {
                    throw new ObjectRepositoryException(BEAN_ACCESS_PROB.toString(colName, e.toString()), e);
                }
            }
            columnIndex++;
        }
        return writeColNames.size();
    }

    //
    //private methods
    //

    /**
     * Helper function for constructor, sorts bean properties into columns.
     * Only properties with both a read and a write method are used.
     * Byte array properties are placed after all other read columns.
     *
     * @param beanClass bean
     * @param readExcluded properties associated with beanClass to be ignored on read
     * @param writeExcluded properties associated with beanClass to be ignored on write
     * @param readColNames list of read property names
     * @param writeColNames list of write property names
     * @param readInfo maps read property names (upper case) to ColumnInfo objects
     * @param writeInfo maps write property names to ColumnInfo objects
    */
    private void beanToColumns(
        Class beanClass,
        Set   readExcluded,
        Set   writeExcluded,
        LinkedList<String>  readColNames,
        LinkedList<String>  writeColNames,
        HashMap<String, ColumnInfo>  readInfo,
        HashMap<String, ColumnInfo>  writeInfo)
    throws ObjectRepositoryInitializationException
    {
        BeanInfo info;

        try {
            info = Introspector.getBeanInfo(beanClass);
        } catch (IntrospectionException e) {
            throw new ObjectRepositoryInitializationException(BEAN_CREATE_PROB.toString(beanClass.getName(), e.toString()), e);
        }
        // For each column (PropertyInfo), store information about it
        // for performance reasons
        PropertyDescriptor[] properties = info.getPropertyDescriptors();

        // First pass - all properties but byte arrays for reading, all properties for writing
        for(int index = 0; index < properties.length; index++) {
            PropertyDescriptor property = properties[index];
            String colName = property.getName();

            Method readMethod = property.getReadMethod();
            if(readMethod != null) {
                Method writeMethod = property.getWriteMethod();
                if(writeMethod != null) {
                    Class propType = property.getPropertyType();
                    ColumnInfo currentInfo = new ColumnInfo(propType, colName, convertCase(colName), readMethod, writeMethod );

                    if (!readExcluded.contains(colName) 
                        && (!propType.isArray() || !propType.getComponentType().equals(Byte.TYPE)))
                    {
                        readColNames.add(colName);
                        readInfo.put(colName.toUpperCase(), currentInfo);
                    }

                    if (!writeExcluded.contains(colName)) 
                    {
                        writeColNames.add(colName);
                        writeInfo.put(colName, currentInfo);                        
                    }
                }
            }
        }
        
        // Second pass - append byte array properties to the read columns
        for(int index = 0; index < properties.length; index++) {
            PropertyDescriptor property = properties[index];
            String colName = property.getName();

            Method readMethod = property.getReadMethod();
            if(readMethod != null) {
                Method writeMethod = property.getWriteMethod();
                if(writeMethod != null) {
                    Class propType = property.getPropertyType();
                    ColumnInfo currentInfo = new ColumnInfo(propType, colName, convertCase(colName), readMethod, writeMethod );

                    if (!readExcluded.contains(colName)
                    && propType.isArray() && propType.getComponentType().equals(Byte.TYPE))                    
                    {
                        readColNames.add(colName);
                        readInfo.put(colName.toUpperCase(), currentInfo);
                    }
                }
            }
        }
    }

    /** Helper function for constructor, turns cols into an array of case-converted column names.
     * @param cols property names
     * @return column name array
    */
    String[] makeCols(List cols)
    {
        String[] colNames = new String[cols.size()];
        int col = 0;
        for (Iterator i = cols.iterator(); i.hasNext();) {
            String colName = (String)i.next();
            colNames[col++] = convertCase(colName);
        }
        return colNames;
    }

    static Class getVerifyBeanClass(Properties repositoryInfo)
    throws ObjectRepositoryInitializationException
    {
        String beanName = repositoryInfo.getProperty("welredex.qa.db.classname", null);

        if (beanName == null) {
            throw new ObjectRepositoryInitializationException(BEAN_CREATE_PROB.toString("null", ""));
        }

        try {
            return Class.forName(beanName);
        } catch (java.lang.ClassNotFoundException e) {
            throw new ObjectRepositoryInitializationException(BEAN_CREATE_PROB.toString(beanName, e.toString()), e);
        }
    }

    //
    // JDBC compliance
    //

    private String readLargeString(ResultSet resultSet, String columnLabel)
    throws SQLException
    {
        Object value = resultSet.getObject(columnLabel);
        
        if (value != null) {
            if (value instanceof java.sql.Clob) {
                java.sql.Clob clob = (java.sql.Clob)value;
                
                // first, check for length
                long length = clob.length();
                
                if (length > 0L) {
                    return clob.getSubString(1L, (int)length);
                } else {
                    return ""; // the database returned an empty clob
                }
            } else {
                return value.toString();
            }
       } else {
            return null;
        }
    }

    private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    
    protected byte[] readLargeBinary(ResultSet resultSet, String columnLabel)
    throws SQLException
    {
        Object value = resultSet.getObject(columnLabel);

        if (value != null) {
            if (value instanceof java.sql.Blob) {
                java.sql.Blob blob = (java.sql.Blob)value;
               
                long length = blob.length();

                if (length > 0L) {
                    return blob.getBytes(1L, (int)length);
                } else if (length < 0L) {
                    // unknown length: read in chunks of 1024 bytes until a short or empty chunk
                    ByteArrayOutputStream outbytes = new ByteArrayOutputStream();
                    long index = 1L;
                    
                    while (true) {
                        byte[] nextbytes = blob.getBytes(index, 1024);
                        
                        if (nextbytes != null && nextbytes.length != 0) {
                            outbytes.write(nextbytes, 0, nextbytes.length);
                            
                            if (nextbytes.length < 1024) {
                                return outbytes.toByteArray();
                            } else {
                                index += nextbytes.length;
                            }
                        } else {
                            return outbytes.toByteArray();
                        }
                    }   
                } else {
                    return EMPTY_BYTE_ARRAY;
                }
            } else {
                // should be a byte[] - SQL binary type
                return (byte[])value;
            }
       } else {
            return null;
        }
    }
    
    private String getSizeLimitedString(String value, int threshold)
    {
        if (threshold == 0 || value == null || value.length() <= threshold) {
            return value;
        } else {
            return value.substring(0, threshold);
        }
    }
    
    private boolean requiresClob(String value)
    throws SQLException
    {
        return value != null && clobThreshold != -1 && value.length() >= clobThreshold;
    }

    private boolean requiresBlob(byte[] bytes)
    throws SQLException
    {
        return bytes != null && blobThreshold != -1 && bytes.length >= blobThreshold;
    }

    private void setLargeString(PreparedStatement statement, int parameterIndex, String value)
    throws SQLException
    {
        if (value == null || (characterStreamThreshold == -1 && clobThreshold == -1)) {
            // no size restrictions
            statement.setString(parameterIndex, value);
        } else {
            int length = value.length();
            
            if (characterStreamThreshold != -1) {
                if (length < characterStreamThreshold) {
                    statement.setString(parameterIndex, value);
                } else if (clobThreshold != -1 && length >= clobThreshold) {
                    // characterStreamThreshold is already satisfied
                    statement.setCharacterStream(parameterIndex, new StringReader(value), clobThreshold - 1);
                } else {
                    statement.setCharacterStream(parameterIndex, new StringReader(value), value.length());
                }
            } else {
                // clobThreshold must not be -1
                if (length < clobThreshold) {
                    statement.setString(parameterIndex, value);
                } else {
                    statement.setString(parameterIndex, value.substring(0, clobThreshold));
                }
            }
        }
    }

    private void setLargeBinary(PreparedStatement statement, int parameterIndex, byte[] value)
    throws SQLException
    {
        if (value == null || (binaryStreamThreshold == -1 && blobThreshold == -1)) {
            // no size restrictions
            statement.setBytes(parameterIndex, value);
        } else {
            int length = value.length;
            
            if (binaryStreamThreshold != -1) {
                if (length < binaryStreamThreshold) {
                    statement.setBytes(parameterIndex, value);
                } else if (blobThreshold != -1 && length >= blobThreshold) {
                    // binaryStreamThreshold is already satisfied
                    statement.setBlob(parameterIndex, new SimpleBlob(value));
                } else {
                    statement.setBinaryStream(parameterIndex, new ByteArrayInputStream(value), value.length);
                }
            } else {
                // blobThreshold must not be -1
                if (length < blobThreshold) {
                    statement.setBytes(parameterIndex, value);
                } else {
                    statement.setBlob(parameterIndex, new SimpleBlob(value));
                }
            }
        }
    }
    
    public String convertCase(String colName) {
        if (columnCase == COLUMN_CASE_LOWER) {
            return colName.toLowerCase();
        } else if (columnCase == COLUMN_CASE_UPPER) {
            return colName.toUpperCase();
        } else {
            return colName;
        }
    }    

    
    // Read-only Blob backed by a byte array
    static class SimpleBlob implements Blob {
        private byte[] bytes;
        
        SimpleBlob(byte[] bytes) {
            this.bytes = bytes;
        }

		public InputStream getBinaryStream() throws SQLException {
			return new ByteArrayInputStream(bytes);
		} 

		public InputStream getBinaryStream(long pos, long len) throws SQLException {
			return new ByteArrayInputStream(getBytes(pos, (int) len));
		} 

		public byte[] getBytes(long pos, int len) throws SQLException {
			// pos is 1-based
			long startPos = pos - 1;
			int length = startPos + len > bytes.length ? (int) (bytes.length - startPos) : len;
			if (length <= 0) {
				return null;
			}
			
			byte[] copy = new byte[length];
			System.arraycopy(bytes, (int) startPos, copy, 0, length);
			return copy;
		} 

		public long length() throws SQLException
		{ 
			return bytes.length;
		}

		public long position(Blob pattern, long start) throws SQLException {
			throw new UnsupportedOperationException();
		}

		public long position(byte[] pattern, long start) throws SQLException
		{
			throw new UnsupportedOperationException();
		}

		public OutputStream setBinaryStream(long pos) throws SQLException {
			throw new UnsupportedOperationException();
		}

		public int setBytes(long pos, byte[] data) throws SQLException {
			throw new UnsupportedOperationException();
		}

		public int setBytes(long pos, byte[] data, int offset, int len) throws SQLException {
			throw new UnsupportedOperationException();
		}

		public void truncate(long len) throws SQLException {
			throw new UnsupportedOperationException();
		} 
		
		public void free() throws SQLException {
            throw new UnsupportedOperationException();			
        }
	}
}
