/*
 * Builds NewsReportActivity with a news id, list position, channel name and pager type. It checks
 * that submit is disabled until the first reason is clicked. It then submits and waits for the
 * form to finish after the stub server accepts the report. A thank-you toast and a sticky
 * NewsReportEvent on the default EventBus must follow.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.entity.event.report.NewsReportEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The report form: submit stays off until a reason is checked; a report the server takes closes
 * the form, thanks the user and tells the list that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsReportTest {

    @Test
    public void aCheckedReasonIsReportedAndTheListIsTold() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsReportActivity.class)
                .putExtra("report_news_id", "1001").putExtra("position", 2)
                .putExtra("channel_name", "Headline").putExtra("pager_type", 101);
        final NewsReportActivity activity = Robolectric.buildActivity(NewsReportActivity.class, intent).setup().get();
        View submit = activity.findViewById(R.id.btn_submit);
        // Submit starts disabled, so a report without a reason cannot be sent.
        assertFalse(submit.isEnabled());

        activity.findViewById(R.id.reason1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The report reaches the server asynchronously, so the test polls for the form to finish
        // instead of checking at once.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        }));
        assertEquals("Thank you, the news was reported", ShadowToast.getTextOfLatestToast());
        // A sticky event stays on the bus after posting, so the opening list can receive it even
        // if it registers later.
        assertNotNull(EventBus.getDefault().getStickyEvent(NewsReportEvent.class));
    }
}
