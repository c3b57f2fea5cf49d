/*
 * Stand-in for the host's per-synchronization context, which the host hands to the
 * plug-in's synchronization scripts (StagingTask, SynchronizationTask).
 */
package welredex.ml.script;

import java.sql.Connection;

public class DBConnectionContext {

    private final String remoteID;
    private final Connection connection;

    /**
     * @param connection the synchronization's own connection to the consolidated database
     */
    public DBConnectionContext(String remoteID, Connection connection) {
        this.remoteID = remoteID;
        this.connection = connection;
    }

    /** The id of the synchronizing remote. */
    public String getRemoteID() {
        return remoteID;
    }

    public Connection getConnection() {
        return connection;
    }
}
