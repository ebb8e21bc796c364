// Stand-in for the consent SDK (the user's consent to the privacy terms): keeps the consent on the device only, sends nothing.
package com.consent.sdk.core.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.consent.sdk.core.callback.ConsentCallbacks;

public class ConsentManager {

    private static final String PREFS_NAME = "consent_sdk";
    private static final String KEY_AGREED = "agreed";

    private static final ConsentManager INSTANCE = new ConsentManager();

    /**
     * Whether the user came with a consent given earlier, as initialize found it.
     */
    private boolean mOldUser;

    public static ConsentManager getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        mOldUser = isAgreed();
    }

    public boolean isOldUser() {
        return mOldUser;
    }

    public boolean isAgreed() {
        return prefs().getBoolean(KEY_AGREED, false);
    }

    public void agree() {
        prefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    /**
     * Withdraws the consent; with nothing held anywhere else this succeeds at once.
     */
    public void revokeConsent(ConsentCallbacks.ResultListener listener) {
        prefs().edit().putBoolean(KEY_AGREED, false).apply();
        if (listener != null) {
            listener.onResult(0, true);
        }
    }

    /**
     * The SDK is called without a context; it keeps its data in the process's application.
     */
    private static SharedPreferences prefs() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
