package welredex.message.connector;

import welredex.message.StatusCodes;
import welredex.message.StatusResult;
import welredex.message.qa.QAMessage;
import welredex.message.qa.QAMessageException;
import welredex.message.qa.QATextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The outside system's end of a connector in tests. A sent text message says what each attempt
 * gives: a comma-separated list of ok, retry, error and runtime, read in turn, the last one
 * repeated. Every attempt is recorded as "connector address/message id". The receive listener of
 * each connector is kept by its address, for a test to hand in messages.
 */
public class ScriptedConnection implements NativeConnection, SendingAgent, ListeningAgent {

    public static final List<String> attempts = Collections.synchronizedList(new ArrayList<String>());
    public static final List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
    public static final Map<String, ReceiveListener> listeners =
        Collections.synchronizedMap(new HashMap<String, ReceiveListener>());

    private String address;
    private Map<String, Integer> tries = new HashMap<String, Integer>();

    public static void reset() {
        attempts.clear();
        times.clear();
        listeners.clear();
    }

    public void initialize(GatewayComponentFactory params, Properties props) {
        address = props.getProperty("welredex.connector.address");
    }

    public void initialize(GatewayComponentFactory f, Properties p, NativeConnection c) {
    }

    public SendingAgent createSendingAgent() {
        return this;
    }

    public ListeningAgent createListeningAgent() {
        return this;
    }

    public void send(QAMessage msg) throws QAMessageException, StatusResult {
        String id = msg.getMessageID();
        synchronized (attempts) {
            attempts.add(address + "/" + id);
            times.add(System.currentTimeMillis());
        }
        Integer n = tries.get(id);
        tries.put(id, n = (n == null ? 0 : n + 1));
        String[] script = ((QATextMessage) msg).getText().split(",");
        String step = script[Math.min(n, script.length - 1)];
        if (step.equals("retry"))
            throw new StatusResult(StatusCodes.SERVICE_FAILURE);
        if (step.equals("error"))
            throw new StatusResult(StatusCodes.MESSAGE_UNDELIVERABLE);
        if (step.equals("runtime"))
            throw new RuntimeException("scripted");
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    public void setReceiveListener(ReceiveListener l) {
        if (l == null)
            listeners.remove(address);
        else
            listeners.put(address, l);
    }

    public void start() {
    }

    public void stop() {
    }

    public void close() {
    }
}
