package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.common.sql.MADataSource;
import welredex.message.MessageResources;
import welredex.message.connector.ErrorListener;
import welredex.ml.script.DBConnectionContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Execution environment of the message server inside the host: the server properties and loggers
 * configured from them. Subclasses supply the data source and the default logger.
 */
public abstract class MLEnvironment implements ExecutionEnvironment, MessageResources.Keys {

    private static final String CONN_LOG_LEVEL = "welredex.connector.logLevel";

    protected Properties props;
    private ErrorListener listener;

    public MLEnvironment(Properties props) {
        this(props, null);
    }

    /**
     * @param listener told of every error and fatal error logged through the loggers of this
     *        environment, under the logger's name
     */
    public MLEnvironment(Properties props, ErrorListener listener) {
        this.props = props;
        this.listener = listener;
    }

    /**
     * Builds the environment of a connector: its loggers are named after the connector and report
     * their errors to the listener, its data source is that of the given environment.
     */
    public static MLEnvironment createEnvironment(String name, Properties p, ExecutionEnvironment env, ErrorListener l) {
        return new WrappedEnvironment(name, p, env, l);
    }

    /**
     * Builds the environment of one synchronization: its data source is over the
     * synchronization's own connection, its logger is named after the remote id.
     */
    public static MLEnvironment createEnvironment(Properties p, DBConnectionContext ctx)
        throws SQLException, Launcher.LauncherException {
        return new SynchronizationEnvironment(p, ctx);
    }

    public abstract Logger getLogger();

    public abstract DataSource getDataSource();

    public abstract void setDefaultLogger(Logger l);

    /**
     * A logger at the connector log level when the properties set one, else at the server log
     * level.
     */
    public Logger getLogger(String name) {
        String level = props.getProperty(CONN_LOG_LEVEL);
        if (level == null)
            level = props.getProperty(ServerConfigProperties.SRV_LOG_LEVEL,
                    ServerConfigProperties.SRV_LOG_LEVEL_DEFAULT);
        Logger l = Logger.getLogger(name, level);
        if (listener == null)
            return l;
        return new ErrorReportingLogger(name, l.getLevel(), listener);
    }

    public Properties getProperties() {
        return props;
    }

    /**
     * Nothing is held at this level; subclasses release their data sources.
     */
    public void close() {
    }

    /**
     * A logger whose errors and fatal errors are also reported to an ErrorListener.
     */
    private static class ErrorReportingLogger extends Logger {
        private ErrorListener listener;

        ErrorReportingLogger(String name, int level, ErrorListener listener) {
            super(name, level);
            this.listener = listener;
        }

        protected void log(int kind, Object msg, Throwable t) {
            super.log(kind, msg, t);
            if (kind == ERROR || kind == FATAL)
                listener.onError(getName(), t != null ? t : msg, kind == FATAL);
        }
    }

    /**
     * The environment of one synchronization, over the connection the host gave it, in the
     * host's transaction.
     */
    private static class SynchronizationEnvironment extends MLEnvironment {
        private Logger defaultLogger;
        private DataSource datasource;

        SynchronizationEnvironment(Properties p, DBConnectionContext ctx) throws SQLException {
            super(p);
            defaultLogger = getLogger(ctx.getRemoteID());
            datasource = MADataSource.createDataSource(inHostTransaction(ctx.getConnection()), 1);
        }

        /**
         * The host's connection as the plug-in sees it: it stays in the host's transaction, which
         * the host commits or rolls back, so commit, rollback and auto-commit changes do nothing.
         */
        private static Connection inHostTransaction(final Connection conn) {
            return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class[] {Connection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        String name = m.getName();
                        if (name.equals("commit") || name.equals("rollback") || name.equals("setAutoCommit"))
                            return null;
                        try {
                            return m.invoke(conn, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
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
    }
}
