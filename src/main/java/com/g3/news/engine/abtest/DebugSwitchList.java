package com.g3.news.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Debug switches. DebugSwitchManager saves and loads each field marked with DebugInfo in the
 * debug properties file, under its key.
 */
public class DebugSwitchList {

    @Target({ ElementType.FIELD })
    @Retention(RetentionPolicy.RUNTIME)
    public @interface DebugInfo {

        /**
         * The key of the field in the properties file.
         */
        String key();
    }

    /**
     * "auto" lets ABTest draw the user; any other value is used as the user.
     */
    @DebugInfo(key = "abtest_user_type")
    public static String sABTest_USER_TYPE = ABTest.AUTO_USER;

    /**
     * When true, every ABTest.isTestUser check passes.
     */
    @DebugInfo(key = "abtest_switch")
    public static boolean sABTest_swicth = false;
}
