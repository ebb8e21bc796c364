package com.g3.news.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The About screen's links: the policy pages open in CopyrightActivity, AdChoices in the in-app
 * browser.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutLinksTest {

    @Test
    public void thePolicyLinksAndAdChoicesOpenTheirPages() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.secretProtocol).performClick();
        CopyrightActivity policy = AppDriver.next(CopyrightActivity.class);
        assertEquals("http://app.example/policy.html", Shadows.shadowOf((WebView) policy.findViewById(R.id.mWebview)).getLastLoadedUrl());
        assertEquals("Privacy Policy", ((TextView) policy.findViewById(R.id.backName)).getText().toString());

        about.findViewById(R.id.userProtocol).performClick();
        CopyrightActivity terms = AppDriver.next(CopyrightActivity.class);
        assertEquals("http://app.example/userPolicy.html", Shadows.shadowOf((WebView) terms.findViewById(R.id.mWebview)).getLastLoadedUrl());
        assertEquals("Terms of Use", ((TextView) terms.findViewById(R.id.backName)).getText().toString());

        about.findViewById(R.id.ad_choice).performClick();
        // The browser is not created here; the intent is taken from the application's record of
        // started activities, and the page address is read from its "URL" extra.
        Intent adChoices = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), adChoices.getComponent().getClassName());
        assertEquals("https://m.facebook.com/ads/ad_choices", adChoices.getStringExtra("URL"));
    }
}
