/*
 * Stand-in for the database vendor's logon helper, which turns a connection string into a JDBC
 * connection. Only what the server-store API calls is here.
 */
package com.sybase.asa.logon;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Collects connection parameters from <code>key=value;...</code> strings and opens a JDBC
 * connection from them. Keys (any case):
 * <ul>
 * <li><code>URL</code> - the JDBC URL (required);</li>
 * <li><code>UID</code> - the user name;</li>
 * <li><code>PWD</code> - the password;</li>
 * <li><code>DRIVER</code> - a driver class to load first, e.g.
 * <code>standin.db.DB2StandInDriver</code>.</li>
 * </ul>
 * A value runs up to the next <code>;KEY=</code> with one of these keys, so a URL may hold its
 * own <code>;</code>-separated settings:
 * <code>DRIVER=standin.db.DB2StandInDriver;URL=jdbc:standin:h2:mem:qa;DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE;UID=dba;PWD=sql</code>.
 * A later string or pair overrides an earlier value of the same key.
 */
public class GenericConnectionInfo {

    private static final String[] KEYS = {"URL", "UID", "PWD", "DRIVER"};

    private final Map<String, String> params = new HashMap<String, String>();
    private String badPart;

    public GenericConnectionInfo() {
    }

    public void mergeConnectionString(String connectionString) {
        String key = null;
        StringBuilder value = null;
        for (String part : connectionString.split(";")) {
            String partKey = keyOf(part);
            if (partKey != null) {
                if (key != null) {
                    params.put(key, value.toString());
                }
                key = partKey;
                value = new StringBuilder(part.substring(part.indexOf('=') + 1).trim());
            } else if (key != null) {
                value.append(';').append(part);
            } else if (part.trim().length() > 0 && badPart == null) {
                badPart = part;
            }
        }
        if (key != null) {
            params.put(key, value.toString());
        }
    }

    /** The known key that <code>part</code> starts with as <code>KEY=</code>, or null. */
    private static String keyOf(String part) {
        int eq = part.indexOf('=');
        if (eq < 0) {
            return null;
        }
        String name = part.substring(0, eq).trim();
        for (String key : KEYS) {
            if (key.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    public Connection getConnection() throws SQLException {
        if (badPart != null) {
            throw new SQLException("Unknown connection parameter: " + badPart);
        }
        String url = params.get("URL");
        if (url == null || url.length() == 0) {
            throw new SQLException("Connection parameter URL missing");
        }
        String driver = params.get("DRIVER");
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException("Driver class not found: " + driver);
            }
        }
        Properties info = new Properties();
        if (params.get("UID") != null) {
            info.setProperty("user", params.get("UID"));
        }
        if (params.get("PWD") != null) {
            info.setProperty("password", params.get("PWD"));
        }
        return DriverManager.getConnection(url, info);
    }
}
