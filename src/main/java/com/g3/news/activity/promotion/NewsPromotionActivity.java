/*
 * Shows the promotions held by DataManager as a swipeable pager of PromotionFragment cards, with a
 * row of dot indicators below. onCreate builds the views, fills the pager from getPromotions,
 * records that the promotion screen has been shown, and only then calls clearPromotions. A
 * page-change listener keeps the dot for the selected page disabled and larger. The fragments call
 * back into openUrl to show a link in BrowserActivity.
 */
package com.g3.news.activity.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.entity.AppPreferences;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.Promotion;
import com.g3.news.ui.PageTransformer;
import com.g3.news.util.DensityUtil;
import com.news.engine.DataManager;

import java.util.ArrayList;
import java.util.List;

public class NewsPromotionActivity extends BaseActivity
{
	private static final String TAG = NewsPromotionActivity.class.getName();

	private ViewPager viewPager;
	private ImageView closeButton;

	private LinearLayout indicatorContainer;

	private List<Promotion> promotions;
	private List<View> indicators = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_promotion);

		initViews();

		// setupViewPager reads the promotions, so it must run before clearPromotions below.
		setupViewPager();

		// Stores the show_promotion_news flag as true and reports the view event.
		AppPreferences.getInstance().saveBoolean("show_promotion_news", true);
		StatisticsManager.getInstance().upload468Simple("f000_promotenews");

		DataManager.getInstance().clearPromotions();
	}

	private void initViews() {
		closeButton = (ImageView) findViewById(R.id.promotion_cancel);
		viewPager = (ViewPager) findViewById(R.id.promotion_vp);
		indicatorContainer = (LinearLayout) findViewById(R.id.indicator_container);

		// Runs after viewPager is found, since sizeViewPager replaces its layout params.
		sizeViewPager();

		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				finish();
				// Plays the slide-out animation and reports the close.
				overridePendingTransition(R.anim.out_to_right, R.anim.keep_original_state);
				StatisticsManager.getInstance().upload468Simple("c000_promotenews_close");
			}
		});
	}

	private void sizeViewPager() {
		int width = getWindowManager().getDefaultDisplay().getWidth();

		// The width is 0.7777778 of the display width, so 1080 px gives 840 px; the height is a
		// fixed 365 dp, and the pager is centred in its parent.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width * 0.7777778f),
				DensityUtil.dpToPx(this, 365));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewPager.setLayoutParams(lp);
	}

	private void setupViewPager() {
		promotions = DataManager.getInstance().getPromotions();
		viewPager.setAdapter(new PromotionPagerAdapter(getSupportFragmentManager(), promotions));
		viewPager.setPageTransformer(false, new PageTransformer());
		// Keeps two pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(2);

		// onPageSelected indexes indicators by page position, so there must be one dot per
		// promotion, in the same order.
		createIndicators();
		viewPager.addOnPageChangeListener(pageChangeListener);
	}

	private void createIndicators() {
		for (int i = 0; i < promotions.size(); i++) {
			View view = new View(this);
			view.setBackgroundResource(R.drawable.promotion_indicator);
			// Page 0 is shown first, so its dot starts out disabled, which marks it as current.
			if (i == 0) {
				view.setEnabled(false);
			}
			updateIndicator(view);
			indicatorContainer.addView(view);
			indicators.add(view);
		}
	}

	// 当前页的指示点（未启用状态）显示得更大
	private void updateIndicator(View indicator) {
		LinearLayout.LayoutParams lp;
		if (indicator.isEnabled()) {
			// Other pages get 6 dp dots and the current page gets 7 dp, each with 2 dp margins on
			// both sides.
			lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6));
		} else {
			lp = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 7));
		}
		lp.setMargins(DensityUtil.dpToPx(this, 2), 0, DensityUtil.dpToPx(this, 2), 0);
		indicator.setLayoutParams(lp);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position){
			// Every dot is reset on each selection, so only the dot at position ends up disabled.
			for (int i = 0; i < indicators.size(); i++) {
				View indicator = indicators.get(i);

				if (i == position) {
					indicator.setEnabled(false);
				} else {
					indicator.setEnabled(true);
				}

				updateIndicator(indicator);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public void openUrl(String url) {
		Intent intent = new Intent(this, BrowserActivity.class);
		intent.putExtra("URL", url);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
		// With one promotion or none, the activity finishes after launching the browser; with two
		// or more it stays open behind it.
		if (promotions.size() < 2) {
			finish();
		}
		StatisticsManager.getInstance().upload468Simple("c000_promotenews");
	}

	/**
	 * Holds its own reference to the list it was given; getItem builds one PromotionFragment per
	 * position from that promotion's image, title, description and link.
	 */
	class PromotionPagerAdapter extends FragmentPagerAdapter
	{
		private List<Promotion> promotions;

		public PromotionPagerAdapter(FragmentManager fm, List<Promotion> promotions) {
			super(fm);
			this.promotions = promotions;
		}

		@Override
		public Fragment getItem(int position) {
			Promotion promotion = promotions.get(position);
			return PromotionFragment.newInstance(
					promotion.getImg(),
					promotion.getTitle(),
					promotion.getDesc(),
					promotion.getUrl());
		}

		@Override
		public int getCount() {
			return promotions.size();
		}
	}
}
