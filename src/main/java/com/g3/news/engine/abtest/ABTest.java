/*
 * Assigns this install to an A/B test group and keeps it in the "abtest" preferences under the key
 * "user". On construction, init reads the @TestInfo time ranges from the class. In auto mode with
 * no stored group, it finds the first range containing the current time and picks a weighted
 * random test group from the TestUser constants for that range. If no range matches, it picks an
 * overdue group instead, then saves the choice. Outside auto mode the debug setting is used and
 * saved as the group. Later calls read the cached mUser or replace it, and each change is
 * persisted.
 */
package com.g3.news.engine.abtest;

import android.text.TextUtils;

import com.g3.news.data.PrefsManager;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * AB测试管理类
 *
 */
@TestInfo(startTime = { "2016-06-01 00:00:00" }, endTime = { "2016-06-30 23:59:00" })
public class ABTest {

    // Name of the preferences file opened through PrefsManager; the group itself is stored under
    // the key "user".
    private static final String SAVE_SP_KEY = "abtest";

    // When DebugSwitchList.sABTest_USER_TYPE equals this value, init chooses the group itself; any
    // other value is taken directly as the group.
    public static final String AUTO_USER = "auto";

    public static final String ABTEST_ACTION = "com.g3.news.abtest";

    // Selects which candidate pool getUserList builds: regular test groups, overdue groups or
    // upgrade groups.
    private static final int USER_NORMAL_TEST = 0;
    private static final int USER_OVERDUE = 1;
    private static final int USER_UPGRADE = 2;

    // 8 × 3600 × 1000 = 28,800,000 ms, which is eight hours.
    public static final long ABTEST_INTERVAL = 8 * 3600L * 1000L;

    private PrefsManager mSp;

    private static ABTest sInstance;

    private String mUser;
    private String mStartTime;
    private String mEndTime;
    // Index of the matching startTime/endTime pair. It is only assigned when a range matches, so
    // otherwise it keeps 0 and every pool is filtered by position 0.
    private int mTimePosition;
    // Copied from TestInfo.rebuild.
    private boolean mRebuild;

    public ABTest() {
        mSp = PrefsManager.getInstance().open(SAVE_SP_KEY);
        init();
    }

    // Created lazily on the first call and reused afterwards.
    public static ABTest getInstance() {
        if (sInstance == null) {
            sInstance = new ABTest();
        }
        return sInstance;
    }

    private void init() {
        if (!this.getClass().isAnnotationPresent(TestInfo.class)) {
            throw new RuntimeException("the test info not exist");
        }
        TestInfo testInfo = this.getClass().getAnnotation(TestInfo.class);
        mRebuild = testInfo.rebuild();
        String[] startTime = testInfo.startTime();
        String[] endTime = testInfo.endTime();

        // Index i pairs startTime[i] with endTime[i], so both arrays must exist, be non-empty and
        // have equal length.
        if (startTime == null || endTime == null || startTime.length != endTime.length || startTime.length <= 0) {
            throw new RuntimeException("can not test time ");
        }

        String user;
        if (AUTO_USER.equals(DebugSwitchList.sABTest_USER_TYPE)) {
            // A stored group always wins; a new group is chosen only when nothing is stored yet.
            user = mSp.getString("user", "");
            if (TextUtils.isEmpty(user)) {
                if (mRebuild) {
                    // Rebuild clears the whole "abtest" preferences file, not only the "user" key,
                    // before a new group is picked.
                    mSp.getEditor().clear().apply();
                    mUser = null;
                }
                // 判断是否处在我们规定的时间段中
                for (int i = 0; i < endTime.length; i++) {
                    mStartTime = startTime[i];
                    mEndTime = endTime[i];

                    // The first range containing the current time wins. If none does, mStartTime
                    // and mEndTime are left holding the last range tried.
                    if (isValid(mStartTime, mEndTime)) {
                        mTimePosition = i;
                        user = genUser(USER_NORMAL_TEST);
                        break;
                    }
                }

                // genUser returns null when its pool is empty, so an empty regular pool also leads
                // here and the overdue pool is used.
                if (TextUtils.isEmpty(user)) {
                    user = genUser(USER_OVERDUE);
                }

                mSp.getEditor().putString("user", user).apply();
            }

        } else {
            // The debug value is stored as-is, overwriting any group chosen automatically earlier.
            user = DebugSwitchList.sABTest_USER_TYPE;
            mSp.getEditor().putString("user", user).apply();
        }

        mUser = user;
    }

    /**
     * 升级用户
     */
    public void setUpgradeUser() {
        // Draws from the upgrade pool at the current mTimePosition; with the TestUser constants
        // shown, that pool holds only "w".
        mUser = genUser(USER_UPGRADE);
        mSp.getEditor().putString("user", mUser).commit();
    }

    /**
     * 修改用户类型
     */
    public void changeUserType() {
        // Rotates a→e→t→w→b→c→a. Any other group, such as "d" or "n", keeps its value but is still
        // written back.
        mUser = this.getInstance().getUser();
        if (this.getInstance().getUser().equals("a")) {
            mUser = "e";
        } else if (this.getInstance().getUser().equals("e")) {
            mUser = "t";
        } else if (this.getInstance().getUser().equals("t")) {
            mUser = "w";
        } else if (this.getInstance().getUser().equals("w")) {
            mUser = "b";
        } else if (this.getInstance().getUser().equals("b")) {
            mUser = "c";
        } else if (this.getInstance().getUser().equals("c")) {
            mUser = "a";
        }
        mSp.getEditor().putString("user", mUser).commit();
    }

    /**
     * 设置用户类型
     *
     * @param user 当前用户为升级用户时不修改
     */
    public void setUserType(String user) {
        // A current group of "w" is locked; any other group is replaced and committed.
        if (!"w".equals(getUser())) {
            mUser = user;
            mSp.getEditor().putString("user", mUser).commit();
        }
    }

    /**
     * 判断是否是该用户
     */
    public boolean isTestUser(String user) {
        // While the debug switch is on, every membership check passes, whatever the group.
        if (DebugSwitchList.sABTest_swicth) {
            return true;
        }
        return TextUtils.isEmpty(user) ? false : user.equals(getUser());
    }

    /**
     * 判断是否属于字符串列表中的用户
     */
    public boolean isTestUserIn(String... users) {
        // Returns true at the first match; a null array or no match gives false.
        boolean isTestUser = false;
        if (users != null) {
            for (String user : users) {
                if (isTestUser(user)) {
                    isTestUser = true;
                    return isTestUser;
                }
            }
            return isTestUser;
        }
        return isTestUser;
    }

    /**
     * 得到字符串类型的用户
     */
    public String getUser() {
        if (TextUtils.isEmpty(mUser)) {
            // Falls back to preferences when mUser is empty. The default group is generated before
            // the lookup, even when a stored value exists.
            mUser = mSp.getString("user", genUser(USER_NORMAL_TEST));
        }
        return mUser;
    }

    /**
     * 生成用户
     */
    private String genUser(int type) {

        String user = null;
        try {

            List<Field> testUserList = getUserList(type);

            // Weighted draw: Math.random() × size is truncated to an index. With six entries of
            // odds 1, the index is 0 to 5, each with a 1/6 chance. An empty list throws inside the
            // try and the method returns null.
            user = testUserList.get((int) (Math.random() * testUserList.size())).get(null).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    private List<Field> getUserList(int type) {

        // Every declared field of TestUser is examined, but only fields carrying TestUserModel can
        // become candidates.
        Field[] testUser = TestUser.class.getDeclaredFields();

        if (testUser == null) {
            throw new RuntimeException("not find test user");
        }

        List<Field> testUserList = new ArrayList<Field>();

        for (Field field : testUser) {
            boolean isAdd = false;
            if (field.isAnnotationPresent(TestUserModel.class)) {
                TestUserModel testUserModel = field.getAnnotation(TestUserModel.class);
                switch (type) {
                    case USER_NORMAL_TEST:
                        // 处在正常的实验时间段
                        if (testUserModel.isTestUser() && testUserModel.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                    case USER_OVERDUE:
                        // 已经过了实验 原策略用户
                        if (!testUserModel.isTestUser() && testUserModel.isOverdueUser()
                                && testUserModel.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                    case USER_UPGRADE:
                        // 已经过了实验 升级用户
                        if (!testUserModel.isTestUser() && testUserModel.isUpGradeUser()
                                && testUserModel.timePostion() == mTimePosition) {
                            isAdd = true;
                        }
                        break;
                }
                if (isAdd) {
                    // 进行几率生成
                    for (int i = 0; i < testUserModel.odds(); i++) {
                        testUserList.add(field);
                    }
                }
            }
        }
        return testUserList;
    }

    /**
     * 验证开始时间与结束时间
     */
    private boolean isValid(String startTime, String endTime) {
        // Times are read in GMT+8. The current time is formatted and reparsed, so it is cut to
        // whole seconds like the bounds.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            Date sTime = df.parse(startTime);
            String sNowTime = df.format(new Date());
            Date nowTime = df.parse(sNowTime);
            Date eTime = df.parse(endTime);

            // Both bounds are exclusive: a time exactly at the start or the end does not count. An
            // unparsable bound makes the range invalid.
            if (nowTime.before(eTime) && nowTime.after(sTime)) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

}
