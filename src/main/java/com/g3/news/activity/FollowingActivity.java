/*
 * Hosts FollowingFragment in the R.id.fragment container and logs a follow event each time the
 * activity is created.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.g3.news.R;
import com.g3.news.activity.main.FollowingFragment;
import com.g3.news.engine.statistics.StatisticsManager;

public class FollowingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following);

        FollowingFragment fragment = new FollowingFragment();
        // Using replace rather than add keeps a single fragment in the container; after recreation
        // the restored fragment is swapped for a new instance.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment)
                .commit();

        StatisticsManager.getInstance().logEvent("c000_follow_me").send();
    }
}
