/*
 * Lets the user report a news item by ticking reasons and, optionally, typing free text, then
 * sends the report and announces which list item was reported. readIntentAndBindViews reads the
 * item's id and list location from the intent and hooks every checkbox to one listener. That
 * listener keeps selectedReasons in step with the ticked labels and enables submit only when
 * something is chosen. Submitting builds a NewsReportBody and subscribes to ApiClient.reportNews.
 * On a result, the activity closes, logs the chosen reasons and posts a sticky EventBus event, so
 * a screen that subscribes later still receives it.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.event.report.NewsReportEvent;
import com.g3.news.entity.event.report.RelatedNewsReportEvent;
import com.g3.news.entity.model.NewsReportBody;
import com.g3.news.util.Logger;
import com.g3.news.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class NewsReportActivity extends BaseActivity {

    private final static String TAG = NewsReportActivity.class.getSimpleName();

    private String newsId;
    private int position;
    private String channelName;
    private int pagerType;
    /**
     * Picks which event postReportEvent posts. itemPosition is read only when this is true and
     * otherwise stays 0.
     */
    private boolean fromRelatedNews;
    private int itemPosition;

    private EditText contentEdit;

    private CheckBox otherCheckBox;
    private TextView submitButton;
    /**
     * Holds the label text of each ticked reason box, in the order they were ticked. The "other"
     * box is never added.
     */
    private List<String> selectedReasons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_report);
        readIntentAndBindViews();
    }

    private void readIntentAndBindViews(){
        newsId = getIntent().getStringExtra("report_news_id");
        position = getIntent().getIntExtra("position",0);
        channelName = getIntent().getStringExtra("channel_name");
        pagerType = getIntent().getIntExtra("pager_type",0);
        fromRelatedNews = getIntent().getBooleanExtra("from_related_news", false);
        if (fromRelatedNews) {
            itemPosition = getIntent().getIntExtra("item_position", 0);
        }
        contentEdit = (EditText)findViewById(R.id.et_content);
        otherCheckBox = (CheckBox) findViewById(R.id.other);
        ((CheckBox)findViewById(R.id.reason1)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason2)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason3)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason4)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason5)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason6)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason7)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason8)).setOnCheckedChangeListener(reasonCheckedListener);
        ((CheckBox)findViewById(R.id.reason9)).setOnCheckedChangeListener(reasonCheckedListener);
        otherCheckBox.setOnCheckedChangeListener(reasonCheckedListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        submitButton = (TextView)findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * The exit animation slides this screen out to the right while the screen below keeps its
     * state.
     */
    private void closeActivity(){
        finish();
        overridePendingTransition(R.anim.keep_original_state,R.anim.out_to_right);
    }

    private void submitReport(){
        // Uses the same rule as updateSubmitState: with no reasons and "other" unticked, a toast
        // is shown and nothing is sent.
        if (selectedReasons.size() == 0 && !otherCheckBox.isChecked()) {
            ToastUtils.show(getString(R.string.report_not_null));
        } else {
            NewsReportBody body = new NewsReportBody();
            body.setPackageName(getPackageName());
            body.setNewsId(newsId);
            body.setOptions(selectedReasons);
            // The typed text is sent only while "other" is ticked. Otherwise moreReason is null,
            // even if text was entered earlier.
            body.setMoreReason(otherCheckBox.isChecked() ? contentEdit.getText().toString() : null);
            // Success handling runs from onNext, which casts the emitted item to Void. onCompleted
            // does nothing.
            ApiClient.getInstance().reportNews(body).subscribe(new Subscriber(){

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                    // On error the activity stays open with the selection intact, so the user can
                    // submit again.
                    ToastUtils.show(getString(R.string.report_error));
                }

                @Override
                public void onNext(Object o) {
                    onSubmitSuccess((Void)o);
                }

                private void onSubmitSuccess(Void aVoid) {
                    closeActivity();
                    ToastUtils.show(getString(R.string.report_successfully));
                    // With reasons A and B the tab is "A,B,text_area" when "other" is checked,
                    // else "A,B". With "other" unchecked, a trailing comma is deleted if the
                    // selection still holds a reason.
                    StringBuffer sb = new StringBuffer();
                    for (String reason : selectedReasons) {
                        sb.append(reason).append(",");
                    }
                    if (otherCheckBox.isChecked()) {
                        sb.append("text_area");
                    } else if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    Logger.logDebug(TAG, "tab : " + sb.toString());
                    StatisticsManager.getInstance().event("c000_news_report")
                            .setTab(sb.toString())
                            .upload();
                    postReportEvent();
                }
            });
        }
    }

    /**
     * Sticky posting keeps the last event available to subscribers that register after this
     * activity has finished.
     */
    private void postReportEvent() {
        if (fromRelatedNews) {
            EventBus.getDefault().postSticky(new RelatedNewsReportEvent(pagerType, channelName, position, itemPosition));
        } else {
            EventBus.getDefault().postSticky(new NewsReportEvent(pagerType, channelName, position));
        }
    }

    private CheckBox.OnCheckedChangeListener reasonCheckedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            CheckBox checkBox = (CheckBox) compoundButton;
            // default comes first in the source, but matching is by case value, so R.id.other
            // still reaches its own branch. Every other box adds or removes its label.
            switch (checkBox.getId()) {
                default:
                    if (isChecked) {
                        selectedReasons.add(checkBox.getText().toString());
                    } else {
                        selectedReasons.remove(checkBox.getText().toString());
                    }
                    break;
                case R.id.other:
                    // The text box is editable only while "other" is ticked. Unticking disables it
                    // but keeps its text.
                    contentEdit.setEnabled(isChecked);
                    if (isChecked) {
                        contentEdit.requestFocus();
                    }
                    break;
            }
            // Runs after every change, so the submit button always matches the current selection.
            updateSubmitState();
        }
    };

    private void updateSubmitState() {
        if (selectedReasons.size() == 0 && !otherCheckBox.isChecked()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    closeActivity();
                    break;
                case R.id.btn_submit:
                    submitReport();
                    break;
                default:
                    break;
            }
        }
    };
}
