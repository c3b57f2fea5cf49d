package welredex.message.connector;

/**
 * A managed connector.
 *
 */
public interface Connector
{
    /**
     * Returns the current startup type:
     *   <tt>Open at startup<tt>;
     *   <tt>Manual startup<tt>;
     *   <tt>Disabled<tt>.
     *
     * @return one of {@link ConnectorStartupType#AUTOMATIC ConnectorStartupType.AUTOMATIC};
     * {@link ConnectorStartupType#MANUAL ConnectorStartupType.MANUAL};
     * {@link ConnectorStartupType#DISABLED ConnectorStartupType.DISABLED}
     */
    int getStartupType ();

    /**
     *  Returns the current state of the connector.
     *
     * @return one of {@link ConnectorState#OPENED ConnectorState.OPENED};
     * {@link ConnectorState#CLOSED ConnectorState.CLOSED};
     * {@link ConnectorState#PAUSED ConnectorState.PAUSED}
     */
    int getState ();

    /**
     * Notify the sending agent
     */
    void notifySender ();

    /**
     * Returns the start address (address of the connector itself).
     *
     * @return address as String
     */
    String getAddress ();

    /**
     * Returns the UID of the connector.
     *
     * @return an unique identifier for the connector
     */
    String getKey ();

    /**
     * Opens this connector, but does not change startup type.
     */
    void open ();

    /**
     * Closes this connector, but does not change startup type.
     */
    void close ();

    /**
     *  Pauses this connector.
     */
    void pause ();

    /**
     *  Resumes this connector, but does not change startup type.
     */
    void resume ();

    /**
     * Sets the listener told of this connector's state changes. ConnectorRepositoryImpl passes its
     * ConnectorEventListener here, which reports OPENED as open and statusChange, CLOSED as close
     * and statusChange, and any other state as statusChange alone. The repository's wrapper
     * forwards this call to the wrapped connector unchanged.
     */
    void setStateListener (StateListener l);

    /**
     * Sets whether or not current machine is primary server.
     *
     */
    void setInPrimaryServer (boolean b);
}
