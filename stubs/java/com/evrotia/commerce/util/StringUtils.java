// Stand-in for the commerce SDK's string helper.
package com.evrotia.commerce.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
