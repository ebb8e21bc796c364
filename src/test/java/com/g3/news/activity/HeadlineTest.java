/*
 * Drives HeadlineActivity with two news items taken from the stub API's type-1 feed, passed in its
 * NEWS extra. Tapping a title should start NewsDetailActivity with that item and a FROM value of
 * 1. Opening the second row's menu and choosing its first entry should start NewsReportActivity.
 * That start should carry the row's news id, its list position and the channel name "Headline".
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The headline list a notification opens: its news open the detail page, and each item's menu
 * opens the report form for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadlineTest {

    @Test
    public void headlinesOpenTheirDetailAndTheMenuReportsAnItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<NewsBean> headlines = new ArrayList<>();
        // AppDriver.await blocks on the stub API call, so the list is built from the server's own
        // items. Only ids 1007 and 1009 are kept, in the order the feed returns them.
        for (NewsBean news : AppDriver.await(ApiClient.getInstance().fetchNewsByType(1, null)).getItems()) {
            if (news.getNewsId().equals("1007") || news.getNewsId().equals("1009")) {
                headlines.add(news);
            }
        }
        Intent intent = new Intent(app, HeadlineActivity.class);
        // The items go in as a parcelable list, and the activity builds its rows from this extra.
        intent.putParcelableArrayListExtra("NEWS", headlines);
        HeadlineActivity activity = Robolectric.buildActivity(HeadlineActivity.class, intent).setup().get();
        AppDriver.idle(300);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        assertFalse(AppDriver.texts(list, "Local team wins the cup final on penalties").isEmpty());

        // The detail check below expects id 1007, so this title is expected to belong to the first
        // kept item.
        AppDriver.clickText(list, "Election debate: the five questions that mattered");
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1007", ((NewsBean) detail.getParcelableExtra("NEWS")).getNewsId());
        // getIntExtra falls back to 0, so a missing FROM extra would fail this check instead of
        // passing unnoticed.
        assertEquals(1, detail.getIntExtra("FROM", 0));

        // findViewByPosition(1) is the second row, item 1009, and it is non-null only if the
        // layout has already laid that row out.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.news_menu).performClick();
        AppDriver.idle(300);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // Entry 0 of the dialog's list is taken as the report entry; performItemClick fires the
        // list's item listener without a touch.
        menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
        Intent report = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NewsReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1009", report.getStringExtra("report_news_id"));
        // Position 1 matches the row whose menu was opened, so the report can point back at that
        // row.
        assertEquals(1, report.getIntExtra("position", 0));
        assertEquals("Headline", report.getStringExtra("channel_name"));
    }
}
