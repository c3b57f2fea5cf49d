/*
 * Mutable holder for one delivery record of a message: status and sync status codes, status time,
 * message id, destination, client and receiver id, with local-time access left to subclasses. Only
 * status, message id, receiver id and destination decide equality, and hashing uses a subset of
 * those fields.
 */
package welredex.message;

import java.util.Date;

public abstract class DeliveryBean {

  public int getSyncStatus() {

    return syncStatus;
  }

  public void setSyncStatus(int value) {

    syncStatus = value;
  }

  public int getStatus() {

    return status;
  }

  public void setStatus(int value) {

    status = value;
  }

  public Date getStatusTime() {

    return statusTime;
  }

  public void setStatusTime(Date d) {

    statusTime = d;
  }

  public abstract Date getLocalTime();

  public abstract void setLocalTime(Date d);

  public String getMsgId() {

    return msgId;
  }

  public void setMsgId(String value) {

    msgId = value;
  }

  /**
   * The address is kept in the destination field, which equals, hashCode and toString use under
   * that name.
   */
  public String getAddress() {

    return destination;
  }

  public void setAddress(String value) {

    destination = value;
  }

  public String getClient() {

    return client;
  }

  public void setClient(String value) {

    client = value;
  }

  public String getReceiverId() {

    return receiverId;
  }

  public void setReceiverId(String value) {

    receiverId = value;
  }

  /**
   * Target is another name for client, so setTarget("a") makes getClient() return "a".
   */
  public String getTarget() {

    return client;
  }

  public void setTarget(String value) {

    client = value;
  }

  /**
   * XORs message id, status and destination, all of which equals also compares, so equal beans
   * hash alike; with both strings null the hash is just the status.
   */
  public int hashCode() {

    return (msgId == null ? 0 : msgId.hashCode()) ^ status
            ^ (destination == null ? 0 : destination.hashCode());
  }

  public boolean equals(Object obj) {

    // Null-safe field comparison; client, sync status and the times are not checked, and a null or
    // non-DeliveryBean argument gives false.
    if (obj instanceof DeliveryBean) {
      DeliveryBean o = (DeliveryBean) obj;
      if (status != o.status) {
        return false;
      }
      if (((msgId == null && o.msgId != null) || (msgId != null && !msgId
              .equals(o.msgId)))) {
        return false;
      }

      if (((receiverId == null && o.receiverId != null) || (receiverId != null && !receiverId
              .equals(o.receiverId)))) {
        return false;
      }

      if (((destination == null && o.destination != null) || (destination != null && !destination
              .equals(o.destination)))) {
        return false;
      }

      return true;
    }

    return false;
  }

  public String toString() {

    StringBuffer strbuf = new StringBuffer();

    strbuf.append("MsgId: ");
    strbuf.append(msgId);
    strbuf.append('\n');
    strbuf.append("Destination: ");
    strbuf.append(destination);
    strbuf.append('\n');
    strbuf.append("Status: ");
    strbuf.append(status);
    strbuf.append('\n');
    strbuf.append("Status time: ");
    strbuf.append(statusTime);
    strbuf.append('\n');
    return strbuf.toString();
  }

  private int status;
  private Date statusTime;
  private Date localTime;
  private String msgId;
  private String destination;
  private String client;
  private int syncStatus;
  private String receiverId;

}
