package welredex.message.server;

import welredex.common.sql.MADataSource;
import welredex.ml.script.ServerContext;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Pooled data source whose physical connections come from the host's ServerContext.
 */
public class MLDataSource extends MADataSource {

    private ServerContext ctx;

    /**
     * @param ctx             the host context that opens the connections
     * @param maxCachedPStmts prepared statements cached per connection
     * @param onConnScript    SQL run on each new connection, or null
     * @param maxConnPoolSize most connections kept in the pool
     */
    public MLDataSource(ServerContext ctx, int maxCachedPStmts, String onConnScript, int maxConnPoolSize) {
        super(maxCachedPStmts, onConnScript, maxConnPoolSize);
        this.ctx = ctx;
    }

    protected Connection openPhysicalConnection() throws SQLException {
        return ctx.makeConnection();
    }
}
