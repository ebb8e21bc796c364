package com.g3.news.util;

import java.util.Calendar;

public class ClockUtils {

    /**
     * Whether the current time lies in the daily period from t1 up to t2 (hhmm values),
     * wrapping past midnight when t1 is later than t2.
     */
    public static boolean isFirstTimeEarlier(int t1, int t2) {
        int[] times = {t1, t2};
        // i indexes the earlier of the two times. A tie picks t1.
        int i = times[0] > times[1] ? 1 : 0;
        // Flipping i covers both cases: now before the earlier time, or at or after the later one.
        // E.g. t1=2200, t2=0600 at 23:00 gives true.
        if (isBeforeNow(times[i])) {
            i = 1 - i;
        }
        else if (!isBeforeNow(times[1 - i])) {
            i = 1 - i;
        }
        return i == 0;
    }

    /**
     * Whether the current moment is before the given hhmm time of today.
     */
    private static boolean isBeforeNow(int time) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.set(Calendar.HOUR_OF_DAY, time / 100);
        calendarTime.set(Calendar.MINUTE, time % 100);
        calendarTime.set(Calendar.SECOND, 0);
        return calendarNow.before(calendarTime);
    }

    /**
     * The result indexes the pair (t1, t2): 0 for t1, 1 for t2.
     */
    public static int pickNextTime(int t1, int t2) {
        int[] times = {t1, t2};
        int i = times[0] > times[1] ? 1 : 0;
        if (isBeforeNow(times[i])) {
            return i;
        }
        if (isBeforeNow(times[1 - i])) {
            return 1 - i;
        }
        return i;
    }

    /**
     * Epoch milliseconds of the next given hhmm time. For example, 0730 at 08:00 gives tomorrow
     * 07:30.
     */
    public static long nextOccurrence(int time) {
        Calendar calendarNow = Calendar.getInstance();
        Calendar calendarTime = Calendar.getInstance();
        calendarTime.set(Calendar.HOUR_OF_DAY, time / 100);
        calendarTime.set(Calendar.MINUTE, time % 100);
        calendarTime.set(Calendar.SECOND, 0);
        if (calendarNow.after(calendarTime)) {
            // Calendar.add rolls month and year over, so 31 December moves to 1 January.
            calendarTime.add(Calendar.DATE, 1);
        }
        return calendarTime.getTimeInMillis();
    }
}
