/*
 * Base for fragments that hold RxJava subscriptions. Subclasses add each Subscription to the
 * shared list, and onDestroy unsubscribes those still active and empties the list. Two helpers
 * report the size of the activity's content view.
 */
package com.g3.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import rx.Subscription;

/**
 * 管理Rx、订阅续
 */
public abstract class BaseSubscriptionFragment extends Fragment {

    /**
     * Filled by subclasses; emptied only in onDestroy.
     */
    protected ArrayList<Subscription> subscriptions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so no pending callback reaches the fragment after it is
        // destroyed; null entries and already-ended subscriptions are skipped.
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription sub : subscriptions) {
                if (sub != null && !sub.isUnsubscribed()) {
                    sub.unsubscribe();
                }
            }
            subscriptions.clear();
        }
        super.onDestroy();
    }

    /**
     * Returns 0 when the fragment is detached, and also before the content view has been laid out.
     */
    protected int getContentWidth() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        } else {
            return activity.findViewById(android.R.id.content).getWidth();
        }
    }

    protected int getContentHeight() {
        Activity activity = getActivity();
        if (activity == null) {
            return 0;
        } else {
            return activity.findViewById(android.R.id.content).getHeight();
        }
    }
}
