/*
 * Signs an account in directly, opens the account screen from a bare activity, then confirms
 * logout in its dialog. It checks that the login state is cleared, a toast is shown, and the
 * screen finishes with RESULT_OK.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.login.state.LoginState;
import com.tortetix.liveaccountsdk.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screen shows the signed-in account and logs it out after asking.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

    @Test
    public void theAccountIsShownAndLoggedOut() {
        // Setting the account on LoginState gives the screen a signed-in user without any real
        // sign-in flow.
        LoginState.setAccount(new AccountData("Ann", "http://cdn.example/media/avatar.png"));
        // A bare Activity serves as the caller because start needs an activity to launch from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AccountInfoActivity.start(caller);
        AccountInfoActivity account = AppDriver.next(AccountInfoActivity.class);
        assertEquals("Ann", ((TextView) account.findViewById(R.id.tv_nick_name)).getText().toString());

        account.findViewById(R.id.tv_logout).performClick();
        // Nothing is logged out until the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, so the state, toast and result
        // can be checked afterwards.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginState.isLoggedIn());
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(account).getResultCode());
        assertTrue(account.isFinishing());
    }
}
