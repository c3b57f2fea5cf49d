package welredex.message.rules;

import welredex.message.server.ServerActionTags;

import java.util.Vector;

/**
 * Builds a schedule string for ScheduleParser from the child elements of a schedule element. The
 * SAX handler forwards each start tag as nextTag(tag, ""), each piece of text as nextTag(tag,
 * text) (tag null for text between children) and each end tag as endTag(tag). For example
 * &lt;between&gt;&lt;startTime&gt;08:00:00&lt;/startTime&gt;&lt;endTime&gt;17:00:00&lt;/endTime&gt;&lt;/between&gt;
 * &lt;everyHour&gt;1&lt;/everyHour&gt;&lt;onDayOfWeek&gt;Monday&lt;/onDayOfWeek&gt; gives
 * "BETWEEN '08:00:00' AND '17:00:00' EVERY 1 HOURS ON ('Monday')".
 */
public class XMLScheduleParser implements ServerActionTags {

  private String startTime;
  private String endTime;
  private String startDate;
  private String everyHour;
  private String everyMinute;
  private String everySecond;
  private Vector daysOfWeek = new Vector();
  private Vector daysOfMonth = new Vector();
  private boolean never = false;

  /**
   * Text of the element being read, gathered until its end tag since SAX may split it.
   */
  private StringBuffer text = new StringBuffer();

  /**
   * A null tag carries whitespace between elements and is ignored.
   */
  public void nextTag(String tag, String value) {
    if (tag == null)
      return;

    if (value != null)
      text.append(value);
  }

  public void endTag(String tag) {
    String value = text.toString().trim();
    text.setLength(0);

    if (START_TIME_TAG.equals(tag)) {
      startTime = value;
    } else if (END_TIME_TAG.equals(tag)) {
      endTime = value;
    } else if (START_DATE_TAG.equals(tag)) {
      startDate = value;
    } else if (EVERY_HOUR_TAG.equals(tag)) {
      everyHour = value;
    } else if (EVERY_MINUTE_TAG.equals(tag)) {
      everyMinute = value;
    } else if (EVERY_SECOND_TAG.equals(tag)) {
      everySecond = value;
    } else if (ON_DAY_OF_WEEK_TAG.equals(tag)) {
      daysOfWeek.add("'" + value + "'");
    } else if (ON_DAY_OF_MONTH_TAG.equals(tag)) {
      daysOfMonth.add(value);
    }
  }

  /**
   * Marks an empty schedule, which stops the request's reports and removes a stored request.
   */
  public void setNever() {
    never = true;
  }

  public String getScheduleString() {
    if (never)
      return "NEVER";

    StringBuffer buf = new StringBuffer();

    // An end time comes only inside between, whose start time begins the range.
    if (endTime != null)
      buf.append(" BETWEEN '" + startTime + "' AND '" + endTime + "'");
    else if (startTime != null)
      buf.append(" START TIME '" + startTime + "'");
    if (startDate != null)
      buf.append(" START DATE '" + startDate + "'");
    if (everyHour != null)
      buf.append(" EVERY " + everyHour + " HOURS");
    if (everyMinute != null)
      buf.append(" EVERY " + everyMinute + " MINUTES");
    if (everySecond != null)
      buf.append(" EVERY " + everySecond + " SECONDS");
    appendList(buf, daysOfWeek);
    appendList(buf, daysOfMonth);

    return buf.toString().trim();
  }

  private static void appendList(StringBuffer buf, Vector values) {
    if (values.isEmpty())
      return;

    buf.append(" ON (");
    for (int i = 0; i < values.size(); i++)
      buf.append(i == 0 ? "" : ",").append(values.get(i));
    buf.append(")");
  }
}
