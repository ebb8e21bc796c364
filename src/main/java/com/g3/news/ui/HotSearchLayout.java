/*
 * Shows hot search words as three swipeable pages of up to five words each, with a RadioGroup as
 * the page indicator. On construction it inflates its layout, links the pager's page changes to
 * the radio buttons, and fills itself from the repository's hot words, hiding itself when there
 * are none. setHotWords rebuilds the views in pageViews, and the inner adapter serves that list
 * directly. Word clicks go to the listener set with setOnHotWordClickListener.
 */
package com.g3.news.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.g3.news.R;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.model.HotWord;

import java.util.ArrayList;
import java.util.List;

public class HotSearchLayout extends FrameLayout {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    private OnHotWordClickListener clickListener;

    private HotWordPagerAdapter adapter;

    private Context context;

    public HotSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hot_search_view_layout, this);
        setupViewPager();
        loadHotWords();
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        // With three pages, a limit of 2 keeps every page attached while any one of them is shown.
        viewPager.setOffscreenPageLimit(2);

        radioGroup = (RadioGroup) findViewById(R.id.mRadioGroup);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // keep the page indicator in sync with the selected page
                for (int i = 0; i < pageViews.size(); i++) {
                    // radioGroup needs a RadioButton child for each page, which means three after
                    // setHotWords. Otherwise getChildAt returns null or the cast fails.
                    boolean isChecked = i == position ? true : false;
                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(isChecked);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadHotWords() {
        List<HotWord> hotWords = NewsRepository.getInstance().getHotWords();
        // A null or empty list hides the whole layout instead of showing blank pages.
        if (hotWords != null && hotWords.size() > 0) {
            setHotWords(hotWords);
        } else {
            setVisibility(View.GONE);
        }
    }

    public void setOnHotWordClickListener(OnHotWordClickListener listener) {
        clickListener = listener;
    }

    public void setHotWords(List<HotWord> hotWords) {
        // Old pages are dropped from both the list and the pager before rebuilding.
        pageViews.clear();
        viewPager.removeAllViews();

        // Always builds three pages, and word i * 5 + j goes to page i, slot j. With 7 words, page
        // 0 gets words 0 to 4, page 1 gets words 5 and 6, and page 2 stays an empty row.
        for (int i = 0; i < 3; i++) {
            HotWordRow layout = new HotWordRow(getContext());

            hotWordLoop:
            for (int j = 0; j < 5; j++) {

                final HotWordView hotWordView = new HotWordView(getContext());
                // Stops filling this page once the list runs out. The outer loop still adds the
                // page.
                if (hotWords.size() <= i * 5 + j) {
                    break hotWordLoop;
                }

                // j is the slot within a page, so the first three slots of every page get the
                // highlighted color, the selected state and the fire icon.
                if (j < 3) {
                    // top 3 -> selected
                    hotWordView.getTextView().setSelected(true);
                    hotWordView.setTextColor(getResources().getColor(R.color.hot_word_text_1));
                    hotWordView.getHotFire().setVisibility(View.VISIBLE);
                } else {
                    // not selected
                    hotWordView.setTextColor(getResources().getColor(R.color.hot_word_text_2));
                }
                hotWordView.setLabe(hotWords.get(i * 5 + j).getWord());
                layout.addView(hotWordView);

                hotWordView.setLongClickable(false);
                hotWordView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            // Reports the label the view holds at click time. Clicks made before a
                            // listener is set are dropped.
                            clickListener.onHotWordClick(hotWordView.getLabe());
                        }
                    }
                });
            }
            pageViews.add(layout);
        }

        // The adapter is created only once. Later calls reuse it and force the pager to recreate
        // its pages.
        if (adapter == null) {
            adapter = new HotWordPagerAdapter();
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Serves the views in pageViews by position and keeps no copy of them, so a change to the list
     * takes effect only through notifyDataSetChanged.
     */
    public class HotWordPagerAdapter extends PagerAdapter {

        // number of pages still to be recreated after a data change
        private int refreshCount = 0;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inserted at index 0 of the container. The page view itself is the key object and is
            // matched by identity in isViewFromObject.
            container.addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void notifyDataSetChanged() {
            // Set to the page count, so that many following getItemPosition calls return
            // POSITION_NONE.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer, POSITION_UNCHANGED, would make the pager keep the old page
            // views. Answering POSITION_NONE once per page after a change makes the pager destroy
            // each page and re-instantiate it from the rebuilt list.
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    public interface OnHotWordClickListener {
        public void onHotWordClick(String word);
    }
}
