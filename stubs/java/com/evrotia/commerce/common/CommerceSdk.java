// Stand-in for the commerce SDK's global set-up; nothing to set up here.
package com.evrotia.commerce.common;

public class CommerceSdk {

    public static void init() {
    }
}
