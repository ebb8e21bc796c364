package com.g3.news.activity.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.adapter.NewsListAdapter;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * The desktop news list, opened after the feed was read: a pull puts another page of news on top;
 * opened again within five minutes it shows the stored news, without asking the server or showing
 * the headline ad.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopNewsTest {

    @Test
    public void aPullAddsAPageOnTopAndAnOpeningWithinFiveMinutesShowsTheStoredNews() throws Exception {
        assertTrue(AppDriver.showsTitle(AppDriver.startToMain(), "City marathon breaks its own record for runners"));
        ActivityController<DesktopNewsActivity> first = Robolectric.buildActivity(DesktopNewsActivity.class).setup();
        final RecyclerView list = shownList(first.get());
        final NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasAd(adapter);
            }
        }));
        final String top = adapter.getItem(0).getTitle();

        AppDriver.pullDown(first.get().findViewById(R.id.refresh_layout));
        // the spinner's animation runs as the screen is drawn, and at its end the list refreshes
        drawFor(first.get().getWindow().getDecorView(), 1000);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !adapter.getItem(0).getTitle().equals(top) && firstRowTag(list).equals("Suggested");
            }
        }));
        first.pause().stop().destroy();

        RecyclerView again = shownList(Robolectric.buildActivity(DesktopNewsActivity.class).setup().get());
        AppDriver.idle(1000);
        assertFalse(hasAd((NewsListAdapter) again.getAdapter()));
        assertEquals("Headline", firstRowTag(again));
    }

    static RecyclerView shownList(DesktopNewsActivity desktop) throws Exception {
        final RecyclerView list = (RecyclerView) desktop.findViewById(R.id.rv);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        }));
        return list;
    }

    /**
     * Draws the window as the screen does, frame by frame while the given time passes, so that its
     * view animations run (the host lays windows out but doesn't draw them).
     */
    public static void drawFor(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        for (long time = 0; time < millis; time += 50) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
            AppDriver.idle(50);
        }
    }

    private static boolean hasAd(NewsListAdapter adapter) {
        for (NewsBean item : adapter.getItems()) {
            if (item.getAdModuleInfoBean() != null) {
                return true;
            }
        }
        return false;
    }

    /** The tag the list's first row shows, or "". */
    private static String firstRowTag(RecyclerView list) {
        for (TextView text : AppDriver.texts(list.getChildAt(0), null)) {
            if (text.getId() == R.id.tv_tag_headline || text.getId() == R.id.tv_tag_suggestion) {
                return text.getText().toString();
            }
        }
        return "";
    }
}
