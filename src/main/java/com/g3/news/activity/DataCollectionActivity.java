/*
 * Shows a data-collection switch whose checked state is read from DataCollectionManager, and turns
 * collection off only after the user confirms and the manager deletes all collected data. A tap
 * that turns the switch on changes only the local collectionEnabled flag here. A tap that turns it
 * off keeps the box checked and opens a confirmation dialog. Its positive button shows a loading
 * dialog and calls deleteAllData. The callback then either unchecks the box and tells
 * NewsApplication, or offers a retry that repeats the whole deletion.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.privacy.sdk.collect.manager.DataCollectionManager;
import com.privacy.sdk.collect.callback.delete.DataDeleteCallback;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.util.DialogUtil;

/**
 * 功能描述:数据收集开关界面
 */

public class DataCollectionActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private CheckBox switchBox;
    private TextView learnMoreView;

    /**
     * Mirrors the manager's state as last known on this screen; onClick uses it to tell an enable
     * tap from a disable tap.
     */
    private boolean collectionEnabled;

    public static void start(Activity activity) {
        // Any exception from startActivity is swallowed, so a failed launch leaves the caller on
        // its current screen.
        try {
            activity.startActivity(new Intent(activity, DataCollectionActivity.class));
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_collection);
        initViews();
    }

    private void initViews() {
        bindViews();
        loadSwitchState();
    }

    private void bindViews() {
        backView = findViewById(R.id.back);
        switchBox = (CheckBox) findViewById(R.id.cb_switch);
        learnMoreView = (TextView) findViewById(R.id.tv_learn_more);
        // setFlags replaces all of the paint's flags with the underline flag alone rather than
        // adding it to them.
        learnMoreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        backView.setOnClickListener(this);
        learnMoreView.setOnClickListener(this);
        switchBox.setOnClickListener(this);
    }

    private void loadSwitchState() {
        // Read once at creation; changes made elsewhere afterwards are not picked up until the
        // activity is recreated.
        collectionEnabled = DataCollectionManager.getInstance().isEnabled();
        switchBox.setChecked(collectionEnabled);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cb_switch:
                // By the time onClick runs the CheckBox has already toggled itself. On a disable
                // tap it is set back to checked and the dialog decides; on an enable tap the new
                // checked state stays and only the flag is updated.
                if (collectionEnabled) {
                    switchBox.setChecked(collectionEnabled);
                    showCloseDialog();
                } else {
                    collectionEnabled = true;
                }
                break;
            default:
                break;
        }
    }

    private void showCloseDialog() {
        DialogUtil.showConfirmDialog(this, getString(R.string.dialog_old_user_second_time_term_confirm_title), getString(R.string.dialog_close_permission_confirm_content), getString(R.string.dialog_close_permission_confirm_yes_btn), getString(R.string.dialog_close_permission_confirm_no_btn), new DialogUtil.DialogListener() {
            @Override
            public void onDialogConfirm(View view) {
            }

            @Override
            public void onDialogPositive() {
                // Only the positive button starts deletion; the other two callbacks leave the
                // switch on.
                deleteData();
            }

            @Override
            public void onDialogNegative() {
            }
        });
    }

    private void deleteData() {
        // 删除数据
        Dialog dialog = DialogUtil.showLoadingDialog(this);
        performDataDeletion(dialog);
    }

    private void performDataDeletion(final Dialog dialog) {
        DataCollectionManager.getInstance().deleteAllData(new DataDeleteCallback() {
            @Override
            public void onDataDeleted(final int code, final boolean success) {
                // The callback's thread is not assumed, so dialog and view work is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Success needs both a zero code and success true; for example, code 0
                        // with success false, or any non-zero code, leads to the retry dialog.
                        if (code == 0 && success) {
                            collectionEnabled = false;
                            switchBox.setChecked(false);
                            Toast.makeText(DataCollectionActivity.this, R.string.deleted_data_success, Toast.LENGTH_SHORT).show();
                            // The application-wide state is switched off only after the data is
                            // gone, together with unchecking the box.
                            NewsApplication.getInstance().updateDataCollectionState(false);
                        } else {
                            DialogUtil.showRetryDialog(DataCollectionActivity.this, new DialogUtil.DialogListener() {
                                @Override
                                public void onDialogConfirm(View view) {
                                    // Retry reruns deleteData, which shows a fresh loading dialog
                                    // before calling the manager again.
                                    deleteData();
                                }

                                @Override
                                public void onDialogPositive() {

                                }

                                @Override
                                public void onDialogNegative() {

                                }
                            });
                        }
                    }
                });

            }
        });
    }
}
