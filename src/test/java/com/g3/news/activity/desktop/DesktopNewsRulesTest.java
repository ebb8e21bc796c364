package com.g3.news.activity.desktop;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The desktop news list when its first load shows nothing: a pull still brings a page.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopNewsRulesTest {

    @Test
    public void aPullOnAnEmptyListShowsThePageItBrings() throws Exception {
        // opened again within five minutes, with no news stored
        AppPreferences.getInstance().saveLong("DESKTOP_NEWS_SHOW_TIME", System.currentTimeMillis());
        DesktopNewsActivity desktop = Robolectric.buildActivity(DesktopNewsActivity.class).setup().get();
        AppDriver.idle(1000);
        assertEquals(0, ((RecyclerView) desktop.findViewById(R.id.rv)).getChildCount());

        AppDriver.pullDown(desktop.findViewById(R.id.refresh_layout));
        DesktopNewsTest.drawFor(desktop.getWindow().getDecorView(), 1000);
        DesktopNewsTest.shownList(desktop);
    }
}
