package welredex.message.rules;

import java.util.Set;
import java.util.TimerTask;

/**
 * Scheduler schedules rule tasks.
 */
public interface Scheduler {
  /** Schedules a TimerTask to run according to schedule. */
  public void schedule(TimerTask tt, ScheduleNode sched, Set cancelTimes);

  /** Cancels all scheduled tasks. */
  public void cancel();
}
