package welredex.message.server;

import welredex.ml.script.ServerContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

/**
 * Starts the message server as the example start does, on a new in-memory database behind the
 * stand-in driver, with the shipped settings and the given overrides.
 */
public class TestServer {

    private static int count;

    public final String url;
    public final Properties info = new Properties();
    public final Properties settings = new Properties();
    public final ServerContext ctx;

    private TestServer(Map<String, String> overrides, boolean start) throws Exception {
        Class.forName("standin.db.DB2StandInDriver");
        url = "jdbc:standin:h2:mem:qa" + (++count) + "_" + System.nanoTime()
            + ";DB_CLOSE_DELAY=-1;MODE=DB2;NON_KEYWORDS=VALUE";
        info.setProperty("user", "dba");
        info.setProperty("password", "sql");
        Connection c = connect();
        try {
            Statement s = c.createStatement();
            s.execute("RUNSCRIPT FROM 'classpath:welredex/message/server/schema.sql'");
            s.close();
        } finally {
            c.close();
        }
        InputStream in = new FileInputStream("config/server.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        settings.setProperty("welredex.qa.db.url", url);
        settings.setProperty("welredex.qa.server.password.e", "qaserver");
        if (overrides != null) {
            settings.putAll(overrides);
        }
        System.setProperty("welredex.qa.server.propertiesFile", writeTemp(settings));
        ctx = new ServerContext(url, info);
        ctx.listenForUserStreams(0);
        if (start) {
            start();
        }
    }

    /** Writes the properties to a new temporary file and gives its path. */
    public static String writeTemp(Properties p) throws IOException {
        File f = File.createTempFile("settings", ".properties");
        f.deleteOnExit();
        OutputStream out = new FileOutputStream(f);
        try {
            p.store(out, null);
        } finally {
            out.close();
        }
        return f.getPath();
    }

    /** A temporary copy of a settings file with the given name/value pairs set over it. */
    public static String copyWith(String file, String... pairs) throws IOException {
        Properties p = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        for (int i = 0; i < pairs.length; i += 2) {
            p.setProperty(pairs[i], pairs[i + 1]);
        }
        return writeTemp(p);
    }

    /** The store API's CONNECT_PARAMS for this database. */
    public String connectParams() {
        return "DRIVER=standin.db.DB2StandInDriver;URL=" + url + ";UID=dba;PWD=sql";
    }

    /** A new database with the schema and the settings file, the server started. */
    public static TestServer start(Map<String, String> overrides) throws Exception {
        return new TestServer(overrides, true);
    }

    /** A new database with the schema and the settings file; the server is not started. */
    public static TestServer prepare(Map<String, String> overrides) throws Exception {
        return new TestServer(overrides, false);
    }

    public Launcher start() throws Exception {
        return new Launcher(ctx);
    }

    public Connection connect() throws SQLException {
        return DriverManager.getConnection(url, info);
    }

    /** Runs an update with the given parameters. */
    public void update(String sql, Object... args) throws SQLException {
        Connection c = connect();
        try {
            PreparedStatement ps = c.prepareStatement(sql);
            for (int i = 0; i < args.length; i++)
                ps.setObject(i + 1, args[i]);
            ps.executeUpdate();
        } finally {
            c.close();
        }
    }

    /** The rows of a query, columns joined by ',' and rows by ';'. */
    public String query(String sql) throws SQLException {
        Connection c = connect();
        try {
            ResultSet rs = c.createStatement().executeQuery(sql);
            StringBuilder b = new StringBuilder();
            while (rs.next()) {
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    b.append(i > 1 ? "," : b.length() > 0 ? ";" : "").append(rs.getString(i));
            }
            return b.toString();
        } finally {
            c.close();
        }
    }

    /** Shuts the host down and drops the database. */
    public void stop() throws SQLException {
        ctx.shutdown();
        Connection c = connect();
        try {
            c.createStatement().execute("SHUTDOWN");
        } finally {
            c.close();
        }
    }
}
