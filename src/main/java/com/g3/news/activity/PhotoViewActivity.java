/*
 * Shows a news gallery as a swipeable full-screen pager and, when a NewsBean is passed, measures
 * how it was read. Images come either in the intent's "data" list, with "currentUrl" choosing the
 * start page, or, when that list is absent, are fetched from the origin URL of the "gallery"
 * NewsBean. With a NewsBean present, onResume and onPause add up whole seconds of visible time,
 * the page listener records whether the last page was reached, and the share button sets shared.
 * onDestroy turns these into a reading duration and an engagement type sent to statistics and to
 * the API. PhotoPagerAdapter builds one PhotoPageFragment per entry of the images field.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.fragment.PhotoPageFragment;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DateUtils;
import com.g3.news.entity.model.GalleryImageList;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.ui.PhotoViewPager;

import java.util.List;

import rx.Subscriber;

public class PhotoViewActivity extends BaseActivity {

	private PhotoViewPager viewPager;

	private int pageCount;

	private List<NewsImage> images;
	private String currentUrl;
	private NewsBean newsBean;
	private long resumeTime2;
	private double readSeconds;
	private boolean viewedLastPage;
	private boolean shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyLockerFlags();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		titleView = (TextView) findViewById(R.id.mTextView);
		images = getIntent().getParcelableArrayListExtra("data");
		currentUrl = getIntent().getStringExtra("currentUrl");
		newsBean = getIntent().getParcelableExtra("gallery");
		// The pager opens on the first image whose URL equals currentUrl and stays on page 0 if
		// none match.
		if (images != null) {
			setupViewPager();
			for (int i = 0; i < images.size(); i++) {
				if (images.get(i).getUrl().equals(currentUrl)) {
					viewPager.setCurrentItem(i);
					break;
				}
			}
		} else {
			// Without a supplied list the gallery is loaded from its origin URL; a null URL or a
			// failed fetch closes the screen, and a loaded gallery opens on its first page.
			String url = newsBean.getGallery().getOrigin();
			if (url == null) {
				finish();
				return;
			}
			ApiClient.getInstance().fetchGallery(url).subscribe(new Subscriber<GalleryImageList>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					finish();
				}

				@Override
				public void onNext(GalleryImageList galleryImageList) {
					handleGallery(galleryImageList);
				}

				public void handleGallery(GalleryImageList gallery) {
					images = gallery.getImages();
					setupViewPager();
				}
			});
		}
		findViewById(R.id.back).setOnClickListener(clickListener);
		// Sharing uses the article URL, so the button only appears when a NewsBean was passed.
		if (newsBean != null) {
			findViewById(R.id.share).setVisibility(View.VISIBLE);
			findViewById(R.id.share).setOnClickListener(clickListener);
		}
	}

	/**
	 * Runs either from onCreate or from the fetch callback once images is known; pageCount is
	 * fixed from the list size at this point.
	 */
	private void setupViewPager() {
		pageCount = images.size();
		viewPager = (PhotoViewPager) findViewById(R.id.mViewPager);
		if (newsBean != null) {
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					if (position == pageCount - 1) {
						viewedLastPage = true;
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
		PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), pageCount);
		viewPager.setAdapter(pagerAdapter);
		// onPageSelected does not fire for the page shown at start, so a single-image gallery
		// (pageCount 1, current item 0) is counted as having reached its last page here.
		if (newsBean != null && viewPager.getCurrentItem() == pageCount - 1) {
			viewedLastPage = true;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				case R.id.share:
					AppUtils.shareText(PhotoViewActivity.this, newsBean.getArticleUrl());
					shared = true;
					break;
			}
		}
	};

	private TextView titleView;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.entry, R.anim.exist);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (newsBean != null) {
			resumeTime2 = SystemClock.elapsedRealtime();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (newsBean != null) {
			// Each resume-to-pause span is cut to whole seconds before it is added: spans of 2.7 s
			// and 3.9 s add 2 + 3 = 5.
			readSeconds = readSeconds + (int) ((SystemClock.elapsedRealtime() - resumeTime2) * 0.001);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (newsBean != null) {
			StatisticsManager.getInstance().upload518Basic("read_duration", newsBean.getNewsId(),"-1", String.valueOf(newsBean.getArticleType()), newsBean.getChannel(),"-1", DateUtils.formatDecimal(readSeconds));
			// The type starts at 2, drops to 1 unless the last page was reached and at least 10 s
			// were read, then rises by 1 if shared: last page, 12 s and shared gives 3; 5 s and
			// not shared gives 1.
			int type = 2;
			if (!viewedLastPage || readSeconds < 10) {
				type--;
			}
			if (shared) {
				type++;
			}
			// "1" when the news has a hot label, otherwise "0".
			String hot = newsBean.getHotLabel() == null ? "0" : "1";
			StatisticsManager.getInstance().uploadImmediate518("c000_user_news", "-1", newsBean.getNewsId(), newsBean.getChannel(), type + "", newsBean.getSubType() + "", hot, readSeconds + "");
			ApiClient.getInstance().reportUserBehavior(newsBean.getNewsId(), type, newsBean.getChannel(), newsBean.getSubType(), (int) readSeconds, System.currentTimeMillis(), System.currentTimeMillis());
		}

	}

	/**
	 * count is fixed when the adapter is built; getItem reads the activity's images list at the
	 * requested position.
	 */
	class PhotoPagerAdapter extends FragmentPagerAdapter {
		private int count;

		public PhotoPagerAdapter(FragmentManager fm, int count) {
			super(fm);
			this.count = count;
		}

		@Override
		public Fragment getItem(int position) {
			return PhotoPageFragment.newInstance(images.get(position), position, count);
		}

		@Override
		public int getCount() {
			return count;
		}
	}


}
