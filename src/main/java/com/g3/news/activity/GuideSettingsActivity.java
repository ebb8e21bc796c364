/*
 * Shows the guide settings layout, then closes itself with no transition animation 5000 ms after
 * creation. The delayed finish is posted through a Handler created on the thread that runs
 * onCreate.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.g3.news.R;

public class GuideSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_settings);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideSettingsActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        }, 5000);
    }
}
