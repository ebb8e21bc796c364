/*
 * Hosts a MeLoginView in a bare Activity and checks it first while signed out. It then sets an
 * account through LoginState and calls refresh() so the view shows the new state. Each click is
 * judged by the next activity the shadow application recorded, so the two starts are read in
 * order, one after each click.
 */
package com.g3.news.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.AccountInfoActivity;
import com.g3.news.activity.LoginSelectActivity;
import com.g3.news.login.state.LoginState;
import com.tortetix.liveaccountsdk.data.AccountData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The "Me" login view offers the login while no one is signed in, and the account once someone is.
 */
@RunWith(RobolectricTestRunner.class)
public class MeLoginViewTest {

    @Test
    public void itOpensTheLoginOrTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeLoginView view = new MeLoginView(host);
        host.setContentView(view);

        View prompt = view.findViewById(R.id.layout_not_login);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LoginSelectActivity.class.getName(), login.getComponent().getClassName());
        // Expects intent_from 1; reading back the default 0 would mean the extra was not set.
        assertEquals(1, login.getIntExtra("intent_from", 0));

        LoginState.setAccount(new AccountData("Ann", "http://cdn.example/media/avatar.png"));
        // refresh() is called after the account is set, so the view is updated before the
        // signed-in checks.
        view.refresh();
        // Once signed in, the prompt is hidden and the nickname comes from the account's first
        // field.
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals("Ann", ((TextView) view.findViewById(R.id.tv_nick_name)).getText().toString());
        view.findViewById(R.id.layout_login).performClick();
        Intent account = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), account.getComponent().getClassName());
    }
}
