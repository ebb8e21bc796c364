/*
 * A feedback form that needs both a contact and a message, sends them through ApiClient, then
 * shows a submitted panel over the form. start opens it for a result with request code 2 and a
 * slide-in animation. finish is overridden, so every exit slides out to the right. A single
 * onClick, switching on the view id, handles back, taps on the background that hide the keyboard,
 * submit, and the return from the submitted panel to the form.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.util.DateUtils;

import rx.Subscriber;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private View contactEmptyHint;
    private EditText contactInput;
    private EditText contentInput;
    private View contentEmptyHint;
    private View submittedLayout;
    /**
     * Opens the screen for a result; the caller receives request code 2 in onActivityResult.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FeedBackActivity.class), 2);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        contactInput = ((EditText) findViewById(R.id.et_contact));
        contentInput = ((EditText) findViewById(R.id.et_content));
        contactEmptyHint = findViewById(R.id.tv_empty_contact);
        contentEmptyHint = findViewById(R.id.tv_empty_content);
        submittedLayout = findViewById(R.id.submitted_layout);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.tv_send_another_feedback).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.activity_feed_back).setOnClickListener(this);
        // A basic statistics event is uploaded each time the screen is created.
        StatisticsManager.getInstance().upload468Basic("set_back", "-1", "-1", "-1");
    }

    /**
     * Overriding finish applies the exit animation to every close, including the back view's
     * handler.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            // Tapping the root layout hides the soft keyboard.
            case R.id.activity_feed_back: {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;
            }
            case R.id.btn_submit: {
                String contactInfo = contactInput.getText().toString();
                String content = contentInput.getText().toString();
                // Contact is checked first. If it is blank, its hint shows and submission stops
                // without checking the message, whose hint is left as it was.
                if (DateUtils.isBlank(contactInfo)) {
                    contactEmptyHint.setVisibility(View.VISIBLE);
                    return;
                } else {
                    contactEmptyHint.setVisibility(View.INVISIBLE);
                }
                if (DateUtils.isBlank(content)) {
                    contentEmptyHint.setVisibility(View.VISIBLE);
                    return;
                } else {
                    contentEmptyHint.setVisibility(View.INVISIBLE);
                }
                // The submitted screen appears once the server has the feedback; on an error the
                // form keeps its text.
                ApiClient.getInstance().sendFeedback(contactInfo, content).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(FeedBackActivity.this, "Network Error!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((NewsApi.CollectResult) o);
                    }

                    // Only the message is cleared, so the contact stays filled in for another
                    // submission.
                    public void handleResult(NewsApi.CollectResult collectResult) {
                        submittedLayout.setVisibility(View.VISIBLE);
                        contentInput.setText("");
                    }
                });
                break;
            }
            // Hiding the panel shows the form again, with the message already emptied by a
            // successful send.
            case R.id.tv_send_another_feedback: {
                submittedLayout.setVisibility(View.GONE);
                break;
            }

        }
    }

}
