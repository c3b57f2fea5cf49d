/*
 * Stores message properties as rows keyed by message id and property name, with each value kept as
 * text. Adding a whole message unpacks its flattened property bytes, fans every property out to
 * each part id of a multi-part message, and writes one row per id and name. A static cache of id
 * and name pairs lets later calls skip rows already known to exist; entries are held through soft
 * references and dropped once the garbage collector clears them. Lookups run single-row condition
 * queries through the dr field.
 */
package welredex.message.repository;

import welredex.common.ExecutionEnvironment;
import welredex.message.MessageBean;
import welredex.message.qarepository.QAMessageHelper;
import welredex.objrepos.ObjectRepositoryException;
import welredex.objrepos.ObjectRepositoryInitializationException;
import welredex.objrepos.dbbean.PropertiesDBBean;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MessagePropertyRepositoryBean
    extends BaseRepositoryImpl 
    implements
    PropertiesDBBean,
    MessagePropertyRepository,
    RepositoryConfigProperties
{
    private Class beanClass = MessagePropertyBean.class;
    
    /**
     * Static, so the cache is shared by all instances; keys come from makeMessagePropertyKey, and
     * the stored value is the property name, which nothing here reads.
     */
    private static Map addedProps = Collections.synchronizedMap(new HashMap());
    /**
     * Holds each CacheReference strongly so the reference object itself stays reachable and can be
     * enqueued on msgPropKeys once its referent is cleared.
     */
    private static Set cachedRefs = Collections.synchronizedSet(new HashSet());
    private static ReferenceQueue msgPropKeys = new ReferenceQueue();

    /**
     * Initializes the repository on the configured property table.
     */
    public void initialize(ExecutionEnvironment env)
        throws ObjectRepositoryInitializationException
    {
        String table = null;
        // The table name can be overridden in the environment properties; MSGID and NAME are
        // passed below as key columns, in the same order as the key array used by update.
        table = env.getProperties().getProperty("welredex.qa.db.repository.msgprop",
                                                "ml_qa_repository_props");
        super.initialize(table,
                         name,
                         beanClass,
                         emptySet,
                         emptySet,
                         env,
                         new String[] {
                             "MSGID",
                             "NAME"
                         });
    }
    
    public void add(MessagePropertyBean messagePropEntry)
        throws ObjectRepositoryException {
        dr.add(messagePropEntry);
    }

    public void update(MessagePropertyBean messagePropEntry)
        throws ObjectRepositoryException {
        dr.update(new Object[] {
                      messagePropEntry.getMsgId(),
                      messagePropEntry.getName()
                  },
                  messagePropEntry);
    }

    public void add(MessageBean msgBean)
        throws ObjectRepositoryException {
        // Null sets mean no name filtering.
        add(msgBean, null, null);
    }

    public void add(MessageBean msgBean,
                    HashSet includePropertyNames,
                    HashSet excludePropertyNames)
        throws ObjectRepositoryException {
        byte[] props = msgBean.getProps();
        // A message without property bytes adds nothing and returns before the cache cleanup runs.
        if(props == null || props.length == 0) {
            return;
        }
        Map messageProps = new HashMap();
        try {
            FlattenPrimitiveHelper.unflattenMappings(props, messageProps);
        } catch (FlattenPrimitiveException pe) {
            throw new ObjectRepositoryException(pe.getMessage());
        }
        // If the message already has an ias_MessagePartIds row, its value lists the part ids and
        // every property is written once per part; otherwise the message's own id is the only
        // target.
        MessagePropertyBean pb = getByName(msgBean.getMsgId(),
                                           "ias_MessagePartIds");
        String[] msgIds;
        if(pb != null) {
            String msgStr = pb.getValue();
            msgIds = QAMessageHelper.parseMultiPartMsgStr(msgStr);
        } else {
            msgIds =
                new String[] {
                    msgBean.getMsgId()
                };
        }
        // One bean is reused for every row, so each field it carries is overwritten or reset
        // before each add.
        MessagePropertyBean messagePropEntry = new MessagePropertyBean();
        for(int i = 0; i < msgIds.length; i++) {
            messagePropEntry.setMsgId(msgIds[i]);
            for(Iterator eItr = messageProps.entrySet().iterator();
                eItr.hasNext(); ) {
                Map.Entry e = (Map.Entry) eItr.next();
                String name = (String) e.getKey();
                // Names are compared in upper case, so the include and exclude sets must hold
                // upper-case names; a set holding "Color" never matches. A name present in both
                // sets is skipped.
                if(includePropertyNames != null &&
                   !includePropertyNames.contains(name.toUpperCase())) {
                   // filter property not found in included propert set.
                   continue;
                   }
                if(excludePropertyNames != null &&
                   excludePropertyNames.contains(name.toUpperCase())) {
                   // filter property found in excluded property set.
                   continue;
                }
                // The cache key lower-cases the name, so "Color" and "COLOR" for the same id count
                // as one row.
                if(isMessagePropertyAdded(msgIds[i], name)) {
                    continue;
                }
                messagePropEntry.setName(name);
                Object value = e.getValue();
                // Cleared first so a null property value is stored as null rather than the
                // previous row's text.
                messagePropEntry.setValue(null);
                if(value != null) {
                    // Booleans are stored as "1" or "0", not "true" or "false"; every other value
                    // uses toString, so the Integer 42 becomes "42".
                    if(value instanceof Boolean) {
                        boolean b = ((Boolean)value).booleanValue();
                        if(b) {
                            messagePropEntry.setValue("1");
                        } else {
                            messagePropEntry.setValue("0");
                        }
                    } else {
                        messagePropEntry.setValue(value.toString());
                    }
                }
                try {
                    add(messagePropEntry);
                } catch(ObjectRepositoryException oe) {
                    // The add failed; if the property already exists, treat it as added.
                    Object[] props1 =
                        dr.getFieldsByCondition("1",
                                                "msgid = ? and name = ?",
                                                new Object[] {
                                                    msgIds[i],
                                                    name
                                                },
                                                null,
                                                1);
                    // A failure with no matching row, or a failure of this check itself, reaches
                    // the caller; exactly one row records the pair in the cache and the loop moves
                    // on. The cache is written only on this path, so a successful add leaves the
                    // pair unmarked.
                    if(props1 == null || props1.length != 1) {
                        throw oe;
                    } else {
                        messagePropertyAdded(msgIds[i], name);
                    }
                }
            }
        }
        // Drains cleared references once per call, removing their keys from both collections.
        cleanupMessagePropertyKeys();
    }

    public MessagePropertyBean getByName(String msgid,
                                         String name)
        throws ObjectRepositoryException {
        Object[] messagePropEntries =
            dr.getByCondition("msgid = ? and name = ?",
                              new Object[] {
                                  msgid,
                                  name
                              }, 
                              null,
                              1);
        if((messagePropEntries == null) || (messagePropEntries.length == 0)) {
            return null;
        } else {
            return (MessagePropertyBean) messagePropEntries[0];
        }
    }

    public MessagePropertyBean getByValue(String name, String value)
        throws ObjectRepositoryException
    {
        // Matches the stored text exactly, so a boolean written by add must be looked up as "1" or
        // "0".
        Object[] messagePropEntries =
            dr.getByCondition("name = ? and value = ?",
                  new Object[] {
                      name, value },
                  null, 1);
        if(messagePropEntries == null || (messagePropEntries.length == 0)) {
            return null;
        } else {
            return (MessagePropertyBean)messagePropEntries[0];
        }
    }

    private static boolean isMessagePropertyAdded(String msgid,
                                                  String name) {
        String key = makeMessagePropertyKey(msgid, name);
        return addedProps.containsKey(key);
    }

    private static void messagePropertyAdded(String msgid,
                                             String name) {
        String key = makeMessagePropertyKey(msgid, name);
        addedProps.put(key, name);
        // The referent is a new Integer held nowhere else, so only this soft reference reaches it;
        // once the collector clears it, the reference is enqueued and the next cleanup forgets the
        // key.
        cachedRefs.add(new CacheReference(new Integer(1),
                                          msgPropKeys,
                                          key));
    }

    private static String makeMessagePropertyKey(String msgid,
                                                 String name) {
        StringBuffer buf = new StringBuffer();
        buf.append(msgid);
        buf.append('|');
        buf.append(name.toLowerCase()); // Property names are case insensitive
        return buf.toString();
    }

    /**
     * Polls without blocking until the queue is empty.
     */
    private static void cleanupMessagePropertyKeys() {
        for(;;) {
            CacheReference ref =
                (CacheReference)msgPropKeys.poll();
            if(ref == null) {
                break;
            }
            cachedRefs.remove(ref);
            addedProps.remove(ref.getMessagePropertyKey());
        }
    }
    /**
     * Carries the cache key alongside the soft reference, because a cleared reference no longer
     * has a referent to identify which entry to remove.
     */
    static class CacheReference extends SoftReference {
        private String msgPropKey;

        public CacheReference(Object obj, ReferenceQueue q, String key) {
            super(obj, q);
            msgPropKey = key;
        }

        public String getMessagePropertyKey() {
            return msgPropKey;
        }
    }
}
