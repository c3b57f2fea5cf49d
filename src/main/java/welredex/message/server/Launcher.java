package welredex.message.server;

import welredex.common.Logger;
import welredex.message.MessageResources;
import welredex.message.connector.Connector;
import welredex.message.connector.ConnectorRepository;
import welredex.message.connector.ConnectorRepositoryImpl;
import welredex.message.connector.ConnectorStartupType;
import welredex.message.connector.GatewayParameterNames;
import welredex.message.repository.MessageEnvironment;
import welredex.message.repository.PropertyBean;
import welredex.message.repository.PropertyRepository;
import welredex.message.rules.ExecutionManager;
import welredex.ml.script.ServerContext;
import welredex.objrepos.ObjectRepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Starts the message server inside the host, which builds this class with its ServerContext, and
 * stops it when the host shuts down.
 * <p>
 * The server properties start from the host's (JVM system) properties, which name the server
 * properties file; that file is loaded into the same Properties object, and that one object is
 * handed to every environment, so the dialect defaults filled in by DBMSProperties are seen by all.
 */
public class Launcher implements ServerConfigProperties, MessageResources.Keys {

    /**
     * Thrown when the message server cannot start or is not running.
     */
    public static class LauncherException extends Exception {

        public LauncherException(String msg) {
            super(msg);
        }

        public LauncherException(String msg, Throwable cause) {
            super(msg, cause);
        }
    }

    private Properties props;
    private Logger logger;
    private MLEnvironment env;
    private ConnectorRepository connectors;

    /**
     * Runs the start in order: properties and logging, environment, connector repository (as
     * primary server), rules, execution manager (registered with the host), the server connector,
     * the other connectors, and opens those whose startup type is automatic.
     */
    public Launcher(ServerContext ctx) throws LauncherException {
        props = new Properties(System.getProperties());
        logger = Logger.getLogger("QA Launcher",
                props.getProperty(SRV_LOG_LEVEL, SRV_LOG_LEVEL_DEFAULT));

        try {
            loadServerProperties();
            initLogging();

            env = new ServerContextEnvironment(props, ctx);
            logger = env.getLogger();
            ctx.addShutdownListener(new Runnable() {
                public void run() {
                    shutdown();
                }
            });

            try {
                connectors = new ConnectorRepositoryImpl(env);
            } catch (ObjectRepositoryException e) {
                logger.error(e);
                throw new LauncherException(e.getMessage(), e);
            }
            // The flag is copied into each connector when it is added, so it is set first. This
            // server is always the primary one.
            connectors.setInPrimaryServer(true);

            Reader rules = openTransmissionRules();
            loadCleanupRules();
            try {
                new ExecutionManager(env, rules, connectors);
            } catch (Exception e) {
                logger.error(NOTIFIER_MGR_INIT_PROB.toString(e.getMessage()));
                logger.error(e);
                throw new LauncherException(NOTIFIER_MGR_INIT_PROB.toString(e.getMessage()), e);
            } finally {
                try {
                    rules.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
            ctx.setUserListenerFactory(ExecutionManager.mgr);

            addServerConnector();
            addConnectorsFromFiles();
            addStoredConnectors();
            openAutomaticConnectors();

            logger.info("Message server started (server id "
                    + props.getProperty(SERVER_ID, SERVER_ID_DEFAULT) + ")");
        } catch (OutOfMemoryError e) {
            logger.fatal(JAVA_VM_OUT_OF_MEMORY);
            throw e;
        }
    }

    /**
     * Stops the execution manager and clears it, so that scripts and rule engines see the server
     * as stopped, then closes the connectors and the environment.
     */
    private void shutdown() {
        if (ExecutionManager.mgr != null) {
            ExecutionManager.mgr.shutdown();
            ExecutionManager.mgr = null;
        }
        if (connectors != null) {
            try {
                connectors.closeAll();
            } catch (ObjectRepositoryException e) {
                logger.error(e);
            }
        }
        env.close();
        logger.info("Message server stopped");
    }

    private void loadServerProperties() throws LauncherException {
        String fileName = props.getProperty(SERV_PROPS_FILE);
        if (fileName == null)
            return;

        if (!new File(fileName).isFile()) {
            logger.error(SERVER_PROPS_FILE_NOT_FOUND.toString(fileName));
            throw new LauncherException(SERVER_PROPS_FILE_NOT_FOUND.toString(fileName));
        }
        try {
            load(fileName, props);
        } catch (IOException e) {
            logger.error(PROBLEM_LOADING_SERVER_PROPS_FILE.toString(fileName, e.getMessage()));
            throw new LauncherException(
                    PROBLEM_LOADING_SERVER_PROPS_FILE.toString(fileName, e.getMessage()), e);
        }
    }

    /**
     * Log level, output file and closing of the standard output, from the loaded properties.
     */
    private void initLogging() {
        logger = Logger.getLogger("QA Launcher",
                props.getProperty(SRV_LOG_LEVEL, SRV_LOG_LEVEL_DEFAULT));

        String outputFile = props.getProperty(OUTPUT_FILE);
        if (outputFile != null) {
            try {
                Logger.setOutput(new PrintStream(new FileOutputStream(outputFile, true), true));
            } catch (IOException e) {
                logger.error(e);
            }
        }
        if ("Y".equals(props.getProperty(CLOSE_SYSTEM_OUT, CLOSE_SYSTEM_OUT_DEFAULT)))
            System.out.close();
    }

    /**
     * The transmission rules file, or no rules (the manager then uses its default rules).
     */
    private Reader openTransmissionRules() throws LauncherException {
        String fileName = props.getProperty(XMIT_RULES_FILE);
        if (fileName == null) {
            logger.info(USING_DEFAULT_XMIT_RULES);
            return new StringReader("");
        }
        return new StringReader(readRulesFile(fileName));
    }

    /**
     * The cleanup rules file is named by one property while the manager reads the delete rules
     * text from another, so the file's text is put under the name the manager reads.
     */
    private void loadCleanupRules() throws LauncherException {
        String fileName = props.getProperty(CLEANUP_RULES_FILE);
        if (fileName != null)
            props.setProperty(SERVER_DELETE_RULES, readRulesFile(fileName));
    }

    private String readRulesFile(String fileName) throws LauncherException {
        if (!new File(fileName).isFile()) {
            logger.error(XMIT_RULES_FILE_NOT_FOUND.toString(fileName));
            throw new LauncherException(XMIT_RULES_FILE_NOT_FOUND.toString(fileName));
        }
        StringBuffer text = new StringBuffer();
        try {
            Reader in = new FileReader(fileName);
            try {
                char[] buf = new char[4096];
                for (int n; (n = in.read(buf)) > 0; )
                    text.append(buf, 0, n);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logger.error(PROBLEM_LOADING_XMIT_RULES_FILE.toString(fileName, e.getMessage()));
            throw new LauncherException(
                    PROBLEM_LOADING_XMIT_RULES_FILE.toString(fileName, e.getMessage()), e);
        }
        return text.toString();
    }

    /**
     * The server connector is keyed and addressed by the server id: messages to the server are
     * queued for that client, and the stored properties of that client (the server password) are
     * merged into the connector's.
     */
    private void addServerConnector() {
        String serverId = props.getProperty(SERVER_ID, SERVER_ID_DEFAULT);
        Properties p = new Properties();
        p.setProperty(GatewayParameterNames.ENV_QUEUE, serverId);
        p.setProperty(GatewayParameterNames.NATIVE_CONN_CLASS, ServerConnector.class.getName());
        addConnector(serverId, p);
    }

    /**
     * One connector per file in the comma or semicolon separated list, keyed by its address; a file
     * without an address is reported and skipped.
     */
    private void addConnectorsFromFiles() {
        String files = props.getProperty(CONNS_PROPS_FILE);
        if (files == null)
            return;

        String[] names = files.split("[,;]");
        for (int i = 0; i < names.length; i++) {
            String fileName = names[i].trim();
            if (fileName.length() == 0)
                continue;
            if (!new File(fileName).isFile()) {
                logger.error(CONNECTOR_PROPS_FILE_NOT_FOUND.toString(fileName));
                continue;
            }
            Properties p = new Properties();
            try {
                load(fileName, p);
            } catch (IOException e) {
                logger.error(PROBLEM_LOADING_CONNECTOR_PROPS_FILE.toString(fileName, e.getMessage()));
                continue;
            }
            if (p.getProperty(GatewayParameterNames.ENV_QUEUE) == null) {
                logger.error(PROBLEM_LOADING_CONNECTOR_PROPS_FILE.toString(fileName,
                        INVALID_PROPERTY.toString(GatewayParameterNames.ENV_QUEUE)));
                continue;
            }
            String key = p.getProperty(GatewayParameterNames.ENV_QUEUE);
            try {
                PropertyRepository stored = new MessageEnvironment(env).getPropertyRepository();
                for (Enumeration keys = p.propertyNames(); keys.hasMoreElements();) {
                    String name = (String) keys.nextElement();
                    stored.set(key, name, p.getProperty(name));
                }
            } catch (ObjectRepositoryException e) {
                logger.error(e);
                continue;
            }
            addConnector(key, null);
        }
    }

    /**
     * Clients given a native connection class through the server's property actions keep it in
     * the property repository; their connectors are added again at start.
     */
    private void addStoredConnectors() {
        try {
            PropertyBean[] stored =
                new MessageEnvironment(env).getPropertyRepository().getByValue(GatewayParameterNames.NATIVE_CONN_CLASS);
            for (int i = 0; stored != null && i < stored.length; i++) {
                String client = stored[i].getClient();
                if (!connectors.exists(client))
                    addConnector(client, null);
            }
        } catch (ObjectRepositoryException e) {
            logger.error(e);
        }
    }

    private void addConnector(String key, Properties p) {
        try {
            connectors.add(key, p);
        } catch (ObjectRepositoryException e) {
            logger.error(GW_INIT_PROB.toString(key));
            logger.error(e);
        }
    }

    private void openAutomaticConnectors() {
        Connector[] all;
        try {
            all = connectors.getAll();
        } catch (ObjectRepositoryException e) {
            logger.error(e);
            return;
        }
        int count = 0;
        for (int i = 0; i < all.length; i++) {
            if (all[i].getStartupType() == ConnectorStartupType.AUTOMATIC)
                count++;
        }
        logger.info(PRIMARY_SERVER, String.valueOf(count));
        for (int i = 0; i < all.length; i++) {
            if (all[i].getStartupType() == ConnectorStartupType.AUTOMATIC)
                all[i].open();
        }
    }

    private static void load(String fileName, Properties p) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            p.load(in);
        } finally {
            in.close();
        }
    }
}
