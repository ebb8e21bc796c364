// Stand-in for the push SDK's error reporter: the error is logged and nothing is thrown or sent.
package com.tortetix.firebasesdk.error;

import com.tortetix.firebasesdk.util.Logger;

public class ErrorReporter {

    public static void report(String message) {
        Logger.error(message);
    }
}
