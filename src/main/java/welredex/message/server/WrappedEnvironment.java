/*
 * Adapts an ExecutionEnvironment to MLEnvironment. Properties and the error listener go to the
 * superclass, the data source comes from the wrapped environment, and getLogger returns a default
 * logger that can be replaced.
 */
package welredex.message.server;

import welredex.common.ExecutionEnvironment;
import welredex.common.Logger;
import welredex.message.connector.ErrorListener;

import java.util.Properties;

import javax.sql.DataSource;

/**
 * A MLEnvironment wrapper around the ExecutionEnvironment.
 */
class WrappedEnvironment extends MLEnvironment {
    private ExecutionEnvironment env;
    private Logger defaultLogger;

    public WrappedEnvironment(String loggerName, Properties p, ExecutionEnvironment env, ErrorListener listener) {
        super(p,listener);
        this.env = env;
        // The default logger is resolved once from the given name; setDefaultLogger can later swap
        // it.
        this.defaultLogger = getLogger(loggerName);
    }

    public DataSource getDataSource() {
        return env.getDataSource();
    }
    
    public Logger getLogger() {
        return this.defaultLogger;
    }
    
    public void setDefaultLogger(Logger newLogger) {
        defaultLogger = newLogger;
    }


}
