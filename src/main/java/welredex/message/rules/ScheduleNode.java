/*
 * Defines the syntax tree for schedule specifications and turns a tree back into specification
 * text. Always and Never stand for the keyword forms, and Schedules holds a comma-separated list
 * of ScheduleElements groups. Each group collects Every, On, StartingTime, Between and
 * StartingDate elements that together describe one schedule. The element fields are
 * package-private and are filled in directly by ScheduleParser in the same package, while the
 * getters expose them to other code. Calling unparse on any node rebuilds the text, and
 * ScheduleElements writes its clauses in a fixed order whatever order they were parsed in.
 */
package welredex.message.rules;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base of every schedule tree node; this default unparse returns null, and each subclass with a
 * textual form overrides it.
 */
public abstract class ScheduleNode extends Parser.Node {
	public String unparse() { return null; }
  abstract static class Schedule extends ScheduleNode {
  }

  static class Schedules extends Schedule {
    /**
     * Raw Vector whose entries come only from add, which accepts SingleSchedule; unparse casts
     * each entry to Schedule.
     */
    Vector scheds;

    Schedules() {
      this.scheds = new Vector();
    }

    /**
     * Keeps the caller's vector itself, so later add calls also change that vector.
     */
    Schedules(Vector scheds) {
      this.scheds = scheds;
    }

    void add(SingleSchedule sched) {
      scheds.add(sched);
    }
    
    /**
     * Joins the unparsed groups with a bare comma, e.g. "EVERY 1 HOURS,ON (1,15)"; an empty vector
     * gives "".
     */
    public String unparse() {
    		StringBuffer schedulesString = new StringBuffer();
    		Iterator it = scheds.iterator();
    		// The first entry is written before the loop so that a comma only ever goes between
    		// two entries, never in front.
    		if (it.hasNext())
    			schedulesString.append(((Schedule)it.next()).unparse());
    		while (it.hasNext()) {
    			schedulesString.append(",");
    			schedulesString.append(((Schedule)it.next()).unparse());
    		}
    		return schedulesString.toString();
    		
    }
  }

  abstract static class SingleSchedule extends Schedule {
  }

  static class Never extends Schedule {
	public String unparse() {return "NEVER";}
  }

  public static class Always extends Schedule {
	public String unparse() {return "ALWAYS";}
  }

  /**
   * One schedule made of several elements; the parser adds them in the order they appear in the
   * text.
   */
  public static class ScheduleElements extends SingleSchedule {
    Vector els;

    ScheduleElements() {
      this.els = new Vector();
    }

    ScheduleElements(Vector els) {
      this.els = els;
    }

    void add(SingleSchedule sched) {
      els.add(sched);
    }

    public Vector getElements() {
      return els;
    }

   
    /**
     * The loop keeps only the last element of each kind, so a later element overwrites an earlier
     * one of the same kind. The clauses are then emitted in a fixed order: START TIME, else
     * BETWEEN; then HOURS, else MINUTES, else SECONDS; then week days, else month days; then START
     * DATE. For example, EveryHours(1), OnDaysOfMonth{1,2} and a StartingDate of 25 May 2005 give
     * "EVERY 1 HOURS ON (1,2) START DATE '2005:05:25'".
     */
    public String unparse() {
    		String starttime = null;
    		String betweenStart = null;
		String betweenEnd = null;		
		String hours = null;
		String minutes = null;
		String seconds = null;
		String onDaysWeek = null;
		String onDaysMonth = null;
		String startDate = null;
		
		for (Iterator it = els.iterator(); it.hasNext(); ) {
			Object obj = it.next();
			if (obj instanceof EveryHours)
				hours = unparseEvery((Every)obj);
			else
				if (obj instanceof EveryMinutes)
					minutes = unparseEvery((Every)obj);
				else 
					if (obj instanceof EverySeconds)
						seconds = unparseEvery((Every)obj);
					else 
						if (obj instanceof OnDaysOfWeek)
							onDaysWeek = unparseDaysOfWeek((On)obj);
						else
							if (obj instanceof OnDaysOfMonth)
								onDaysMonth = unparseDaysOfMonth((On)obj);
							else
								if (obj instanceof StartingTime)
									starttime = unparseTime(((StartingTime)obj).time);
								else
									if (obj instanceof StartingDate)
										startDate = unparseDate(((StartingDate)obj).date);										
									else									
										if (obj instanceof Between) {
											// Both ends are kept, and the BETWEEN clause is
											// written only when both are set.
											betweenStart = unparseTime(((Between)obj).startTime);
											betweenEnd = unparseTime(((Between)obj).endTime);	
										}	
		}
		StringBuffer result = new StringBuffer();
		if (starttime != null) {
			result.append("START TIME " + starttime + " ");
		} else
			if (betweenStart != null && betweenEnd != null) {
				result.append("BETWEEN " + betweenStart);
				result.append(" AND " + betweenEnd + " ");
			}
		if (hours != null) {
			result.append("EVERY " + hours + " HOURS ");			
		} else
			if (minutes != null) {
				result.append("EVERY " + minutes + " MINUTES ");					
			} else
				if (seconds != null) {
					result.append("EVERY " + seconds + " SECONDS ");						
				}
		if (onDaysWeek != null)	{		
			result.append("ON " + onDaysWeek + " ");		
		} else 
			if (onDaysMonth != null) {
				result.append("ON " + onDaysMonth + " ");				
			}
		if (startDate != null) {
			result.append("START DATE " + startDate);  		
		}
		// Every clause except START DATE ends with a space, so a trailing space is trimmed to end
		// the text cleanly.
		if (result.charAt(result.length() - 1) == ' ')
			result = result.deleteCharAt(result.length() - 1);
		return result.toString();	  		  		  	  	
    }
    
    
    /**
     * Formats the date in the default time zone as 'YYYY:MM:DD', zero-padding the month and day.
     * Calendar.MONTH is zero-based, hence the +1; e.g. 25 May 2005 gives '2005:05:25'.
     */
    private String unparseDate(Date date) {  	  	
  	  	Calendar cal = new GregorianCalendar();
  	  	cal.setTime(date);  	  	 
  	  	String result = "'" + String.valueOf(cal.get(Calendar.YEAR)) + ":";  	  	
  	  	String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
  	  	if (month.length() == 1)
  	  		month = "0" + month;
  	  	result += (month + ":");
  	  	String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
  	  	if (day.length() == 1)
  	  		day = "0" + day;  	  	
  	  	result += day + "'";
  	  	return result;
    }
    
    
    /**
     * Maps Calendar.DAY_OF_WEEK values (1 is Sunday through 7 is Saturday) to quoted English
     * names, e.g. {2,3} gives ('Monday','Tuesday'). A value outside 1..7 adds no name but still
     * gets its separating comma.
     */
    private String unparseDaysOfWeek(On obj) {
    		StringBuffer result = new StringBuffer();
    		for (int i=0; i < obj.dateValues.length; i++) {
    			switch(obj.dateValues[i]) {
    				case 1:
    					result.append("'Sunday'");
    					break;
    				case 2:
    					result.append("'Monday'");
    					break;
    				case 3:
    					result.append("'Tuesday'");
    					break;
    				case 4:
    					result.append("'Wednesday'");
    					break;
    				case 5: 
    					result.append("'Thursday'");
    					break;
    				case 6:
    					result.append("'Friday'");
    					break;
    				case 7:
    					result.append("'Saturday'");
    					break;
    			}
    			if (i < obj.dateValues.length - 1)
    				result.append(",");
    		}
    		return "(" + result.toString() + ")";
    }
    
    private String unparseEvery(Every obj) {
    		return String.valueOf(obj.interval);
    }
    
    
    /**
     * Writes the day numbers as stored, e.g. {1,15} gives (1,15).
     */
    private String unparseDaysOfMonth(On obj) {
        StringBuffer result = new StringBuffer();
    		for (int i=0; i < obj.dateValues.length; i++) {
    			result.append(String.valueOf(obj.dateValues[i]));
    			if (i < obj.dateValues.length - 1)
    				result.append(",");
    		}
    		return "(" + result.toString() + ")";
    }
    
	/**
	 * Formats the time as 24-hour 'HH:mm:ss' in the default time zone, zero-padding each field;
	 * e.g. 9:05 in the morning gives '09:05:00'.
	 */
	private String unparseTime(Date time) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(time);
		StringBuffer result = new StringBuffer();		
		int fields[] = new int[] {Calendar.HOUR_OF_DAY, 
				Calendar.MINUTE, Calendar.SECOND};
		for (int i=0; i < fields.length; i++) {
			String field = String.valueOf(cal.get(fields[i]));
			if (field.length() == 1)
				field = "0" + field;
			result.append(field);
			if (i < fields.length - 1)
				result.append(":");				
		}
		return "'" + result.toString() + "'";
	}
  }

  /**
   * The interval is the count as written after EVERY, and the subclass supplies the unit.
   */
  public abstract static class Every extends SingleSchedule {
    int interval;
    
    public int getInterval() {
    		return interval;
    }
  }

  public static class EveryHours extends Every {
  }

  public static class EveryMinutes extends Every {
  }

  public static class EverySeconds extends Every {
  }

  public abstract static class On extends SingleSchedule {
    /**
     * For OnDaysOfWeek these are Calendar.DAY_OF_WEEK values; for OnDaysOfMonth they are the day
     * numbers as written.
     */
    int[] dateValues;
    
    public int[] getDateValues() {
    		return dateValues;
    }
  }

  public static class OnDaysOfWeek extends On {
  }

  public static class OnDaysOfMonth extends On {
  }

  public static class StartingTime extends SingleSchedule {
    Date time;
    
    public Date getStartingTime() {
    		return time;
    }
  }

  /**
   * Both times come from the parser's time format, so only their time-of-day fields matter when
   * unparsing.
   */
  public static class Between extends SingleSchedule {
    Date startTime;
    Date endTime;
    
    public Date getStartTime() {
    		return startTime;
    }
    
    public Date getEndTime() {
    		return endTime;
    }
  }
  
  public static class StartingDate extends SingleSchedule {
  	  Date date;
  	  
  	  public Date getStartingDate() {
  	  	  return date;
  	  } 
  }
}
