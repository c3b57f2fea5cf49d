/*
 * Base for tasks that need the running manager: the constructor throws LauncherException while
 * ExecutionManager.mgr is unset, and otherwise builds its environment from that manager's
 * properties and the given database connection context.
 */
package welredex.message.rules;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageResources;
import welredex.message.server.Launcher;
import welredex.message.server.MLEnvironment;
import welredex.ml.script.DBConnectionContext;

import java.sql.SQLException;

public class ExecutionManagerTask implements MessageResources.Keys {

	protected ExecutionEnvironment env;
	
	public ExecutionManagerTask(DBConnectionContext ctx) throws SQLException, Launcher.LauncherException {
		if( ExecutionManager.mgr == null ) {
			throw new Launcher.LauncherException(SERVER_NOT_RUNNING_QANYWHERE.toString());
		}
		
		this.env = MLEnvironment.createEnvironment( ExecutionManager.mgr.props, ctx);
	}
}
