package welredex.message.repository;

/**
 * One row of the message properties table (ml_qa_repository_props): a property of a stored
 * message, its value as a string. Each getter/setter pair is one column.
 */
public class MessagePropertyBean {

    public MessagePropertyBean() {}

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String value) {
        msgId = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String msgId;
    private String name;
    private String value;
}
