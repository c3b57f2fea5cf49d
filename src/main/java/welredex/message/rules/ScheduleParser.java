/*
 * Parses schedule text into ScheduleNode trees by recursive descent over tokens from a
 * ScheduleScanner. The first constructor call registers the keywords and their aliases through the
 * scanner, using a static lock and flag so later parsers skip this step; each ScheduleScanner then
 * receives the shared static keyword map. parse delegates to the base class's defaultParse, and
 * parseExpression enters the grammar at parseSchedules. parseSchedules handles the AUTOMATIC and
 * ONDEMAND keywords; otherwise it builds groups through parseSingleSchedule, which pulls elements
 * from parseScheduleElement until that returns null. Quoted dates and times must match the formats
 * given to the constructor over their whole text.
 */
package welredex.message.rules;

import welredex.message.MessageResources;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Vector;

/**
 * ScheduleParser parses schedule specifications such as
 * <pre>
 *    <b>AUTOMATIC</b> or
 *    <b>ON ( 1,2,3,4,5 ) EVERY 1 HOURS START DATE '2005:05:25'</b>
 * </pre>
 */
public class ScheduleParser extends Parser
  implements ScheduleTokenTypes, MessageResources.Keys {
  /**
   * Kept from the one-time registration, which is why they are static like the keyword map.
   */
  private static Scanner.Token tokenAUTOMATIC;
  private static Scanner.Token tokenONDEMAND;
  /**
   * Each parser has its own format instances, built from the patterns passed to the constructor.
   */
  private SimpleDateFormat dateFormat;
  private SimpleDateFormat timeFormat;
  /**
   * Keyword map passed to every ScheduleScanner; it also serves as the lock for the one-time
   * registration.
   */
  private static HashMap reserved = new HashMap();
  /**
   * Set once the keywords are registered, so that later constructors skip registration.
   */
  private static boolean reservedInitialized = false;

  public ScheduleParser(String dateFormatStr, String timeFormatStr) {
    this.dateFormat = new SimpleDateFormat(dateFormatStr);
    this.timeFormat = new SimpleDateFormat(timeFormatStr);

    // The lock and flag together make registration run once, even when several threads construct
    // parsers at the same time.
    synchronized(reserved) {
      if (!reservedInitialized) {
        scanner.addReserved(COMMA, ",");
        scanner.addReserved(LBRAC, "(");
        scanner.addReserved(RBRAC, ")");
        scanner.addReserved(COLON, "*");
        // Each alias list gives several spellings the same id, so "ALWAYS" and "INFINITE" yield
        // the same AUTOMATIC token as "AUTO".
        tokenAUTOMATIC = scanner.addReserved(AUTOMATIC, "AUTOMATIC", 
                                      new String[] {"AUTOMATIC", "AUTO", "ALWAYS", "INFINITE"});
        tokenONDEMAND = scanner.addReserved(ONDEMAND, "ONDEMAND", 
                                     new String[] {"ONDEMAND", "NEVER"});
                                     
        scanner.addReserved(EVERY, "EVERY");
        scanner.addReserved(ON, "ON");
        scanner.addReserved(BETWEEN, "BETWEEN");
        scanner.addReserved(AND, "AND");
        scanner.addReserved(STARTING, "STARTING", new String[] {"STARTING", "START"});
        scanner.addReserved(DATE, "DATE");
        scanner.addReserved(TIME, "TIME");
        // Single-letter aliases let a schedule be written as "EVERY 2 H", "EVERY 5 M" or "EVERY 30
        // S".
        scanner.addReserved(HOURS, "HOURS", new String[] {"HOURS", "HRS", "H"});
        scanner.addReserved(MINUTES, "MINUTES", new String[] {"MINUTES", "MINS", "M"});
        scanner.addReserved(SECONDS, "SECONDS", new String[] {"SECONDS", "SECS", "S"});
        scanner.addReserved(EVERYDAY, "EVERYDAY");
        reservedInitialized = true;
      }
    }
  }

  /**
   * Casts the generic parse result; any ParserException propagates to the caller.
   */
  public ScheduleNode parseSchedule(String sched) throws Parser.ParserException {
    return (ScheduleNode)parse(sched);
  }

  public Node parse(String sched) throws Parser.ParserException {
    return defaultParse(sched);
  }

  public Node parseExpression() throws Parser.ParserException {
    return parseSchedules();
  }

  protected Scanner createScanner() {
    return new ScheduleScanner(reserved);
  }

  /**
   * A leading AUTOMATIC or ONDEMAND returns Always or Never at once. Otherwise one group is
   * parsed, and if a comma follows, both groups are wrapped in Schedules. For example, "EVERY 1
   * HOURS, EVERY 5 MINUTES" gives a Schedules node holding two groups.
   */
  private ScheduleNode.Schedule parseSchedules() throws Parser.ParserException {
    // check for AUTOMATIC or ONDEMAND
    switch(peekToken().id) {
      case AUTOMATIC:
        nextToken();
        return new ScheduleNode.Always();

      case ONDEMAND:
        nextToken();
        return new ScheduleNode.Never();
    }

    ScheduleNode.SingleSchedule result = parseSingleSchedule();
    // A null here means the next token starts no element at all.
    if (result == null)
      return null;

    ScheduleNode.Schedules schedules = null;

    // check for next schedule
    switch(peekToken().id) {
      case COMMA:
        nextToken();
        if (schedules == null) {
          schedules = new ScheduleNode.Schedules();
          schedules.add(result);
        }
        result = parseSingleSchedule();
        if (result == null)
          return null;

        schedules.add(result);
        break;
        
      default:
        break;
    }

    // Without a comma, the group is returned bare rather than wrapped in Schedules.
    return schedules == null ? result : schedules;
  }

  /**
   * Collects elements greedily until the next token starts none; a comma stops the loop this way,
   * because parseScheduleElement returns null for it. The result holds at least one element, or is
   * null.
   */
  private ScheduleNode.SingleSchedule parseSingleSchedule() throws Parser.ParserException {
    ScheduleNode.SingleSchedule result = parseScheduleElement();
    if (result == null)
      return null;

    ScheduleNode.ScheduleElements elements = new ScheduleNode.ScheduleElements();
    elements.add(result);
      
    boolean next = true;

    while (next) {
      result = parseScheduleElement();
      if (result == null) {
        next = false;
      } else {
        elements.add(result);
      }
    }

    return elements;
  }

  /**
   * Dispatches on the peeked keyword token. When that token starts no element, the method returns
   * null without consuming it.
   */
  private ScheduleNode.SingleSchedule parseScheduleElement() throws Parser.ParserException {
    Scanner.Token token;

    switch(peekToken().id) {
      case EVERY:
        nextToken();
      
        // The count is read first, and the following unit token picks the subclass; e.g. "EVERY 15
        // M" gives EveryMinutes with interval 15.
        int nbr = matchInteger();
        
        token = nextToken();
        
        switch(token.id) {
          case HOURS:
          {
            ScheduleNode.Every every = new ScheduleNode.EveryHours();
            every.interval = nbr;
            return every;
          }
          
          case MINUTES:
          {
            ScheduleNode.Every every = new ScheduleNode.EveryMinutes();
            every.interval = nbr;
            return every;
          }
          
          case SECONDS:
          {
            ScheduleNode.Every every = new ScheduleNode.EverySeconds();
            every.interval = nbr;
            return every;
          }
          
          default:
            unexpected(token);
            return null;
        }
        
      case ON:
        nextToken();
        token = nextToken();
        
        switch(token.id) {
          // After "(", the kind of the first entry decides the whole list: an integer means days
          // of the month and a quoted string means weekday names, so one list cannot mix the two.
          case LBRAC:
            token = peekToken();
            if (token.id == 1) { // integer
              ScheduleNode.On on = new ScheduleNode.OnDaysOfMonth();
              on.dateValues = parseDaysOfMonth();
              return on;
            } else
            if (token.id == 2) { // quoted string
              ScheduleNode.On on = new ScheduleNode.OnDaysOfWeek();
              on.dateValues = parseDaysOfWeek();
              return on;
            } else {
              unexpected(token);
              return null;
            }
            
          // A bare integer without brackets, e.g. "ON 15", gives a one-day OnDaysOfMonth.
          case 1: // integer
          {
            ScheduleNode.On on = new ScheduleNode.OnDaysOfMonth();
            on.dateValues = new int[1];
            on.dateValues[0] = Integer.parseInt(token.value);
            return on;
          }
            
          // A bare quoted name, e.g. "ON 'Monday'", has its quotes stripped and is parsed with
          // pattern "E" in the default locale. DAY_OF_WEEK of the resulting date gives 1..7, with
          // 1 for Sunday.
          case 2: // quoted string
          {
            ScheduleNode.On on = new ScheduleNode.OnDaysOfWeek();
            on.dateValues = new int[1];
            Calendar cal = new GregorianCalendar();
            Date day = new SimpleDateFormat("E").parse(
              token.value.substring(1, token.value.length() - 1), new ParsePosition(0));
            if (day == null)
              unexpected(token);
            cal.setTime(day);
            on.dateValues[0] = cal.get(Calendar.DAY_OF_WEEK);
            return on;
          }
          
          // EVERYDAY expands to all seven days with Monday first, so unparse writes
          // ('Monday',...,'Sunday').
          case EVERYDAY:
          {
            ScheduleNode.On on = new ScheduleNode.OnDaysOfWeek();
            on.dateValues = new int[7];
            // 2=Monday ... 1=Sunday
            on.dateValues[0] = 2;
            on.dateValues[1] = 3;
            on.dateValues[2] = 4;
            on.dateValues[3] = 5;
            on.dateValues[4] = 6;
            on.dateValues[5] = 7;
            on.dateValues[6] = 1;
            return on;
          }
          
          default:
            unexpected(token);
            return null;
        }

      case BETWEEN:
      {
        ScheduleNode.Between between = new ScheduleNode.Between();

        nextToken();
        token = nextToken();

        // Requires a quoted string with at least one character between the quotes before the
        // quotes are stripped.
        if (token.id != 2)
          unexpected(token);
        else if (token.value.length() < 3)
          unexpected(token);

        between.startTime = parseTime(token.value.substring(1, token.value.length() - 1));  // strip quotes

        // Between the two quoted times, only the AND keyword is accepted.
        matchToken(AND);

        token = nextToken();

        if (token.id != 2)
          unexpected(token);
        else if (token.value.length() < 3)
          unexpected(token);

        between.endTime = parseTime(token.value.substring(1, token.value.length() - 1));

        return between;
      }

      // "STARTING" or its alias "START" must be followed by DATE or TIME and then a quoted value.
      case STARTING:
        nextToken();
        token = nextToken();
        switch(token.id) {
          case DATE:
          {
            ScheduleNode.StartingDate date = new ScheduleNode.StartingDate();

            token = nextToken();

            if (token.id != 2)
              unexpected(token);
            else if (token.value.length() < 3)
              unexpected(token);

            date.date = parseDate(token.value.substring(1, token.value.length() - 1));

            return date;
          }
          case TIME:
          {
            ScheduleNode.StartingTime starting = new ScheduleNode.StartingTime();

            token = nextToken();

            if (token.id != 2)
              unexpected(token);
            else if (token.value.length() < 3)
              unexpected(token);

            starting.time = parseTime(token.value.substring(1, token.value.length() - 1));

            return starting;
          }
          default:
            unexpected(token);
        }
    }

    // Reached without consuming a token when the peeked token starts no element, which ends the
    // loop in parseSingleSchedule.
    return null;
  }
  
  /**
   * The match is strict: the whole string must be consumed, otherwise a BAD_TIME error carries the
   * text, the full input and the pattern. For example, with pattern "HH:mm", "09:30x" stops at
   * index 5 of 6, so it is rejected.
   */
  private Date parseTime(String timeString) throws Parser.ParserException {
    ParsePosition pos = new ParsePosition(0);
    Date d = timeFormat.parse(timeString, pos);

    if ((d == null) || (pos.getIndex() < timeString.length())) {
      throw new Parser.ParserException(
        BAD_TIME.toString(timeString, scanner.getInput(), timeFormat.toPattern()));
    } else {
      return d;
    }
  }

  /**
   * Applies the same whole-string rule with the date format and the BAD_DATE message.
   */
  private Date parseDate(String dateString) throws Parser.ParserException {
    ParsePosition pos = new ParsePosition(0);
    Date d = dateFormat.parse(dateString, pos);

    if ((d == null) || (pos.getIndex() < dateString.length())) {
      throw new Parser.ParserException(
        BAD_DATE.toString(dateString, scanner.getInput(), dateFormat.toPattern()));
    } else {
      return d;
    }
  }

  /**
   * Called after "(" has been consumed. It reads an integer, then either ")" to stop or "," to
   * continue, so "(1,15)" gives {1,15}.
   */
  private int[] parseDaysOfMonth() throws Parser.ParserException {
    Scanner.Token token;
    Vector days = new Vector();
    boolean next = true;
    
    while (next) {
      token = nextToken();
      
      if (token.id == 1) {
        days.add(token.value);
      } else
        unexpected(token);
        
        token = nextToken();
        
        if (token.id == RBRAC) {
          next = false;
        } else
        if (token.id == COMMA) {
          next = true;
        } else
          unexpected(token);
    }
    
    int[] result = new int[days.size()];
    
    for (int i = 0; i < result.length; i++) {
      // Integer tokens are kept as text until the list closes, then converted here.
      result[i] = Integer.parseInt((String)days.get(i));
    }

    return result;
  }
  
  /**
   * Each entry must be a quoted name that pattern "E" can parse. Names are stored without their
   * quotes and parsed again below into DAY_OF_WEEK values, e.g. ('Monday','Friday') gives {2,6}.
   */
  private int[] parseDaysOfWeek() throws Parser.ParserException {
    Scanner.Token token;
    Vector days = new Vector();
    boolean next = true;
    
    while (next) {
      token = nextToken();
      
      if ((token.id == 2) && (token.value.length() >= 3)
          && (new SimpleDateFormat("E").parse(token.value.substring(1, token.value.length() - 1),
                                              new ParsePosition(0)) != null)) {
        days.add(token.value.substring(1, token.value.length() - 1));
      } else
        unexpected(token);
        
        token = nextToken();
        
        if (token.id == RBRAC) {
          next = false;
        } else
        if (token.id == COMMA) {
          next = true;
        } else
          unexpected(token);
    }
    
    int[] result = new int[days.size()];
    
    // One format and one calendar are reused for every stored name.
    SimpleDateFormat dayFormat = new SimpleDateFormat("E");
    Calendar cal = new GregorianCalendar();
    
    for (int i = 0; i < result.length; i++) {
      cal.setTime(dayFormat.parse((String)days.get(i), new ParsePosition(0)));
      result[i] = cal.get(Calendar.DAY_OF_WEEK);
    }

    return result;
  }
  
  /** Scanner for schedule specifications. */ 
  static class ScheduleScanner extends Scanner {
    /** Sole constructor. */
    public ScheduleScanner(HashMap reserved) {
      super(reserved);
    }

    /** Returns next token found in the schedule specification. */ 
    public Token nextToken() throws Parser.ParserException {
      return defaultNextToken();
    }

    /**
     * A bare word that is not a registered keyword goes to unexpected, so schedule text has no
     * identifiers of its own.
     */
    protected Token createIdentifier(String text) throws Parser.ParserException {
      unexpected(text);
      return null;
    } 
  }
  
}
