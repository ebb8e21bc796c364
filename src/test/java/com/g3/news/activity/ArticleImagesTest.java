/*
 * Exercises the two image viewers. An image tap is simulated by calling the article page's
 * JavaScript bridge directly, and the photo viewer's intent extras and pager are checked. A
 * large-image item is then opened, which hands over to the large-image viewer, and its long-press
 * Share option is followed to the send intent.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.ui.PhotoViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Images of a news item: an image tapped in an article opens the photo viewer on the article's
 * images, and a large-image item opens the large-image viewer, whose options share the item.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleImagesTest {

    @Test
    public void aTappedImageAndALargeImageItemOpenTheirViewers() throws Exception {
        NewsDetailActivity detail = AppDriver.openNews("1006");
        WebView article = AppDriver.articleLoaded(detail);
        // The image address is built on the stub server's base URL, which is how the article page
        // refers to it.
        String image = System.getProperty("news.server") + "media/news-b.png";
        // The article page calls its bridge when an image is tapped.
        Object bridge = Shadows.shadowOf(article).getJavascriptInterface("android");
        // The bridge's class is not known at compile time, so the handler is looked up and invoked
        // by reflection. setAccessible lets the call go through even if that class is not public.
        Method tap = bridge.getClass().getMethod("tapImageHandler", String.class);
        tap.setAccessible(true);
        tap.invoke(bridge, image);
        PhotoViewActivity photos = AppDriver.next(PhotoViewActivity.class);
        // The viewer gets the image list under "data" and the tapped address under "currentUrl";
        // here the list's first image is the tapped one.
        List<NewsImage> images = photos.getIntent().getParcelableArrayListExtra("data");
        assertEquals(image, images.get(0).getUrl());
        assertEquals(image, photos.getIntent().getStringExtra("currentUrl"));
        // The short idle lets the pager's adapter be set up before its count is read.
        AppDriver.idle(500);
        assertEquals(1, ((PhotoViewPager) photos.findViewById(R.id.mViewPager)).getAdapter().getCount());

        // Item 1005's detail activity finishes at once and passes the item to the large-image
        // viewer under "NEWS".
        NewsDetailActivity item = AppDriver.openNews("1005");
        assertTrue(item.isFinishing());
        AnotherPhotoViewActivity large = AppDriver.next(AnotherPhotoViewActivity.class);
        assertEquals("1005", large.getIntent().<NewsBean>getParcelableExtra("NEWS").getNewsId());
        large.findViewById(R.id.iv).performLongClick();
        AppDriver.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Share");
        Intent share = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is a chooser, and the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/page/1005"));
    }
}
