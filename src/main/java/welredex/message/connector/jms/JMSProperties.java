package welredex.message.connector.jms;

/**
 * The JMS gateway's configuration. NativeConnectionJMS reads its xjms.* keys by name; no key is
 * referenced through this type.
 */
public interface JMSProperties
{
}
