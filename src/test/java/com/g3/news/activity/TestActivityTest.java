/*
 * Taps the two switches on TestActivity and checks their toasts and stored state. The server
 * button stores mode 1 under TEST_SERVER_, and the A/B button turns an a user into b.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import com.g3.news.R;
import com.g3.news.engine.abtest.ABTest;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The test switches: the server mode goes round, and the A/B user swaps between a and b.
 */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void theServerAndTheAbUserSwitch() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();

        screen.findViewById(R.id.server).performClick();
        assertEquals("测试服务器(测试数据)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppPreferences.getInstance().getInt("TEST_SERVER_", 0));

        // Setting the user to a first fixes the swap's result whatever earlier tests stored.
        ABTest.getInstance().setUserType("a");
        screen.findViewById(R.id.ab_test).performClick();
        assertEquals("b", ABTest.getInstance().getUser());
        assertEquals("当前：B 用户", ShadowToast.getTextOfLatestToast());
    }
}
