package com.g3.news.widget;

import android.os.Bundle;
import android.view.View;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;

/**
 * Explains how to put the news widget on the home screen. Opened from the main screen's side menu.
 */
public class WidgetGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_guide);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }
}
