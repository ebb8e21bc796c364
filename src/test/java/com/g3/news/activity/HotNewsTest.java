package com.g3.news.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The hot news list, opened from "more" under the feed's hot block.
 */
@RunWith(RobolectricTestRunner.class)
public class HotNewsTest {
    private static final List<String> HOT = Arrays.asList("City marathon breaks its own record for runners",
            "The cat that learned to open the fridge", "Mars rover finds layered rock in an old lake bed");

    @Test
    public void moreUnderTheHotBlockListsTheServersHotNewsAndASecondVisitTheSavedOnes() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.showsTitle(main, HOT.get(0)));
        // The block's end comes after its three news, below the first screen.
        ((RecyclerView) AppDriver.currentPage(main).findViewById(R.id.scroll)).scrollToPosition(5);
        AppDriver.idle(200);
        AppDriver.clickText(AppDriver.currentPage(main), "More hot news");
        HotNewsActivity first = AppDriver.next(HotNewsActivity.class);
        assertTrue(showsHotNews(first));
        first.finish();

        // Within the query interval the list comes from what the first visit saved.
        assertTrue(showsHotNews(Robolectric.buildActivity(HotNewsActivity.class).setup().get()));
    }

    private static boolean showsHotNews(final Activity hot) throws Exception {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.titles(hot.getWindow().getDecorView()).equals(HOT);
            }
        });
    }
}
