/*
 * Collects feedback for the locker feature from four checkboxes, the last of which reveals a
 * free-text field. Submit joins the checked labels and the typed text into one message, uploads a
 * statistics event for each checked option, and sends the message through ApiClient. On success
 * the form is swapped for a result layout and the screen closes shortly after; on error a toast
 * appears and the form stays. Opening the screen uploads its own view event.
 */
package com.g3.news.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.CollectResult;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.util.Logger;

import rx.Subscriber;

public class LockerFeedbackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, ahead of any layout setup.
        applyLockerFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_feedback);

        CheckBox cb4 = (CheckBox) findViewById(R.id.cb_4);
        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the fourth option shows the text field; unchecking hides it again without
                // clearing its content.
                findViewById(R.id.et).setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        StatisticsManager.getInstance().createBuilder("f000_news_feedback").upload103();

        // On API 21 and above both blocks run: status translucency is set and then cleared, while
        // navigation translucency stays on and both bar colors are made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                CheckBox cb1 = (CheckBox) findViewById(R.id.cb_1);
                CheckBox cb2 = (CheckBox) findViewById(R.id.cb_2);
                CheckBox cb3 = (CheckBox) findViewById(R.id.cb_3);
                CheckBox cb4 = (CheckBox) findViewById(R.id.cb_4);
                // Example: with options 1 and 4 checked and "slow" typed, msg is "News Locker\n" +
                // label1 + "\n" + "slow", and events with values 1 and 4 are uploaded.
                String msg = "News Locker\n";
                if (cb1.isChecked()) {
                    msg += cb1.getText() + "\n";
                    sendExitStats(1);
                }
                if (cb2.isChecked()) {
                    msg += cb2.getText() + "\n";
                    sendExitStats(2);
                }
                if (cb3.isChecked()) {
                    msg += cb3.getText() + "\n";
                    sendExitStats(3);
                }
                if (cb4.isChecked()) {
                    EditText editText = (EditText) findViewById(R.id.et);
                    // The typed text is appended with no trailing newline, as the last part of the
                    // message.
                    msg += editText.getText();
                    sendExitStats(4);
                }

                Logger.logInfo("feedback", msg);
                // The result layout appears once the server has the feedback; on an error the form
                // stays.
                ApiClient.getInstance().sendFeedback("", msg).subscribe(new Subscriber<CollectResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Only a toast is shown; the form keeps its state, so the user can submit
                        // again.
                        Toast.makeText(LockerFeedbackActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CollectResult collectResult) {
                        handleResult(collectResult);
                    }

                    public void handleResult(CollectResult result) {
                        // Hides the form and shows the result layout.
                        findViewById(R.id.layout_edit).setVisibility(View.GONE);
                        findViewById(R.id.layout_result).setVisibility(View.VISIBLE);

                        // The screen closes 1500 ms after the server has the feedback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1500);
                    }
                });
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected boolean isCountedActivity() {
        // Returns false to BaseActivity for this screen.
        return false;
    }

    /**
     * Uploads one click event per checked option, with the option number 1 to 4 as value1.
     */
    private void sendExitStats(int type){
        StatisticsManager.getInstance().createBuilder("c000_news_feedback")
                .withValue1(String.valueOf(type)).upload103();
    }

}
