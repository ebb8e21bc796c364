/*
 * String group ids that ABTest reads by reflection. The TestUserModel annotation puts each
 * constant in a pool. All use position 0: a, b, c, d, e and n are test groups, t is overdue and w
 * is upgrade.
 */
package com.g3.news.engine.abtest;

/**
 * 测试用户
 *
 */
public class TestUser {
    /**
     * 内部唯一标识
     */
    @TestUserModel
    public static final String USER_A = "a";

    @TestUserModel
    public static final String USER_B = "b";

    @TestUserModel
    public static final String USER_C = "c";

    @TestUserModel
    public static final String USER_D = "d";

    @TestUserModel
    public static final String USER_E = "e";

    /**
     * 已经过去了实验的用户
     */
    @TestUserModel(isTestUser = false, isOverdueUser = true)
    public static final String USER_T = "t";

    @TestUserModel(isTestUser = false, isUpGradeUser = true)
    public static final String USER_W = "w";

    /**
     * 某个实验的 null 实验
     */
    @TestUserModel
    public static final String USER_N = "n";
}
