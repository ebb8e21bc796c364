/*
 * Opens news 1004, a gallery item, through AppDriver.openNews; the detail page finishes at once
 * and hands on to PhotoViewActivity. After the detail page is destroyed, its fragment's presenter
 * must no longer be registered with EventBus. The viewer must receive news 1004 and page through
 * three photos, showing a 1/3 counter and the first caption.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.PhotoViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A gallery item opens the photo viewer, which pages through the gallery the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewTest {

    @Test
    public void aGalleryItemOpensThePhotoViewerWithTheServersGallery() throws Exception {
        ActivityController<NewsDetailActivity> page = AppDriver.openNews(AppDriver.news("1004"), false);
        NewsDetailActivity detail = page.get();
        assertTrue(detail.isFinishing());
        // the page that hands the gallery on leaves no handler of its own behind
        Object presenter = ReflectionHelpers.getField(detail.getSupportFragmentManager().getFragments().get(0), "presenter");
        page.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(presenter));
        PhotoViewActivity photos = AppDriver.next(PhotoViewActivity.class);
        assertEquals("1004", photos.getIntent().<NewsBean>getParcelableExtra("gallery").getNewsId());
        // One second of idle lets the gallery load from the server before the pager is read.
        AppDriver.idle(1000);

        PhotoViewPager pager = (PhotoViewPager) photos.findViewById(R.id.mViewPager);
        // The three pages and the "1/3" counter both come from the gallery the server returned.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, AppDriver.texts(pager, "1/3").size());
        assertEquals(1, AppDriver.texts(pager, "Leaving the city after dark").size());
    }
}
