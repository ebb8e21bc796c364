package com.g3.news.engine;

import com.consent.sdk.core.manager.ConsentManager;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.privacy.sdk.collect.manager.DataCollectionManager;

/**
 * The privacy terms and what the user's privacy choices allow, as the consent and data
 * collection SDKs keep them.
 */
public class PrivacyConfig {

    private static final PrivacyConfig INSTANCE = new PrivacyConfig();

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The terms the privacy screen's dialog asks the user to agree to.
     */
    public String getDialogContent() {
        return NewsApplication.getAppContext().getString(R.string.dialog_terms_content);
    }

    /**
     * Restricted while the user has not agreed to the privacy terms.
     */
    public boolean isRestricted() {
        return !ConsentManager.getInstance().isAgreed();
    }

    /**
     * Ads limit their tracking while the user keeps data collection switched off.
     */
    public boolean isLimitedAdTracking() {
        return !DataCollectionManager.getInstance().isEnabled();
    }
}
