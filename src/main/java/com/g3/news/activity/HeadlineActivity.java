/*
 * Shows a list of headline news passed in the NEWS intent extra, under a header with today's month
 * abbreviation and day. Tapping a story opens its detail page through NewsDetailLauncher, and a
 * story's menu button adds a NewsMenuDialog. Visible time between onStart and onStop is logged in
 * whole seconds. finish is overridden to start MainActivity first.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.NewsAdapter;
import com.g3.news.activity.detail.NewsDetailLauncher;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.dialog.NewsMenuDialog;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HeadlineActivity extends BaseActivity {

    private long startTime;
    /**
     * Only the back view uses this listener; it goes through the overridden finish.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headline);

        findViewById(R.id.back).setOnClickListener(clickListener);

        TextView dateTextView = (TextView) findViewById(R.id.tv_date);
        // Locale.ENGLISH fixes English month names whatever the device language; the result is a
        // short month name and a two-digit day.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        String date = format.format(new Date());
        dateTextView.setText(date);

        Intent intent = getIntent();
        // The list must hold at least one item, since the first story's id is logged at the end of
        // onCreate.
        List<NewsBean> headlineNews = intent.getParcelableArrayListExtra("NEWS");
        final NewsAdapter adapter = new NewsAdapter(this, headlineNews, 0);
        adapter.setSource("Headline");
        adapter.setListener(new ItemAdapter.OnItemClickListener<NewsBean>() {
            @Override
            public void onItemClick(int i, NewsBean newsBean, List<NewsBean> newsBeans) {
                NewsDetailLauncher.start(HeadlineActivity.this, newsBean, "Headline")
                        .setSourceType(1)
                        .setTransitionType(7)
                        .setEnterAnim(R.anim.in_from_right)
                        .setExitAnim(R.anim.keep_original_state)
                        .start(HeadlineActivity.this);
            }
        });
        adapter.setOnNewsMenuListener(new NewsAdapter.OnNewsMenuListener() {
            @Override
            public void onNewsMenuClick(int category, int channelId, int menuIndex, String channelName, NewsBean newsInfo) {
                // The menu dialog is added as a tagged fragment without a container view.
                NewsMenuDialog dialog = NewsMenuDialog.newInstance(channelId, menuIndex, 101, channelName, newsInfo, category);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(dialog, getString(R.string.menu));
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // was saved, though the transaction is then not kept in that saved state.
                transaction.commitAllowingStateLoss();


            }
        });
        RecyclerView listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));

        listView.setAdapter(adapter);

        StatisticsManager.getInstance().logEvent("c000_notifi_topic")
                .setNewsId(headlineNews.get(0).getNewsId())
                .setType("1")
                .send();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
        // clock adjustments don't skew the measured stay.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long endTime = SystemClock.elapsedRealtime();
        // Integer division truncates to whole seconds; for example, 95,400 ms is logged as 95.
        long stay = (endTime - startTime) / 1000;

        StatisticsManager.getInstance().logEvent("f000_headline_list")
                .setDuration(String.valueOf(stay))
                .send();
    }

    @Override
    public void finish() {
        // Every finish, from the back view or elsewhere, launches MainActivity before this screen
        // closes.
        startActivity(new Intent(HeadlineActivity.this, MainActivity.class));
        super.finish();
    }
}
