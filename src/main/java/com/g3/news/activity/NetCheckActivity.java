/*
 * Runs a network check screen: a panel slides down, three dots pulse for 3 seconds, and then the
 * result replaces them. With no network an error and a Settings button appear; with network, a
 * network-status ad is shown if one has arrived through EventBus, otherwise a second timer shows a
 * connected message after 6 more seconds. The flags checking and finished decide which outcome
 * wins: an ad event shows the ad only after the first timer and before any result, and every
 * result, the stop button and the settings panel set finished so later timers do nothing.
 * onDestroy cancels pending timers and animations and unregisters from EventBus.
 */
package com.g3.news.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.AdItemWrapper;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DensityUtil;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetCheckActivity extends AppCompatActivity {

    private LinearLayout container;
    private TextView statusText;
    private TextView stopButton;
    private ImageView settingsButton;

    /**
     * True until the 3-second timer fires; an ad that arrives while it is true is only stored.
     */
    private boolean checking = true;
    /**
     * Set once any result, the settings panel or stop has taken over, so delayed runnables and
     * late ad events leave the screen alone.
     */
    private boolean finished = false;
    /**
     * Dots and their animators are kept so that clearDotAnimations can stop them when a result
     * replaces the container.
     */
    private List<View> dots = new ArrayList<>();
    private List<AnimatorSet> dotAnimators = new ArrayList<>();
    /**
     * Ad item delivered by onAdLoadFinish; null until an event of the matching type arrives.
     */
    private com.evrotia.commerce.ad.bean.AdEvent adManager;
    private Handler handler;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_status);
        // Registration comes before the ad request, so an ad event posted during the request still
        // reaches onAdLoadFinish.
        EventBus.getDefault().register(this);

        registerAdListener();

        initViews();
        startCheck();
        AppPreferences.getInstance().setAd6ShowTimes();
        StatisticsManager.getInstance().upload468Simple("f000_netcheck");
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.container);
        statusText = (TextView) findViewById(R.id.status);
        settingsButton = (ImageView) findViewById(R.id.settings);
        stopButton = (TextView) findViewById(R.id.stop);
        rootView = findViewById(R.id.netcheck_rooter);

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().upload468Simple("c000_netcheck_stop");
                // Removing the listener stops a second tap from starting another slide-out;
                // finished stops any pending result from drawing underneath.
                stopButton.setOnClickListener(null);
                slideOutRoot();
                finished = true;
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettings();
            }
        });
    }

    private void slideOutRoot() {
        // Moves the panel from its place to one full own height upward over 1000 ms; fillAfter
        // keeps it off-screen until finish() runs at the end.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootView.startAnimation(animation);
    }

    private void slideInRoot() {
        // The reverse of slideOutRoot: it starts one own height above and settles at its layout
        // position.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        rootView.startAnimation(animation);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Timeline examples: no network at 3 s shows the error; network plus an ad received at 2 s
     * shows the ad at 3 s; an ad received at 5 s is shown by onAdLoadFinish and the 9 s runnable
     * then skips; no ad by 9 s shows the connected message.
     */
    private void startCheck() {
        showChecking();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checking = false;
                if (!isNetworkAvailable() && !finished) {
                    showError();
                } else {
                    if (adManager != null && !finished) {
                        showAd();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (adManager == null && !finished) {
                                    showConnected();
                                }
                            }
                        }, 6000);
                    }
                }
            }
        }, 3000);

        slideInRoot();
    }

    private void showChecking() {
        statusText.setText(getString(R.string.network_connection_connecting));
        container.removeAllViews();
        // Full width and 52 dp tall; each dot takes 8 dp plus 6 dp margins on both sides, 20 dp in
        // all, so the row fits.
        setContainerLayout(-1, 52);

        for (int i = 0; i < 3; i++) {
            View dot = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 8),
                    DensityUtil.dpToPx(this, 8));
            params.setMargins(DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 6));
            dot.setLayoutParams(params);
            dot.setBackgroundResource(R.drawable.red_dot);
            animateDot(dot, i);
            container.addView(dot);
            dots.add(dot);
        }
    }

    private void animateDot(View view, int index) {
        // Each dot scales to 1.5x and back over 600 ms per half cycle without end; the start
        // delays of 0, 200 and 400 ms make the three dots pulse in a wave.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5F);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setStartDelay(index * 200);
        dotAnimators.add(animatorSet);
        animatorSet.start();
    }

    /**
     * Cancels the running animators and empties their list so they are not cancelled twice; the
     * dot views themselves stay in their list.
     */
    private void clearDotAnimations() {
        for (AnimatorSet animatorSet : dotAnimators) {
            animatorSet.cancel();
        }
        dotAnimators.clear();
        for (View dot : dots) {
            dot.clearAnimation();
        }
    }

    private void showConnected() {
        // Marks finished before redrawing, so a late ad event cannot replace this result.
        stopButton.setText("Close");

        finished = true;
        clearDotAnimations();

        container.removeAllViews();
        setContainerLayout(-1, 0);
        statusText.setText("Network connected!\nLet's enjoy the internet!");

        TextView button = createResultButton("Read Hot News");
        container.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen and closes this one.
                Intent intent = new Intent(NetCheckActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        StatisticsManager.getInstance().upload468Simple("f000_netcheck_newsresult");
    }

    private void showError() {
        stopButton.setText("Close");

        finished = true;
        clearDotAnimations();

        container.removeAllViews();
        setContainerLayout(-1, 0);
        statusText.setText("Network Error!");

        TextView button = createResultButton("Settings");
        container.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system settings screen and closes this one.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                finish();
            }
        });
        StatisticsManager.getInstance().upload468Simple("f000_netcheck_error");
    }

    private TextView createResultButton(String text) {
        TextView button = new TextView(this);
        // Full width and 38 dp tall, with 30 dp above and 25 dp below.
        LinearLayout.LayoutParams params = createLayoutParams(-1, 38);
        params.setMargins(0, DensityUtil.dpToPx(this, 30), 0, DensityUtil.dpToPx(this, 25));
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.network_news_btn_bg);
        button.setText(text);
        button.setTextSize(18f);
        button.setTextColor(Color.parseColor("#ccffffff"));
        return button;
    }

    private void setContainerLayout(int w, int h) {
        // Replaces the container's params each time, keeping it anchored below the status text
        // inside the RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(converSize(w), converSize(h));
        params.addRule(RelativeLayout.BELOW, R.id.status);
        container.setLayoutParams(params);
    }

    private LinearLayout.LayoutParams createLayoutParams(int w, int h) {
        return new LinearLayout.LayoutParams(converSize(w), converSize(h));
    }

    //0:wrap -1:fill_parent
    private int converSize(int hcn) {
        // Because 0 and -1 are reserved for these two cases, a literal 0 dp or -1 dp size cannot
        // be requested through this helper.
        if (hcn == 0) {
            return RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else if (hcn == -1) {
            return RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        return DensityUtil.dpToPx(this, hcn);
    }

    private void showAd() {
        this.finished = true;
        clearDotAnimations();

        container.removeAllViews();
        statusText.setText("Network connected! Let's enjoy the internet!");
        stopButton.setText("Close");

        setContainerLayout(-1, 0);

        // Inflated without a parent, so the layout's own root params are not applied until
        // addView.
        View adView = View.inflate(this, R.layout.network_ad_layout, null);

        // Branches on the value of adManager.getAdType(). For 2, only a first entry that is a NativeAd
        // gets bound.
        if (adManager.getAdType() == 2) {
            List<SdkAdSourceAdWrapper> list = adManager.getSdkAdSourceAdInfo().getAdViewList();
            if (list != null && list.size() > 0) {
                Object adObject = list.get(0).getAdObject();
                if (adObject instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) adObject;

                    AdManager.getInstance().bindFacebookNativeAd(nativeAd, adView );
                    StatisticsManager.getInstance().uploadAdShow(adManager);
                }
            }
        } else if (adManager.getAdType() == 0) {
            // A null or empty list here leaves the screen at once, before the view is added or
            // the ad is cleared.
            if (null == adManager.getAdInfoList() || adManager.getAdInfoList().isEmpty()) {
                finish();
                return;
            }
            final com.evrotia.commerce.ad.bean.AdInfoBean adItem = (com.evrotia.commerce.ad.bean.AdInfoBean) adManager.getAdInfoList().get(0);
            AdManager.getInstance().bindCommerceAdWithClick(adItem, adView, false);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppUtils.isFastClick()) {
                        return;
                    }
                    com.evrotia.commerce.ad.AdClickHandler.handleAdClick(NewsApplication.getAppContext(), adItem, "", null, false, false);
                    finish();
                }
            });
            StatisticsManager.getInstance().uploadAdShow(adManager);
        }
        // The layout is added and the stored network-status ad cleared whichever branch ran; only
        // the empty-list return skips both.
        container.addView(adView);
        AdManager.getInstance().clearNetworkStatusAd();
        StatisticsManager.getInstance().upload468Simple("f000_netcheck_adresult");
    }

    private void showSettings() {
        // Setting finished here keeps the pending timers from replacing the settings panel.
        this.finished = true;
        clearDotAnimations();

        // Disabled so a second tap cannot inflate the panel again.
        settingsButton.setEnabled(false);
        container.removeAllViews();
        statusText.setVisibility(View.GONE);
        setContainerLayout(-1, 0);
        stopButton.setText("Close");

        // With attachToRoot true, inflate returns the container itself, so the switch lookup
        // searches the whole container.
        View view = LayoutInflater.from(this).inflate(R.layout.network_settings, container, true);
        SwitchCompat switchView = (SwitchCompat) view.findViewById(R.id.settings_switch);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the user's choice as the default preference value and records that the
                // user set it; turning it off also uploads a close event.
                AppPreferences.getInstance().putDefaultBoolean(NewsApplication.getAppContext().getString(R.string.key_netcheck), b);
                AppPreferences.getInstance().saveBoolean("netcheck_setting_byuser", true);
                if(!b) {
                    StatisticsManager.getInstance().upload468Simple("t000_netcheck_close");
                }
            }
        });
        StatisticsManager.getInstance().upload468Simple("c000_netcheck_set");
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network, the check reports unavailable.
        return info != null ? info.isAvailable() : false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadFinish(AdItemWrapper adItemWrapper) {
        // Only events whose type is 4108 are taken; others are ignored. Delivery on the main
        // thread lets showAd update views directly.
        if (adItemWrapper.getType() == 4108) {
            adManager = adItemWrapper.getAdItem();
            if (!checking && !finished) {
                showAd();
            }
        }
    }

    @Subscribe
    public void onAdClick(PayloadItem payloadItem) {
        // Runs for every PayloadItem event posted while this screen is registered, reporting it
        // against the stored ad.
        StatisticsManager.uploadAdClick(adManager);
    }

    private void registerAdListener() {
        // The loaded ad comes back asynchronously as an AdItemWrapper event handled by
        // onAdLoadFinish.
        AdManager.getInstance().loadNetworkStatusAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes both delayed runnables, so neither fires against a destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        clearDotAnimations();
        EventBus.getDefault().unregister(this);
    }
}
