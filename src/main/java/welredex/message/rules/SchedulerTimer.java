/*
 * Turns a parsed schedule tree into runs on a daemon java.util.Timer. schedule dispatches on the
 * node type and recurses into groups. For an element list it gathers the interval, the day lists,
 * the start date and the time window, works out a first run time, and schedules one
 * SchedulerTimerTask per listed day. Each SchedulerTimerTask runs the wrapped task, computes its
 * next time with the same static helpers and schedules a new successor. The caller's tasks set is
 * shared by every wrapper, and each wrapper is added to it.
 */
package welredex.message.rules;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SchedulerTimer extends Timer implements Scheduler {

    /**
     * Passing true makes the timer thread a daemon, so it does not keep the JVM alive by itself.
     */
    public SchedulerTimer() {
        super(true);
    }

    public void schedule(TimerTask task, ScheduleNode node, Set tasks) {
        scheduleTask(task, node, tasks);
    }

    /**
     * A null node matches no branch and reaches the else, where node.getClass() throws
     * NullPointerException.
     */
    protected void scheduleTask(TimerTask task, ScheduleNode node, Set tasks) {
        if (node instanceof ScheduleNode.Schedules) {
            scheduleTask(task, (ScheduleNode.Schedules) node, tasks);
        }
        else if (node instanceof ScheduleNode.Never) {
            scheduleTask(task, (ScheduleNode.Never) node, tasks);
        }
        else if (node instanceof ScheduleNode.Always) {
            scheduleTask(task, (ScheduleNode.Always) node, tasks);
        }
        else if (node instanceof ScheduleNode.ScheduleElements) {
            scheduleTask(task, (ScheduleNode.ScheduleElements) node, tasks);
        }
        else {
            throw new IllegalArgumentException(node.getClass().getName());
        }
    }

    // this should be called only from scheduleTask
    protected void scheduleTask(TimerTask task, ScheduleNode.Schedules node, Set tasks) {
        // Each child is scheduled on its own with the same task and set, so one task can follow
        // several overlapping timelines.
        Iterator iterator = node.scheds.iterator();
        while (iterator.hasNext()) {
            scheduleTask(task, (ScheduleNode) iterator.next(), tasks);
        }
    }

    // this should be called only from scheduleTask
    protected void scheduleTask(TimerTask task, ScheduleNode.Never node, Set tasks) {
        // no-op
    }

    // this should be called only from scheduleTask
    protected void scheduleTask(TimerTask task, ScheduleNode.Always node, Set tasks) {
        throw new IllegalArgumentException();
    }

    // this should be called only from scheduleTask
    protected void scheduleTask(TimerTask task, ScheduleNode.ScheduleElements node, Set tasks) {
        // Throughout this class -1 means no interval, and the helpers that need an interval throw
        // when given -1.
        long every = -1;
        Date starting = null;
        Date ending = null;
        Date sd = null;
        int[] daysOfWeek = null;
        int[] daysOfMonth = null;
        // A later element of the same kind overwrites an earlier one, and Between and StartingTime
        // both set starting, so whichever comes last wins.
        Iterator iterator = node.els.iterator();
        while (iterator.hasNext()) {
            ScheduleNode.SingleSchedule single = (ScheduleNode.SingleSchedule) iterator.next();
            if (single instanceof ScheduleNode.EveryHours) {
                // Intervals become milliseconds; for example, every 2 hours gives 2 * 3,600,000 =
                // 7,200,000.
                every = ((ScheduleNode.Every) single).interval * 1000 * 60 * 60;
                continue;
            }
            if (single instanceof ScheduleNode.EveryMinutes) {
                every = ((ScheduleNode.Every) single).interval * 1000 * 60;
                continue;
            }
            if (single instanceof ScheduleNode.EverySeconds) {
                every = ((ScheduleNode.Every) single).interval * 1000;
                continue;
            }
            if (single instanceof ScheduleNode.OnDaysOfWeek) {
                daysOfWeek = ((ScheduleNode.On) single).dateValues;
                continue;
            }
            if (single instanceof ScheduleNode.OnDaysOfMonth) {
                daysOfMonth = ((ScheduleNode.On) single).dateValues;
                continue;
            }
            if (single instanceof ScheduleNode.StartingTime) {
                starting = ((ScheduleNode.StartingTime) single).time;
                continue;
            }
            if (single instanceof ScheduleNode.StartingDate) {
                sd = ((ScheduleNode.StartingDate) single).date;
                continue;
            }
            if (single instanceof ScheduleNode.Between) {
                starting = ((ScheduleNode.Between) single).startTime;
                ending = ((ScheduleNode.Between) single).endTime;
                continue;
            }
        }
        // start is the base that every first run time below is computed from.
        Date start = determineStart(sd, starting);
        Date until = null;
        Calendar startTime = null;
        if (starting != null) {
            startTime = new GregorianCalendar();
            startTime.setTime(starting);
        }
        Calendar endTime = null;
        if (ending != null) {
            endTime = new GregorianCalendar();
            endTime.setTime(ending);
        }
        // Days of month take precedence, so a days-of-week list is ignored when both are given.
        // Each listed day gets its own repeating wrapper, and all of them share the window and the
        // interval.
        if (daysOfMonth != null && daysOfMonth.length > 0) {
            for (int i = 0; i < daysOfMonth.length; i++) {
                Date next;
                if (every != -1)
                    next = nextTimeDayOfMonth(start, daysOfMonth[i], startTime, endTime, every);
                else
                    next = nextTimeDayOfMonth(start, daysOfMonth[i], startTime);
                schedule(new SchedulerTimerTask(this, task, daysOfMonth[i], -1, startTime, endTime, every, tasks), next);
            }
            return;
        }
        if (daysOfWeek != null && daysOfWeek.length > 0) {
            for (int i = 0; i < daysOfWeek.length; i++) {
                Date next;
                if (every != -1)
                    next = nextTimeDayOfWeek(start, daysOfWeek[i], startTime, endTime, every);
                else
                    next = nextTimeDayOfWeek(start, daysOfWeek[i], startTime);
                schedule(new SchedulerTimerTask(this, task, -1, daysOfWeek[i], startTime, endTime, every, tasks), next);
            }
            return;
        }
        // nextTime is applied to start, so the first run comes one interval after start, or at the
        // next day's window start if that interval passes the end time, never at start itself.
        if (every != -1) {
            start = nextTime(start, startTime, endTime, every);
            schedule(new SchedulerTimerTask(this, task, -1, -1, startTime, endTime, every, tasks), start);
            return;
        }
        else {
            // Without an interval or a day list, the task runs once at start, inside a one-shot
            // wrapper so that sibling schedules can run the same task too.
            final TimerTask inner = task;
            TimerTask t = new TimerTask() {
                public void run() {
                    inner.run();
                }
            };
            tasks.add(t);
            schedule(t, start);
        }
    }

    /**
     * One pending run of a repeating schedule. dayOfMonth and dayOfWeek are -1 when unused, and
     * scheduleTask sets at most one of them; startTime and endTime give only the window's time of
     * day, or are null.
     */
    static class SchedulerTimerTask extends TimerTask {

        private Timer timer;
        private TimerTask task;
        private int dayOfMonth;
        private int dayOfWeek;
        private Calendar startTime;
        private Calendar endTime;
        private long every;
        private Set tasks;

        SchedulerTimerTask(Timer timer, TimerTask task, int dayOfMonth, int dayOfWeek, Calendar startTime, Calendar endTime, long every, Set tasks) {
            this.timer = timer;
            this.task = task;
            this.dayOfMonth = dayOfMonth;
            this.dayOfWeek = dayOfWeek;
            this.startTime = startTime;
            this.endTime = endTime;
            this.every = every;
            this.tasks = tasks;
            // Because the wrapper registers in its constructor, each successor built in run is
            // also in tasks until it runs.
            tasks.add(this);
        }

        public void run() {
            task.run();
            // If task.run throws, neither this removal nor the rescheduling below takes place.
            tasks.remove(this);
            Date nextTime = null;
            // The next time is computed from the planned execution time, not the clock, so a late
            // run does not push later runs back. Without an interval, one millisecond is added so
            // a run at the start time itself is not taken as still being before it.
            if (dayOfMonth != -1) {
                if (every != -1)
                    nextTime = nextTimeDayOfMonth(new Date(scheduledExecutionTime()), dayOfMonth, startTime, endTime, every);
                else
                    nextTime = nextTimeDayOfMonth(new Date(scheduledExecutionTime() + 1), dayOfMonth, startTime);
            }
            else if (dayOfWeek != -1) {
                if (every != -1)
                    nextTime = nextTimeDayOfWeek(new Date(scheduledExecutionTime()), dayOfWeek, startTime, endTime, every);
                else
                    nextTime = nextTimeDayOfWeek(new Date(scheduledExecutionTime() + 1), dayOfWeek, startTime);
            }
            else {
                // This branch is reached only by wrappers built with an interval, so nextTime
                // never receives -1 here.
                nextTime = nextTime(new Date(scheduledExecutionTime()), startTime, endTime, every);
            }
            // Only nextTime returns null, and only when the end time has passed and there is no
            // start time; this ends the chain.
            if (nextTime == null) {
                return;
            }
            // A new wrapper is built because a TimerTask can be scheduled only once.
            timer.schedule(new SchedulerTimerTask(timer, task, dayOfMonth, dayOfWeek, startTime, endTime, every, tasks), nextTime);
        }
    }

    /**
     * Returns now plus every while that stays at or before today's end time; otherwise it returns
     * tomorrow at the start time, or null if there is none. For example, every 30 minutes with a
     * 09:00 to 17:00 window and now at 16:45: 17:15 passes 17:00, so the result is 09:00 tomorrow.
     * The start time is not checked against same-day results.
     */
    private static Date nextTime(Date now, Calendar startTime, Calendar endTime, long every) {
        if (every == -1)
            throw new IllegalArgumentException();
        if (endTime == null) {
            return new Date(now.getTime() + every);
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        // The clones keep now's date and milliseconds, and only the hour, minute and second are
        // replaced.
        Calendar endCal = (Calendar) cal.clone();
        setTimePart(endCal, endTime);
        if (now.getTime() + every <= endCal.getTimeInMillis()) {
            return new Date(now.getTime() + every);
        }
        if (startTime == null) {
            return null;
        }
        Calendar startCal = (Calendar) cal.clone();
        setTimePart(startCal, startTime);
        startCal.add(Calendar.DATE, 1);
        return startCal.getTime();
    }

    /**
     * Finds the next run on the given day of month at the start time, or at midnight if there is
     * none. Day 0, or a day beyond this month's length, means the last day of the month, so day 31
     * in April becomes 30.
     */
    private static Date nextTimeDayOfMonth(Date now, int dayOfMonth, Calendar startTime) {
        if (dayOfMonth == -1)
            throw new IllegalArgumentException();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        int day = dayOfMonth;
        if (day == 0 || day > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = cal.get(Calendar.DAY_OF_MONTH);
        Calendar startCal = (Calendar) cal.clone();
        if (startTime == null) {
            zeroTimePart(startCal);
        }
        else {
            setTimePart(startCal, startTime);
        }
        // On the target day, and not yet past the start time, the result is one second after now
        // rather than the start time itself.
        if (today == day && now.getTime() <= startCal.getTimeInMillis()) {
            return new Date(now.getTime() + 1000);
        }
        if (today < day) {
            startCal.set(Calendar.DATE, day);
            return startCal.getTime();
        }
        // Adding a month keeps the date within the new month, and the day is then clamped again
        // from the original dayOfMonth. Day 31 on 31 January gives the last day of February, and
        // day 0 always gives the last day of the month.
        startCal.add(Calendar.MONTH, 1);
        if (dayOfMonth == 0 || dayOfMonth > startCal.getActualMaximum(Calendar.DAY_OF_MONTH))
            day = startCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        else
            day = dayOfMonth;
        startCal.set(Calendar.DATE, day);
        return startCal.getTime();
    }

    /**
     * Like the method above, but on the target day it repeats every interval up to the end time,
     * or up to the next midnight if no end time is set. Off the target day it moves to the target
     * day at the start time.
     */
    private static Date nextTimeDayOfMonth(Date now, int dayOfMonth, Calendar startTime, Calendar endTime, long every) {
        if (every == -1)
            throw new IllegalArgumentException();
        if (dayOfMonth == -1)
            throw new IllegalArgumentException();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        int day = dayOfMonth;
        if (day == 0 || day > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int today = cal.get(Calendar.DAY_OF_MONTH);
        Calendar endCal = null;
        if (endTime != null) {
            endCal = (Calendar) cal.clone();
            setTimePart(endCal, endTime);
        }
        else {
            endCal = (Calendar) cal.clone();
            endCal.add(Calendar.DATE, 1);
            zeroTimePart(endCal);
        }
        Calendar startCal = (Calendar) cal.clone();
        if (startTime == null) {
            zeroTimePart(startCal);
        }
        else {
            setTimePart(startCal, startTime);
        }
        // The same-day result is measured from now, not from the start time, so the window start
        // only applies when the run moves to a later day.
        if (today == day && now.getTime() + every <= endCal.getTimeInMillis()) {
            return new Date(now.getTime() + every);
        }
        if (today < day) {
            startCal.set(Calendar.DATE, day);
            return startCal.getTime();
        }
        startCal.add(Calendar.MONTH, 1);
        if (dayOfMonth == 0 || dayOfMonth > startCal.getActualMaximum(Calendar.DAY_OF_MONTH))
            day = startCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        else
            day = dayOfMonth;
        startCal.set(Calendar.DATE, day);
        return startCal.getTime();
    }

    /**
     * Days use Calendar.DAY_OF_WEEK numbering, with 1 for Sunday and 7 for Saturday.
     */
    private static Date nextTimeDayOfWeek(Date now, int dayOfWeek, Calendar startTime) {
        if (dayOfWeek == -1)
            throw new IllegalArgumentException();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        int today = cal.get(Calendar.DAY_OF_WEEK);
        Calendar startCal = (Calendar) cal.clone();
        if (startTime == null) {
            zeroTimePart(startCal);
        }
        else {
            setTimePart(startCal, startTime);
        }
        if (today == dayOfWeek && now.getTime() <= startCal.getTimeInMillis()) {
            return new Date(now.getTime() + 1000);
        }
        if (today < dayOfWeek) {
            startCal.add(Calendar.DATE, dayOfWeek - today);
            return startCal.getTime();
        }
        // Wraps into next week: with today Friday (6) and target Tuesday (3), 7 - 3 = 4 days are
        // added. On the target day once past the start time, the result is 7 days later.
        startCal.add(Calendar.DATE, 7 - (today - dayOfWeek));
        return startCal.getTime();
    }

    /**
     * The interval variant; it applies the same window rules as the interval variant for days of
     * month.
     */
    private static Date nextTimeDayOfWeek(Date now, int dayOfWeek, Calendar startTime, Calendar endTime, long every) {
        if (dayOfWeek == -1)
            throw new IllegalArgumentException();
        if (every == -1)
            throw new IllegalArgumentException();
        Calendar cal = new GregorianCalendar();
        cal.setTime(now);
        int today = cal.get(Calendar.DAY_OF_WEEK);
        Calendar endCal = null;
        if (endTime != null) {
            endCal = (Calendar) cal.clone();
            setTimePart(endCal, endTime);
        }
        else {
            // Without an end time, the window closes at the midnight that begins the next day.
            endCal = (Calendar) cal.clone();
            endCal.add(Calendar.DATE, 1);
            zeroTimePart(endCal);
        }
        Calendar startCal = (Calendar) cal.clone();
        if (startTime == null) {
            zeroTimePart(startCal);
        }
        else {
            setTimePart(startCal, startTime);
        }
        if (today == dayOfWeek && now.getTime() + every <= endCal.getTimeInMillis()) {
            return new Date(now.getTime() + every);
        }
        if (today < dayOfWeek) {
            startCal.add(Calendar.DATE, dayOfWeek - today);
            return startCal.getTime();
        }
        startCal.add(Calendar.DATE, 7 - (today - dayOfWeek));
        return startCal.getTime();
    }

    /**
     * The millisecond field is left as it is, so results carry the milliseconds of the date they
     * were built from.
     */
    private static void zeroTimePart(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    /**
     * Copies only hour, minute and second; cal keeps its own date and milliseconds.
     */
    private static void setTimePart(Calendar cal, Calendar timeSource) {
        cal.set(Calendar.HOUR_OF_DAY, timeSource.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, timeSource.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, timeSource.get(Calendar.SECOND));
    }

    /**
     * A start date in the past, or none at all, counts as today. With a start time, the result is
     * that time today, moved to tomorrow if it has already passed: at 14:00 with a start of 09:30
     * it is 09:30 tomorrow. A future start date is used as it is, or with the start time's hour,
     * minute and second.
     */
    private Date determineStart(Date sd, Date starting) {
        Date start = null;
        if (sd == null || sd.before(new Date())) {
            if (starting == null) {
                start = new Date();
            }
            else {
                Calendar s = new GregorianCalendar();
                Calendar st = new GregorianCalendar();
                st.setTime(starting);
                setTimePart(s, st);
                if (s.getTimeInMillis() < System.currentTimeMillis())
                    s.add(Calendar.DATE, 1);
                start = s.getTime();
            }
        }
        else {
            if (starting == null) {
                start = sd;
            }
            else {
                Calendar st = new GregorianCalendar();
                st.setTime(starting);
                Calendar s = new GregorianCalendar();
                s.setTime(sd);
                setTimePart(s, st);
                start = s.getTime();
            }
        }
        return start;
    }
}
