/*
 * Example start of the message server. It does the host's part of the start and no more: the
 * data-synchronization server that loads this plug-in is not rebuilt here. It names the settings
 * file, opens the consolidated database (creating the schema when it is missing), builds the
 * host context and hands it to the plug-in's Launcher, then runs until the process is stopped
 * (Ctrl-C / SIGTERM) or, with "--seconds N", for N seconds; the host's shutdown then stops the
 * plug-in.
 *
 * Usage: HostMain [settings file, default config/server.properties] [--seconds N]
 */
package welredex.ml;

import welredex.message.server.Launcher;
import welredex.ml.script.ServerContext;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public class HostMain {

    public static void main(String[] args) throws Exception {
        String settings = "config/server.properties";
        long seconds = -1;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seconds") && i + 1 < args.length) {
                seconds = Long.parseLong(args[++i]);
            } else {
                settings = args[i];
            }
        }

        // The plug-in reads its settings file from the host's properties.
        System.setProperty("welredex.qa.server.propertiesFile", settings);

        Properties p = new Properties();
        InputStream in = new FileInputStream(settings);
        try {
            p.load(in);
        } finally {
            in.close();
        }
        Class.forName(p.getProperty("welredex.qa.db.driver"));
        String url = p.getProperty("welredex.qa.db.url");
        Properties info = new Properties();
        if (p.getProperty("welredex.qa.db.uid") != null) {
            info.setProperty("user", p.getProperty("welredex.qa.db.uid"));
        }
        if (p.getProperty("welredex.qa.db.password.e") != null) {
            info.setProperty("password", p.getProperty("welredex.qa.db.password.e"));
        }

        Connection c = DriverManager.getConnection(url, info);
        try {
            createSchemaIfMissing(c);
        } finally {
            c.close();
        }

        final ServerContext ctx = new ServerContext(url, info);
        if (p.getProperty("welredex.ml.userStreamPort") != null) {
            ctx.listenForUserStreams(Integer.parseInt(p.getProperty("welredex.ml.userStreamPort")));
        }
        final CountDownLatch stopped = new CountDownLatch(1);
        // Ctrl-C and SIGTERM stop the plug-in before the JVM's exit hooks run, among them H2's,
        // which closes the database (AUTO_SERVER=TRUE keeps that hook on).
        SignalHandler stop = new SignalHandler() {
            public void handle(Signal s) {
                stopped.countDown();
            }
        };
        Signal.handle(new Signal("INT"), stop);
        Signal.handle(new Signal("TERM"), stop);

        try {
            new Launcher(ctx);
        } catch (Launcher.LauncherException e) {
            System.err.println("The message server did not start: " + e.getMessage());
            ctx.shutdown();
            System.exit(1);
        }

        if (seconds < 0) {
            stopped.await();
        } else {
            stopped.await(seconds, TimeUnit.SECONDS);
        }
        ctx.shutdown();
        System.exit(0);
    }

    private static void createSchemaIfMissing(Connection c) throws SQLException {
        Statement s = c.createStatement();
        try {
            try {
                s.executeQuery("select 1 from ml_qa_repository where 1 = 2").close();
            } catch (SQLException missing) {
                s.execute("RUNSCRIPT FROM 'classpath:welredex/message/server/schema.sql'");
            }
        } finally {
            s.close();
        }
    }
}
