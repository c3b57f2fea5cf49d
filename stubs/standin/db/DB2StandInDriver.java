/*
 * Stand-in for the consolidated database and for a client's message store on the device. The code
 * accepts only databases it names among the supported ones (DB2 among them), none of which can be
 * had here, and the device's database can't be had either. This driver opens the H2 database
 * named after its prefix and hands every call on to H2. It changes the product name that the
 * connection's metadata reports, so the code takes its DB2 branch on the consolidated database
 * (and, any name but the one it compares with, its small-device variant on a client store), and
 * it hands two forms that H2 lacks on in H2's form when a statement is prepared: the code's
 * default "update top N T set S where W order by O", and the device dialect's bitwise OR on an
 * integer, "x | ?".
 */
package standin.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JDBC driver for URLs of the form <code>jdbc:standin:</code><i>H2 URL without its
 * <code>jdbc:</code></i>, e.g.
 * <code>jdbc:standin:h2:mem:qa;DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE</code>, which opens
 * <code>jdbc:h2:mem:qa;DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE</code>.
 * The class registers itself with DriverManager when loaded, so it must be loaded first:
 * <code>Class.forName("standin.db.DB2StandInDriver")</code>, which the code does for the class
 * named by the property <code>welredex.qa.db.driver</code>.
 */
public class DB2StandInDriver implements Driver {

    /** URL prefix this driver accepts. */
    public static final String PREFIX = "jdbc:standin:";

    /** Product name reported by the connection's metadata. */
    public static final String PRODUCT_NAME = "DB2/LINUXX8664";

    private static final Pattern UPDATE_TOP = Pattern.compile(
        "(?is)update top (\\d+) (\\S+) set (.*?)(?: where (.*?))?(?: order by (.*))?");

    private static final Pattern BIT_OR = Pattern.compile("(\\w+) \\| \\?");

    static {
        try {
            DriverManager.registerDriver(new DB2StandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection conn = DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info);
        return (Connection) wrap(Connection.class, conn, new Object[1]);
    }

    /**
     * Wraps a connection or its metadata. <code>holder[0]</code> carries the connection proxy,
     * which the metadata's <code>getConnection()</code> returns.
     */
    private static Object wrap(Class<?> type, final Object target, final Object[] holder) {
        Object proxy = Proxy.newProxyInstance(DB2StandInDriver.class.getClassLoader(),
            new Class<?>[] {type}, new InvocationHandler() {
                public Object invoke(Object self, Method m, Object[] args) throws Throwable {
                    String name = m.getName();
                    if (name.equals("equals")) {
                        return self == args[0];
                    }
                    if (name.equals("hashCode")) {
                        return System.identityHashCode(self);
                    }
                    if (target instanceof DatabaseMetaData) {
                        if (name.equals("getDatabaseProductName")) {
                            return PRODUCT_NAME;
                        }
                        if (name.equals("getConnection")) {
                            return holder[0];
                        }
                    } else if (name.equals("getMetaData")) {
                        return wrap(DatabaseMetaData.class, ((Connection) target).getMetaData(), holder);
                    } else if (name.equals("prepareStatement")) {
                        args[0] = toH2((String) args[0]);
                    }
                    try {
                        return m.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
        if (holder[0] == null) {
            holder[0] = proxy;
        }
        return proxy;
    }

    /**
     * "update top N T set S where W order by O" becomes an update of the first N rows that the
     * select by W and O gives (the parameters keep their order), and "x | ?" becomes
     * BITOR(x, CAST(? AS INTEGER)), as H2 gives a bare parameter there no type.
     */
    private static String toH2(String sql) {
        Matcher m = UPDATE_TOP.matcher(sql);
        if (m.matches()) {
            sql = "update " + m.group(2) + " set " + m.group(3)
                + " where _rowid_ in (select _rowid_ from " + m.group(2)
                + (m.group(4) == null ? "" : " where " + m.group(4))
                + (m.group(5) == null ? "" : " order by " + m.group(5))
                + " fetch first " + m.group(1) + " rows only)";
        }
        return BIT_OR.matcher(sql).replaceAll("BITOR($1, CAST(? AS INTEGER))");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
