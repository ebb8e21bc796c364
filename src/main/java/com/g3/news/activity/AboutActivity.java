/*
 * Shows the app's About page, with the installed version, links to the policy pages, share and
 * ad-choice entries, and an update check. The check has two paths: a newer version code saved
 * earlier by a check turns the check-update label straight into a Google Play link, and otherwise
 * a click runs animateCheckUpdate, then a 2000 ms timer, then checkUpdate. checkUpdate fetches the
 * version info and shows showUpdateDialog. The timer field and the checkUpdateView and
 * updateProgress views are shared across these steps, and onDestroy cancels the timer.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.VersionInfo;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.AppUtils;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private String checkUpdateText;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final ImageButton back = (ImageButton) findViewById(R.id.back);
        TextView privacy = (TextView) findViewById(R.id.secretProtocol);
        TextView consult = (TextView) findViewById(R.id.userProtocol);
        TextView adChoice = (TextView) findViewById(R.id.ad_choice);
        TextView textEdition = (TextView) findViewById(R.id.edition);
        ImageButton share = (ImageButton) findViewById(R.id.share);
        updateProgress = (ProgressBar) findViewById(R.id.checkUpdateProgressbar);
        checkUpdateView = (TextView) findViewById(R.id.checkUpdate);

        // The stored online code defaults to 0 when no check has saved one, so the upgrade label
        // appears only after an earlier check recorded a higher code (e.g. stored 15, installed
        // 14).
        int onlineVersionCode = AppPreferences.getInstance().getInt("version_code_online", 0);
        int currentVersionCode = AppUtils.getVersionCode(getApplicationContext());
        // 检测到新版本，提示升级
        if (onlineVersionCode > currentVersionCode) {
            checkUpdateText = "Update New Version";
            checkUpdateView.setText(checkUpdateText);
            checkUpdateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openGooglePlay(AboutActivity.this);
                }
            });
        } else {
            // The label keeps the layout's own text in this case; only the newer-version branch
            // replaces it.
            checkUpdateText = checkUpdateView.getText().toString();
            checkUpdateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click that AppUtils.isFastDoubleClick flags is dropped, so a quick second
                    // tap does not start a second animation and timer.
                    if (!AppUtils.isFastDoubleClick()) {
                        animateCheckUpdate();
                    }
                }
            });
        }
        String versionText = "Version " + AppUtils.getVersionName(getApplicationContext());
        textEdition.setText(versionText);

        back.setOnClickListener(this);
        privacy.setOnClickListener(this);
        consult.setOnClickListener(this);
        share.setOnClickListener(this);
        adChoice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(AboutActivity.this, CopyrightActivity.class);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                AppUtils.shareApp(this);
                break;
            case R.id.secretProtocol:
                StatisticsManager.getInstance().reportEvent("about_privacy", "-1", "-1", "-1");
                intent.putExtra("url", "http://app.example/policy.html");
                intent.putExtra("back", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
                break;
            case R.id.userProtocol:
                intent.putExtra("url", "http://app.example/userPolicy.html");
                intent.putExtra("back", getResources().getString(R.string.terms_of_use));
                startActivity(intent);
                break;
            case R.id.ad_choice:
                Intent adIntent = new Intent(AboutActivity.this, BrowserActivity.class);
                adIntent.putExtra("URL", "https://m.facebook.com/ads/ad_choices");
                startActivity(adIntent);
                break;
        }
    }

    private ProgressBar updateProgress;
    private TextView checkUpdateView;

    /**
     * Squeezes the label horizontally to nothing around its centre while fading it to half opacity
     * over 500 ms. When the animation ends, the label is swapped for the progress bar and
     * checkUpdate is scheduled. Passing false to AnimationSet lets each animation keep its own
     * interpolator.
     */
    private void animateCheckUpdate() {
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling the label during the animation stops clicks from stacking further
                // runs.
                checkUpdateView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                checkUpdateView.setEnabled(true);
                checkUpdateView.setVisibility(View.INVISIBLE);
                updateProgress.setVisibility(View.VISIBLE);
                // Start the version check after a short delay
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the Timer's background thread, so checkUpdate is
                        // posted to the UI thread before it touches any views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkUpdate();
                            }
                        });
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        checkUpdateView.startAnimation(animationSet);
    }

    /**
     * Fetches the remote version info and compares its code with the installed one. A newer code
     * is persisted under the same preference key that onCreate reads, the label is turned into a
     * Play Store link, and the dialog is shown either way. onCompleted and onError both restore
     * the same visible, white, enabled label and hide the progress bar.
     */
    private void checkUpdate() {
        // A fully transparent colour hides the label's text while it keeps its place in the
        // layout.
        checkUpdateView.setTextColor(Color.parseColor("#00000000"));
        checkUpdateView.setEnabled(false);
        StatisticsManager.getInstance().reportEvent("set_update", null, "-1", "-1");
        // The subscription goes into the inherited subscriptions collection instead of being held
        // here.
        subscriptions.add(ApiClient.getInstance().fetchVersionInfo().subscribe(new Subscriber<VersionInfo>() {
            @Override
            public void onCompleted() {
                updateProgress.setVisibility(View.GONE);
                checkUpdateView.setVisibility(View.VISIBLE);
                checkUpdateView.setTextColor(Color.parseColor("#ffffffff"));
                checkUpdateView.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(AboutActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
                updateProgress.setVisibility(View.GONE);
                checkUpdateView.setVisibility(View.VISIBLE);
                checkUpdateView.setTextColor(Color.parseColor("#ffffffff"));
                checkUpdateView.setEnabled(true);
            }

            @Override
            public void onNext(VersionInfo versionInfo) {
                final int version = versionInfo.getVersionCode();
                int currentVersionCode = AppUtils.getVersionCode(NewsApplication.getAppContext());
                // For example, fetched 21 against installed 20 takes this branch; an equal or
                // lower code only reports that the version is current.
                if (version > currentVersionCode) {
                    showUpdateDialog(true);
                    AppPreferences.getInstance().saveInt("version_code_online", version);
                    checkUpdateView.setText("Update New Version");
                    checkUpdateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openGooglePlay(AboutActivity.this);
                        }
                    });
                } else {
                    showUpdateDialog(false);
                }
            }
        }));
    }

    /**
     * With a new version, the dialog offers UPDATE, which opens Google Play, and CANCEL, which
     * only closes it. Without one, it shows a single OK button that just dismisses.
     */
    private void showUpdateDialog(final boolean hasNewVersion) {
        String message = "This is the newest version";
        String positive = "OK";
        if (hasNewVersion) {
            message = "New update available in Google Play! Update now?";
            positive = "UPDATE";
        }
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.check_update_dialog)
                .create();
        dialog.setTitle("Update Top News");
        dialog.setMessage(message);
        dialog.setButton(android.app.AlertDialog.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (hasNewVersion) {
                    AppUtils.openGooglePlay(AboutActivity.this);
                }
            }
        });
        if (hasNewVersion) {
            dialog.setButton(android.app.AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
        }
        dialog.show();
    }

    /**
     * Starts this page from another activity and plays the slide-in-from-right transition that
     * finish later mirrors.
     */
    public static void start(Activity from) {
        from.startActivity(new Intent(from, AboutActivity.class));
        from.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onDestroy() {
        // A check still waiting for its delay or its answer shows no dialog once the page is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Because finish is overridden, every way out, including the back button in onClick, plays
        // the slide-out-to-right transition.
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    protected int getFinalPageType() {
        return 12;
    }

}
