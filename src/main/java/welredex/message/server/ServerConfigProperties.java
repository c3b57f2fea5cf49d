/*
 * Names the configuration property keys the server reads and the default text to use when a key is
 * missing. ReportScheduler, for one, reads the schedule date and time formats through these names
 * and their defaults.
 */
package welredex.message.server;

//-----------------------------------------------------------------------------
public interface ServerConfigProperties {

//-----------------------------------------------------------------------------
    String ARCHIVE_START_TIME = "welredex.qa.server.archiveStartTime";
    String AUTO_RULES_EVAL_PERIOD =
                    "welredex.qa.server.autoRulesEvaluationPeriod";
    String CLEANUP_RULES_FILE =
                    "welredex.qa.server.messageCleanupRulesFile";
    String CLOSE_SYSTEM_OUT = "welredex.qa.server.closeSystemOut";
    String CONNS_PROPS_FILE =
                    "welredex.qa.server.connectorPropertiesFiles";
    String DEFAULT_CLIENT =
                    "welredex.qa.server.defaultRulesClient";
    String DELETE_CLIENT =
                    "welredex.qa.server.deleteRulesClient";
    String DISABLE_DELETE_RULES =
                    "welredex.qa.server.disableDeleteRules";
    String DISABLE_NOTIFICATIONS =
                    "welredex.qa.server.disableNotifications";
    String FWD_ADDR = "welredex.qa.forwardAddress";
    String FWD_CLIENT = "welredex.qa.forwardClient";
    /**
     * Unlike every other key here, this one ends in a dot, so it is a prefix that a further name
     * is appended to, not a key on its own.
     */
    String GRP_MEMBER_PREFIX = "welredex.qa.member.";
    String IS_GRP = "welredex.qa.group";
    String OUTPUT_FILE = "welredex.qa.server.outputFile";
    /**
     * Both format keys are read only when a ReportScheduler is built, so a change takes effect
     * only for schedulers created afterwards.
     */
    String SCHED_DATE_FORMAT =
                    "welredex.qa.server.scheduleDateFormat";
    String SCHED_TIME_FORMAT =
                    "welredex.qa.server.scheduleTimeFormat";
    String SERVER_DELETE_RULES = "welredex.qa.server.deleteRules";
    String SERVER_ID = "welredex.qa.server.id";
    String SERVER_PWD = "welredex.qa.server.password.e";
    String SERVER_RULES = "welredex.qa.server.rules";
    String SERV_PROPS_FILE =
                    "welredex.qa.server.propertiesFile";
    String SRV_LOG_LEVEL = "welredex.qa.server.logLevel";
    String USER_ADDR_FILE =
                    "welredex.qa.server.userAddressFile";
    String XMIT_RULES_FILE =
                    "welredex.qa.server.transmissionRulesFile";

//-----------------------------------------------------------------------------
    String AUTO_RULES_EVAL_PERIOD_DEFAULT = "60000";
    /**
     * Defaults are all strings, to match Properties.getProperty. Flags default to either N or
     * false depending on the key, so a reader must follow its own key's convention.
     */
    String CLOSE_SYSTEM_OUT_DEFAULT = "N";
    String DEFAULT_CLIENT_DEFAULT =
                    "welredex.server.defaultClient";
    String DELETE_CLIENT_DEFAULT =
                    "welredex.server.deleteRules";
    String DISABLE_DELETE_RULES_DEFAULT = "false";
    String DISABLE_NOTIFICATIONS_DEFAULT = "false";
    String IS_GRP_DEFAULT = "N";
    /**
     * Applied when SCHED_DATE_FORMAT or SCHED_TIME_FORMAT is absent from the environment
     * properties.
     */
    String SCHED_DATE_FORMAT_DEFAULT = "yyyy-MM-dd";
    String SCHED_TIME_FORMAT_DEFAULT = "HH:mm:ss";
    String SERVER_ID_DEFAULT =
                    "welredex.server";
    String SERVER_PWD_DEFAULT = "QAnywhere";
    String SRV_LOG_LEVEL_DEFAULT = "2";
}
