/*
 * Formats dates and short strings for display. Both date strings come from a shared yyyy-MM-dd
 * formatter in the default locale. The two "ago" methods turn a millisecond timestamp into a
 * coarse elapsed-time phrase against the current clock. hasNonLatin feeds truncateTitle, which
 * measures titles by counting characters above 0xFF as two display units.
 */
package com.g3.news.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

    private static DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.sss'Z'");

    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * Whitespace-only strings count as blank, as does null.
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static String formatDate(long utcMilliseconds) {
        return dateFormat.format(new Date(utcMilliseconds));
    }

    public static String today() {
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Time elapsed since the given moment, e.g. "5m ago", "3h ago", "2d ago" or "one week ago".
     */
    public static String formatRelativeTime(long resourceTime, boolean showDetail) {
        String timeDesc = "";
        // Zero is treated as no timestamp and yields an empty string.
        if(resourceTime==0){
            return timeDesc;
        }
        Date resDate = new Date(resourceTime);
        Calendar calendar = Calendar.getInstance();
        dateFormat.format(resDate);
        // The long subtraction is divided as an integer before widening, so minutes holds whole
        // minutes; a time in the future gives a negative value and falls into the "1m ago" case.
        double minutes = (calendar.getTimeInMillis() - resDate.getTime()) / 60000;

        if (minutes < 1) {
            timeDesc = "1m ago";
        } else {
            double hour = minutes / 60;
            // Example: 90 minutes gives hour 1.5 and "1h ago"; 3000 minutes gives hour 50, days
            // about 2.08 and "2d ago"; seven days or more always reads "one week ago".
            if (hour < 1) {
                timeDesc = (int) (minutes) + "m ago";
            } else {
                double days = hour / 24;
                if (days < 1) {
                    timeDesc = (int) (hour) + "h ago";
                } else {
                    if (days < 7) {
                        timeDesc = (int) (days) + "d ago";
                    } else {
                        timeDesc = "one week ago";
                    }
                }

            }
        }
        return timeDesc;
    }


    public static String formatLastVisit(long logtime) {
        Date resDate = new Date(logtime);
        Calendar calendar = Calendar.getInstance();
        double minutes = (calendar.getTimeInMillis() - resDate.getTime()) / 60000;

        String timeDesc = "";

        // Anything under ten minutes, including future times, gives the "just now" message.
        if (minutes < 10) {
            timeDesc = "Just now left here.Tap to refresh";
        } else {
            double hour = minutes / 60;
            if (hour < 1) {
                timeDesc = String.format("You were here %s ago.Tap to refresh", ((int) (minutes)) + " minutes");
            } else {
                double days = hour / 24;
                if (days < 1) {
                    timeDesc = String.format("You were here %s ago.Tap to refresh", ((int) (hour)) + " hours");
                } else {
                    // The number shown as months is whole days divided by 30, so 45 days shows 1
                    // and 29 days still shows "29 days".
                    double weeks = (int) (days / 30);
                    if (weeks < 1) {
                        timeDesc = String.format("You were here %s ago.Tap to refresh", ((int) (days)) + " days");
                    } else {

                        timeDesc = String.format("You were here %s ago.Tap to refresh", ((int) (weeks)) + " months");
                    }


                }

            }
        }
        return timeDesc;
    }

    public static boolean hasNonLatin(String str) {
        if(isBlank(str)){
            return false;
        }
        // Matches any character with a code above 0xFF, so accented Latin-1 letters do not count
        // but CJK or Cyrillic text does.
        Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
        Matcher tempMatcher = pattern.matcher(str);
        return tempMatcher.find();
    }

    public static String formatDecimal(Double price) {
        // The pattern forces two decimals and no leading zero, so 3.456 formats as "3.46" and 0.5
        // as ".50".
        DecimalFormat formater = new DecimalFormat("###.00");
        return formater.format(price);
    }

    public static String truncateTitle(String title) {
        // A null or blank title skips this branch and, through the null check below, is returned
        // as it came.
        if (hasNonLatin(title)) {
            if (title.length() > 10) {
                Pattern pattern = Pattern.compile("[^\\x00-\\xff]");
                StringBuilder sb = new StringBuilder();
                int currentlength = 0;
                // Wide characters add 2 and others 1, and the loop stops once the running total
                // passes 20. Fifteen CJK characters keep eleven of them (total 22) before "..." is
                // added. Titles of ten characters or fewer are left whole.
                for (int i = 0; i < title.length() && currentlength <= 20; i++) {
                    String s01 = title.substring(i, i + 1);
                    Matcher tempMatcher = pattern.matcher(s01);
                    if (tempMatcher.find()) {
                        currentlength += 2;
                        sb.append(s01);
                    } else {
                        currentlength += 1;
                        sb.append(s01);
                    }
                }
                title = sb.toString().trim() + "...";
            }
        } else {
            // Titles without wide characters are cut to their first 20 characters plus "...".
            if (title != null && title.length() > 20) {
                title = title.substring(0, 20) + "...";
            }
        }

        return title;
    }

    public static String currentTime() {
        Date now = Calendar.getInstance().getTime();
        // A new formatter on each call gives 24-hour time such as "09:05".
        return new SimpleDateFormat("HH:mm").format(now);
    }
}
