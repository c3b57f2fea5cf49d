/*
 * Stand-in for the consolidated database. The code accepts only databases it names among the
 * supported ones (DB2 among them), none of which can be had here. This driver opens the H2
 * database named after its prefix and hands every call on to H2; the only thing it changes is
 * the product name that the connection's metadata reports, so the code takes its DB2 branch.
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
