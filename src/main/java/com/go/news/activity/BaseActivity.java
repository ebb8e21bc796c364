/*
 * Base activity that reads the screen size, plus the share of width and height a window may take
 * from the launching intent, so subclasses can size themselves.
 */
package com.go.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected float windowHeightRatio; // 高度占用比例
    protected float windowWidthRatio; // 宽度占用比例
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        Intent intent = getIntent();
        // Both ratios default to 1, meaning the full screen, when the extra is absent.
        windowWidthRatio = intent.getFloatExtra("window_width_ratio", 1f);
        windowHeightRatio = intent.getFloatExtra("widow_height_ratio", 1f);
    }
}
