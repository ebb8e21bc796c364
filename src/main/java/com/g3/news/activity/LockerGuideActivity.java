/*
 * Shows a guide screen that pages through the news items passed in the intent extra "news", moving
 * to the next page every 3000 ms, and lets the user switch the locker setting on or off. onCreate
 * sets up the ViewPager with a custom transformer and scroller, attaches GuidePagerAdapter, and
 * posts autoScrollRunnable on a main-looper Handler. The runnable reposts itself, so onDestroy has
 * to remove it. The adapter reads the shared news list, so the list must be set before the adapter
 * is attached. Each choice button writes the locker preference and a marker that the user set it,
 * then finishes.
 */
package com.g3.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.GuidePageTransformer;
import com.g3.news.ui.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.List;

public class LockerGuideActivity extends AppCompatActivity{

    private ViewPager viewPager;
    private List<NewsBean> news;
    private Handler handler;

    /**
     * Moves one page forward and wraps to the first page after the last: with 3 pages, index 2
     * goes back to 0. It reposts itself on every run, so the loop continues until its callbacks
     * are removed.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int index = viewPager.getCurrentItem();
            if (index < viewPager.getAdapter().getCount()-1) {
                index++;
            } else {
                index = 0;
            }
            viewPager.setCurrentItem(index, true);
            handler.postDelayed(autoScrollRunnable, 3000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_guide);
        news = getIntent().getParcelableArrayListExtra("news");
        viewPager = (ViewPager)findViewById(R.id.vp);
        // Keeps two pages on each side of the current one alive, so the adapter does not rebuild a
        // neighbouring page on each auto scroll.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new GuidePageTransformer());
        // If the reflection fails for any of the caught reasons, the pager keeps its default
        // scroller and the screen still works.
        try {
            // Replace the pager's private scroller to change the scroll speed
            Field mScoller = ViewPager.class.getDeclaredField("mScroller");
            mScoller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScoller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter's getCount and instantiateItem read news, so this call must come after the
        // intent extra is read above.
        viewPager.setAdapter(new GuidePagerAdapter(this));
        // Bound to the main looper, so the runnable's setCurrentItem runs on the UI thread.
        handler = new Handler(getMainLooper());
        handler.postDelayed(autoScrollRunnable, 3000);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_ok).setOnClickListener(clickListener);
        StatisticsManager.getInstance()
                .event("f000_locker_guide")
                .upload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the self-reposting scroll from touching the pager after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
        }
    }

    /**
     * Cancel and close share one branch that stores false for the locker key. OK also logs an
     * event and stores true. Every branch then marks the setting as chosen by the user before
     * finishing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                case R.id.iv_close:
                    AppPreferences.getInstance().putDefaultBoolean(getString(R.string.key_locker),false);
                    AppPreferences.getInstance().saveBoolean("RECONFIG_BY_USER_LOCKER",true);
                    finish();
                    break;
                case R.id.tv_ok:
                    StatisticsManager.getInstance()
                            .event("c000_locker_guide_yes")
                            .upload();
                    AppPreferences.getInstance().putDefaultBoolean(getString(R.string.key_locker),true);
                    AppPreferences.getInstance().saveBoolean("RECONFIG_BY_USER_LOCKER",true);
                    finish();
                    break;
            }
        }
    };

    /**
     * Builds one page per news item and remembers each inflated view by position, so destroyItem
     * removes the same view it added.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        private Context context;
        private SparseArray<View> views = new SparseArray<>();

        public GuidePagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent, so the view is attached to the container only once,
            // below.
            View v = View.inflate(context, R.layout.item_locker_guide_news, null);
            NewsBean newsBean = news.get(position);
            // Only the first image's big URL is loaded. An item without images keeps the image
            // view as inflated.
            if (newsBean.getImages().size() > 0) {
                ImageLoader.with(context).load(newsBean.getImages().get(0).getBigUrl()).into((ImageView)v.findViewById(R.id.iv));
            }
            final TextView contentView = (TextView)v.findViewById(R.id.tv_content);
            final TextView titleView = (TextView)v.findViewById(R.id.tv_title);
            titleView.setText(newsBean.getTitle());
            // A missing article or summary leaves the content view unset and skips the line
            // fitting.
            String content = newsBean.getArticle() != null ? newsBean.getArticle().getSummary(): null;
            if (content != null) {
                contentView.setText(content + "...");
                // Fit the summary into the lines left over by the title
                titleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentView.setLines(6 - titleView.getLineCount());
                    }
                }, 100);
            }
            ((TextView)v.findViewById(R.id.tv_site)).setText(newsBean.getSource());
            // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
            // between items with and without a hot label.
            v.findViewById(R.id.iv_hot).setVisibility(newsBean.getHotLabel() == null ? View.INVISIBLE : View.VISIBLE);
            // Overwrites any view stored earlier for this position, so destroyItem removes the
            // newest one.
            views.put(position, v);
            if (v.getParent() == null) {
                container.addView(v);
            }
            return v;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the view itself, because instantiateItem returns the view as
            // the key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

}
