/*
 * Builds a server environment from a server context. At construction it opens one connection to
 * check the schema and apply vendor-specific settings, then creates a data source that it keeps
 * until close resets it. SQL failures during setup are logged rather than thrown, so construction
 * still succeeds; only a non-numeric statement cache size aborts it.
 */
package welredex.message.server;

import welredex.common.Logger;
import welredex.ml.script.ServerContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

class ServerContextEnvironment extends MLEnvironment {

    private Logger defaultLogger;
    private DataSource datasource;

    public ServerContextEnvironment(Properties props, ServerContext ctx)
        throws Launcher.LauncherException {
        super(props);
        defaultLogger = getLogger("QA " + Thread.currentThread().getName());

        Connection c = null;
        try {
            c = ctx.makeConnection();
            DBMSProperties.checkServerSchema(c);
            DBMSProperties.setVendorSpecificProperties(c, props);
            DBMSProperties.execVendorSpecificSQL(c);
        }
        catch (SQLException e) {
            defaultLogger.error(e);
        }
        finally {
            // The connection is closed whether or not setup succeeded, and a failure to close is
            // logged as well.
            if (c != null)
                try {
                    c.close();
                }
                catch (SQLException e) {
                    defaultLogger.error(e);
                }
        }

        datasource = createDataSource(ctx);
    }

    public void close() {
        if (datasource != null)
            ((MLDataSource) datasource).reset();
        super.close();
    }

    public Logger getLogger() {
        return defaultLogger;
    }

    public void setDefaultLogger(Logger l) {
        defaultLogger = l;
    }

    public DataSource getDataSource() {
        return datasource;
    }

    private DataSource createDataSource(ServerContext ctx)
        throws Launcher.LauncherException {
        // Returns the existing data source if there is one, so repeated calls create at most one.
        if (datasource != null)
            return datasource;

        int ps;
        try {
            // The cache size defaults to 20; text such as "abc" makes parseInt throw, which
            // becomes a LauncherException naming the property.
            ps = Integer.parseInt(props.getProperty("welredex.qa.db.pstmtCacheSize", "20"));
        }
        catch (NumberFormatException e) {
            throw new Launcher.LauncherException(
                    INVALID_PROPERTY.toString("welredex.qa.db.pstmtCacheSize"));
        }

        datasource = new MLDataSource(ctx, ps, null, 20);
        return datasource;
    }
}
