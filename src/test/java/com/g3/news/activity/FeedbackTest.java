/*
 * Sends feedback from the drawer, from a screen opened directly, and from the locker screen. It
 * checks each result as the stub server stores it. The server keeps every message sent during the
 * run, so each test reads the count before submitting and waits for it to grow by one. The test
 * then inspects the last message. feedback fetches the stored list for both the count and the
 * message.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Feedback, from the drawer and from the locker, as the server receives it; the host's device has no
 * ANDROID_ID, the app's user id on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void feedbackFromTheDrawerReachesTheServer() throws Exception {
        MainActivity main = AppDriver.startToMain();
        AppDriver.drawerItem(main, R.id.side_feedback);
        FeedBackActivity feedback = AppDriver.next(FeedBackActivity.class);
        // The count is taken before submitting because earlier tests in the run may already have
        // sent feedback.
        int sent = feedbackCount();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("reader@example.org");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More food news, please");
        feedback.findViewById(R.id.btn_submit).performClick();

        JsonObject message = lastFeedback(sent + 1);
        assertEquals("reader@example.org", message.get("contact").getAsString());
        assertEquals("More food news, please", message.get("content").getAsString());
        assertShown(feedback.findViewById(R.id.submitted_layout));
        // The content field is emptied once the feedback is sent.
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void feedbackWithoutAContactShowsItsHintAndSendsNothing() throws Exception {
        // Opened directly, without the main screen, through the open helper.
        FeedBackActivity feedback = open(FeedBackActivity.class);
        int sent = feedbackCount();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More food news, please");
        feedback.findViewById(R.id.btn_submit).performClick();
        // Nothing should reach the server, so a fixed idle stands in for waiting and the count
        // must be unchanged.
        AppDriver.idle(500);

        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_empty_contact).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.submitted_layout).getVisibility());
        assertEquals(sent, feedbackCount());
    }

    @Test
    public void lockerFeedbackSendsTheCheckedReasonsAndTheTextThenCloses() throws Exception {
        final LockerFeedbackActivity feedback = open(LockerFeedbackActivity.class);
        int sent = feedbackCount();
        CheckBox first = (CheckBox) feedback.findViewById(R.id.cb_1);
        first.performClick();
        feedback.findViewById(R.id.cb_4).performClick();
        ((EditText) feedback.findViewById(R.id.et)).setText("Too many alerts");
        feedback.findViewById(R.id.btn_submit).performClick();

        JsonObject message = lastFeedback(sent + 1);
        assertEquals("", message.get("contact").getAsString());
        // Content is "News Locker", the first box's label and the typed text, joined by newlines.
        // For example, a box labelled "X" gives "News Locker\nX\nToo many alerts".
        assertEquals("News Locker\n" + first.getText() + "\nToo many alerts", message.get("content").getAsString());
        assertShown(feedback.findViewById(R.id.layout_result));
        // After showing its result, the screen closes itself.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        }));
    }

    /**
     * Pauses the shadow choreographer, then creates, starts and resumes the activity on its own.
     */
    private static <T extends android.app.Activity> T open(Class<T> type) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The view shows once the app has the server's answer. */
    private static void assertShown(final View view) throws Exception {
        // isShown also needs every ancestor to be visible and attached, which is stricter than
        // checking the view's own visibility.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isShown();
            }
        }));
    }

    /** The last feedback the server has, once it has the given number. */
    private static JsonObject lastFeedback(final int count) throws Exception {
        // The wait needs the exact count, so extra messages arriving at once would not match. The
        // last entry is then taken as the newest.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return feedbackCount() == count;
            }
        }));
        JsonArray all = feedback();
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static int feedbackCount() throws Exception {
        // Each count fetches and parses the whole stored list from the server.
        return feedback().size();
    }

    private static JsonArray feedback() throws Exception {
        // A plain GET on the stub server's feedback path. The body is read as UTF-8, and anything
        // but a JSON array makes getAsJsonArray throw.
        URL url = new URL(System.getProperty("news.server") + "api/v1/feedback");
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonArray();
        }
    }
}
