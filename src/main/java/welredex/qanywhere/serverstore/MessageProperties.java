package welredex.qanywhere.serverstore;

/**
 * System message properties interface. The following interface defines
 * properties that are maintained by the QAnywhere store and used in QA internal
 * processing.
 */
public interface MessageProperties
{

    /**
     * Indicates whether the message is compressed. Used in remote communication
     * protocol.
     */
    public static final String COMPRESSED = "ias_Compressed";

    /**
     * Originator of the modification (sender, remote agent, QA client).
     */
    public static final String ORIGINATOR = "ias_Originator";
    /**
     * These keys share the ias_ prefix with the other system properties; the string value is the
     * key itself, so changing one changes what is stored and looked up.
     */
    public static final String DELIVERY_COUNT = "ias_DeliveryCount";
    public static final String STATUS = "ias_Status";
    public static final String STATUS_TIME = "ias_StatusTime";
    /**
     * Status of a message delivery.
     */
    public static final String TRANSMISSION_STATUS = "ias_TransmissionStatus";
    
    
}
