/*
 * Starts the Instagram login activity under Robolectric and checks the authorize URL its web view
 * loads, then hands the web view's client a denied redirect and checks that the activity finishes
 * cancelled with the error.
 */
package com.tortetix.liveaccountsdk.login.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Instagram sign-in page loads the authorization page; a redirect that carries an error ends
 * the sign-in with that error.
 */
@RunWith(RobolectricTestRunner.class)
public class InsLoginTest {

    @Test
    public void aDeniedAuthorizationEndsWithItsError() {
        // The authorize URL checked below is built from this client id and redirect URI, without
        // the secret.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InsLoginActivity.class)
                .putExtra("client_id", "client-1")
                .putExtra("client_secret", "secret")
                .putExtra("redirect_uri", "http://redirect.example/auth");
        InsLoginActivity login = Robolectric.buildActivity(InsLoginActivity.class, intent).setup().get();
        // Assumes the web view is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://api.instagram.com/oauth/authorize/?client_id=client-1"
                        + "&redirect_uri=http://redirect.example/auth&response_type=code",
                Shadows.shadowOf(web).getLastLoadedUrl());

        // Calls the client directly, as if the web view had navigated to the redirect.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://redirect.example/auth?error=access_denied&error_reason=user_denied"
                        + "&error_description=The+user+denied+your+request");
        // Runs work posted to the main looper, so a deferred finish or result is in place before
        // the checks.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = Shadows.shadowOf(login);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
        // Only the error and reason are matched; the description's text is not compared.
        assertTrue(shadow.getResultIntent().getSerializableExtra("error").toString()
                .contains("error=access_denied, reason=user_denied"));
    }
}
