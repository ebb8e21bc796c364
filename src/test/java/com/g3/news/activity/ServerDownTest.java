/*
 * Points the app at a local port with nothing listening, so every request fails to connect. It
 * does this by swapping the news.server system property before the tests and restoring it after
 * them. One test submits feedback and waits for the error toast, then checks that the sent view
 * stays hidden and the content field keeps its text. The other pulls the desktop news list down
 * and checks that the failed refresh stops the spinner.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.baoyz.widget.PullRefreshLayout;
import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.desktop.DesktopNewsActivity;
import com.g3.news.activity.desktop.DesktopNewsTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

/**
 * With the news server out of reach: a feedback isn't shown as sent and keeps its text, and a pull
 * on the desktop news list ends its spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
    /**
     * The property's value from before the class ran, put back by serverBack.
     */
    private static String server;

    @BeforeClass
    public static void serverDown() throws Exception {
        server = System.getProperty("news.server");
        // Port 0 asks the system for a free port. The socket closes at the end of the try, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("news.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
    }

    @AfterClass
    public static void serverBack() {
        System.setProperty("news.server", server);
    }

    @Test
    public void aFeedbackThatFailsKeepsItsText() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("reader@example.org");
        ((EditText) feedback.findViewById(R.id.et_content)).setText("More food news, please");
        feedback.findViewById(R.id.btn_submit).performClick();

        // The failure shows as a toast; polling gives the failed request time to come back.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Network Error!".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(View.GONE, feedback.findViewById(R.id.submitted_layout).getVisibility());
        assertEquals("More food news, please", ((EditText) feedback.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void aFailedPullEndsTheDesktopSpinner() throws Exception {
        DesktopNewsActivity desktop = Robolectric.buildActivity(DesktopNewsActivity.class).setup().get();
        // Lets the first load settle before the pull.
        AppDriver.idle(500);
        PullRefreshLayout refresh = (PullRefreshLayout) desktop.findViewById(R.id.refresh_layout);
        AppDriver.pullDown(refresh);
        // Runs the pull's frames through DesktopNewsTest.drawFor with 1000 before the spinner is
        // checked.
        DesktopNewsTest.drawFor(desktop.getWindow().getDecorView(), 1000);
        AppDriver.idle(500);
        assertFalse(refresh.isRefreshing());
    }
}
