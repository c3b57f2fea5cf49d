package welredex.message.repository;

/**
 * One row of the global properties table (ml_qa_global_props): a named value for a client.
 * Each getter/setter pair is one column, so the bean has no other pairs.
 */
public class PropertyBean {

    public PropertyBean() {}

    public String getClient() {
        return client;
    }

    public void setClient(String value) {
        client = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    /**
     * Flags of the property; connectors mark their own properties with 1.
     */
    public int getModifiers() {
        return modifiers;
    }

    public void setModifiers(int value) {
        modifiers = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String client;
    private String name;
    private int modifiers;
    private String value;
}
