/*
 * Token ids for the schedule grammar; ScheduleParser registers its keywords and punctuation under
 * these ids and switches on them while parsing.
 */
package welredex.message.rules;

/**
 * ScheduleTokenTypes contains tokens found in schedule specifications.
 */
interface ScheduleTokenTypes extends TokenTypes {
  /**
   * Numbering starts at 4, clear of ids 1 and 2, which the parser treats as integer and
   * quoted-string tokens.
   */
  public final static int COMMA = 4;
  public final static int LBRAC = 5;
  public final static int RBRAC = 6;
  public final static int COLON = 7;
  
  public final static int AUTOMATIC = 8;
  public final static int ONDEMAND = 9;
  
  public final static int EVERY = 10;
  public final static int ON = 11;
  public final static int BETWEEN = 12;
  public final static int AND = 13;
  public final static int STARTING = 14;
  public final static int DATE = 15;
  public final static int TIME = 16;
  public final static int HOURS = 17;
  public final static int MINUTES = 18;
  public final static int SECONDS = 19;
  public final static int EVERYDAY = 20;
}
