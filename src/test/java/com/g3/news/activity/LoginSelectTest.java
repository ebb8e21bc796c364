package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.login.state.LoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The login chooser, opened through its action: the sign-in SDK stand-in never signs in, so a
 * login ends as a cancel; the privacy policy words open the policy page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSelectTest {

    @Test
    public void aLoginIsCancelledAndThePolicyOpens() {
        Application app = RuntimeEnvironment.getApplication();
        LoginSelectActivity.startByAction(app, 1);
        assertTrue(LoginState.isLoginShowing());
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // The intent is started by action, so it is resolved through the package manager rather
        // than read from a component.
        assertEquals(LoginSelectActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<LoginSelectActivity> controller =
                Robolectric.buildActivity(LoginSelectActivity.class, intent).setup();
        LoginSelectActivity login = controller.get();
        login.findViewById(R.id.btn_facebook).performClick();
        assertEquals("Login cancelled", ShadowToast.getTextOfLatestToast());
        // The loading layer must be hidden again after the cancel, or the screen would stay
        // covered.
        assertEquals(View.GONE, login.findViewById(R.id.loading_layout).getVisibility());

        TextView policy = (TextView) login.findViewById(R.id.tv_team_or_privacy);
        // spans[0] is taken as the policy link, and the assertion below checks that its start and
        // end cover exactly those words.
        ClickableSpan[] spans = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals("Privacy Policy", policy.getText().subSequence(((Spanned) policy.getText()).getSpanStart(spans[0]),
                ((Spanned) policy.getText()).getSpanEnd(spans[0])).toString());
        // Calling onClick directly fires the span's handler without any touch on the text.
        spans[0].onClick(policy);
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CopyrightActivity.class.getName(), page.getComponent().getClassName());

        // The full lifecycle is run down to destroy, because that is the step expected to clear
        // the shared showing flag.
        controller.pause().stop().destroy();
        assertFalse(LoginState.isLoginShowing());
    }
}
