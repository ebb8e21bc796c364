/*
 * Shows a swipeable recommendation pager of cards: one ad card followed by two news cards,
 * repeating as the user swipes. onCreate loads the DailyRecommendation news and the type-0 ad and
 * closes at once if either is unusable. Otherwise it wires the pager, a three-dot indicator and a
 * close button, and uploads show statistics. Each RecommendPageFragment reads its data back
 * through getAdWrapper and sendExitStats, so both fields must be set before the adapter builds
 * pages.
 */
package com.g3.news.activity.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.CardPageTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecommendActivity extends BaseActivity {

    private List<NewsBean> newsList;
    private com.evrotia.commerce.ad.bean.AdEvent adWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // Registration happens before the possible early finish because onDestroy unregisters
        // unconditionally.
        EventBus.getDefault().register(this);

        newsList = NewsRepository.getInstance().getNewsByChannel("DailyRecommendation");
        adWrapper = AdManager.getInstance().getAdForType(0);

        // Pages of kind 1 and 2 read list indices 0 and 1, so fewer than two news items, or no ad,
        // leaves nothing to show.
        if (adWrapper == null || newsList == null || newsList.size() < 2) {
            finish();
        } else {
            final LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.layout_dot_indicator);
            indicatorLayout.getChildAt(0).setSelected(true);

            ViewPager vp = (ViewPager) findViewById(R.id.vp);
            vp.setOffscreenPageLimit(2);
            vp.setPageTransformer(false, new CardPageTransformer());
            vp.setAdapter(new RecommendPagerAdapter(getSupportFragmentManager()));
            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                        indicatorLayout.getChildAt(i).setSelected(false);
                    }
                    // The adapter repeats three page kinds, so the lit dot follows position modulo
                    // 3: position 7 lights dot 1. The layout needs at least three children.
                    indicatorLayout.getChildAt(position%3).setSelected(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            AppPreferences.getInstance().setAdShowTimes(4);
            StatisticsManager.getInstance().upload468Basic("f000_dailyrecommend", "-1", "-1", "-1");
            StatisticsManager.uploadAdShow(adWrapper);

            // The adWrapper field keeps its reference after this call, and the ad page and
            // onAdClick keep using it.
            AdManager.getInstance().clearAdForType(0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onAdClick(PayloadItem event) {
        // Only these two event types count as a click on this screen's ad; any other PayloadItem
        // is ignored.
        if (event.getType() == 4101 || event.getType() == 4102) {
            StatisticsManager.uploadAdClick(adWrapper);
            finish();
        }
    }

    private static class RecommendPagerAdapter extends FragmentPagerAdapter {
        public RecommendPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 4 gives kind 1, the first news card; only three distinct kinds ever exist.
            return RecommendPageFragment.newInstance(position % 3);
        }

        @Override
        public int getCount() {
            // A fixed large count lets the user keep swiping through the three-kind cycle.
            return 99;
        }
    }

    public NewsBean sendExitStats(int index) {
        // RecommendPageFragment passes only 0 or 1 here, which onCreate guarantees are in range.
        return newsList.get(index);
    }

    public com.evrotia.commerce.ad.bean.AdEvent getAdWrapper() {
        return adWrapper;
    }

    @Override
    protected int getFinalPageType() {
        return 14;
    }
}
