// Stand-in for the push SDK's list helper: joins a topic list into one comma-separated string.
package com.tortetix.firebasesdk.util;

import java.util.List;

public class ListUtil {

    /**
     * ["US", "en"] gives "US,en"; an empty list gives "".
     */
    public static String format(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
