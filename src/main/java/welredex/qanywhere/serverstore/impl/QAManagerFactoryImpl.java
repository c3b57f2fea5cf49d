package welredex.qanywhere.serverstore.impl;

import welredex.message.MessageResources;
import welredex.qanywhere.serverstore.QAException;
import welredex.qanywhere.serverstore.QAManager;
import welredex.qanywhere.serverstore.QAManagerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class QAManagerFactoryImpl extends QAManagerFactory implements MessageResources.Keys {

    /**
     * Creates an instance of a QAManager object and returns it.
     *
     * See the definition of QAManagerFactory.
     *
     */
    public QAManager createQAManager(String fileName)
            throws QAException {

        // A null or empty file name gives a manager with no properties set instead of trying to
        // open a file.
        if (fileName == null || fileName.length() == 0) {
            return createQAManager();
        }

        Properties p = new Properties();
        FileInputStream in = null;
        try {
            // Any IOException, including a missing file, becomes error 1002 with the I/O message
            // as the cause.
            in = new FileInputStream(fileName);
            p.load(in);
        } catch (IOException e) {
            // 1002: initialization file read error
            throw new QAExceptionImpl(API_GET_INIT_FILE_ERROR.toLocalizable().toString(), 1002, e.getMessage(), null);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        return createQAManager(p);
    }

    /**
     * Creates an instance of a QAManager object and returns it.
     *
     * See the definition of QAManagerFactory.
     *
     */
    public QAManager createQAManager(Hashtable ht)
            throws QAException {

        // A null or empty table gives the same result as the no-argument factory.
        if (ht == null || ht.isEmpty()) {
            return createQAManager();
        } else {
            QAManager mgr = new QAManagerImpl();
            Enumeration en = ht.keys();
            while (en.hasMoreElements()) {
                // Keys and values are turned into strings with toString, so non-string entries are
                // accepted; Hashtable itself holds no null keys or values.
                Object k = en.nextElement();
                String key = k.toString();
                // A QAException from setProperty leaves this method, so no manager is returned.
                mgr.setProperty(key, ht.get(k).toString());
            }
            return mgr;
        }

    }

    /**
     * Creates an instance of a QAManager object and returns it.
     *
     * See the definition of QAManagerFactory.
     *
     */
    public QAManager createQAManager()
            throws QAException {
        return new QAManagerImpl();
    }
}
