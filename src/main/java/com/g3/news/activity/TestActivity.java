/*
 * Debug screen whose four buttons change test settings: server mode and ad limit are stored in
 * AppPreferences, the A/B group goes through ABTest, and a news-avoidance flag is kept in a static
 * field. Each click goes through onClick to one handler, which reports the change with a toast or,
 * for ads, opens a choice dialog.
 */
package com.g3.news.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.g3.news.R;
import com.g3.news.engine.abtest.ABTest;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.ToastUtils;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and held only in memory, so other classes read it directly and it is false again
     * after a process restart.
     */
    public static boolean avoidNewsUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        findViewById(R.id.server).setOnClickListener(this);
        findViewById(R.id.ad).setOnClickListener(this);
        findViewById(R.id.ab_test).setOnClickListener(this);
        findViewById(R.id.news_avoid).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server:
                switchTestServer();
                break;
            case R.id.ad:
                showAdLimitDialog();
                break;
            case R.id.ab_test:
                toggleAbTestUser();
                break;
            case R.id.news_avoid:
                toggleNewsAvoid();
                break;
        }
    }

    private void toggleNewsAvoid() {
        avoidNewsUser = !avoidNewsUser;
        ToastUtils.show(avoidNewsUser? "新闻不规避用户" : "新闻规避用户");
    }

    // Cycles through the three server modes and announces the one being switched to
    private void switchTestServer() {
        // Example: a stored 2 gives (2 + 1) % 3 = 0, so the first tip is shown and 0 is saved; a
        // missing key counts as 0, so the first click moves to mode 1.
        int type = AppPreferences.getInstance().getInt("TEST_SERVER_", 0);
        String tip;
        if ((type + 1) % 3 == 0) {
            tip = "正式服务器";
        } else if ((type + 1) % 3 == 1) {
            tip = "测试服务器(测试数据)";
        } else {
            tip = "测试服务器(正式数据)";
        }
        ToastUtils.showTip(tip);

        // The pre-increment makes the saved mode match the tip, which was chosen from type + 1.
        AppPreferences.getInstance().saveInt("TEST_SERVER_", ++type % 3);
    }

    private void showAdLimitDialog() {
        // -1 leaves no row preselected and is also what the negative button writes.
        int option = AppPreferences.getInstance().getInt("TEST_AD_TYPE", -1);
        new AlertDialog.Builder(this).setSingleChoiceItems(R.array.test_ad_limits, option, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved as soon as a row is tapped; the positive button only closes the dialog.
                AppPreferences.getInstance().saveInt("TEST_AD_TYPE", which);
            }
        }).setNegativeButton("No limit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferences.getInstance().saveInt("TEST_AD_TYPE", -1);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    private void toggleAbTestUser() {
        // Any value other than "a" switches the user to A.
        if (ABTest.getInstance().getUser().equals("a")) {
            ABTest.getInstance().setUserType("b");
            ToastUtils.show("当前：B 用户");
        } else {
            ABTest.getInstance().setUserType("a");
            ToastUtils.show("当前：A 用户");
        }
    }
}
