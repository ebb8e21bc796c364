// Stand-in for the in-house codec SDK's Base64 helper, over android.util.Base64.
package com.tortetix.codec.base64;

import android.util.Base64;

public class Base64Util {

    /**
     * Standard Base64 on one line, without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
