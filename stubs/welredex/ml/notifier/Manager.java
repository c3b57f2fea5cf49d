/*
 * Stand-in for the host's notifier manager. The host's notifiers themselves are not
 * rebuilt: a request to poll is logged (debug level) and counted per notifier name.
 */
package welredex.ml.notifier;

import java.util.HashMap;
import java.util.Map;

import welredex.common.Logger;

public class Manager {

    private static final Map<String, Integer> polls = new HashMap<String, Integer>();
    private static final Logger log =
            Logger.getLogger("notifier", System.getProperty("welredex.qa.server.logLevel"));

    /** Asks the named notifier to poll now. */
    public static synchronized void pollNow(String notifierName) {
        Integer n = polls.get(notifierName);
        polls.put(notifierName, n == null ? 1 : n + 1);
        log.debug("notifier " + notifierName + " asked to poll");
    }

    /** How often the named notifier was asked to poll. */
    public static synchronized int getPollCount(String notifierName) {
        Integer n = polls.get(notifierName);
        return n == null ? 0 : n;
    }
}
