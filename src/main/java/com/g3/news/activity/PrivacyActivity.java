/*
 * Asks the user to accept the privacy terms and handles a refusal through a chain of dialogs.
 * Agreeing records consent with ConsentManager, notifies the application, opens MainActivity when
 * no request code was passed, and returns RESULT_OK. Disagreeing shows a terms dialog, and
 * dismissing it leads to a second confirmation worded for old or new users. Confirming the refusal
 * there revokes consent and exits the app. For old users this happens only after the revoke
 * callback reports success, and a retry dialog appears otherwise.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.consent.sdk.core.callback.ConsentCallbacks;
import com.consent.sdk.core.manager.ConsentManager;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.PrivacyConfig;
import com.g3.news.util.DialogUtil;
import com.g3.news.util.WebUtil;

/**
 * Privacy consent screen
 *
 */
public class PrivacyActivity extends BaseActivity implements View.OnClickListener, DialogUtil.DialogListener{

    /**
     * The code is sent both as the request code and as the "request_code" extra, which
     * agreePrivacy reads to decide whether to open MainActivity.
     */
    public static void startForResult(Activity activity, int code) {
        try {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra("request_code", code);
            activity.startActivityForResult(intent, code);
        } catch (Exception e) {
            //忽略
        }
    }

    private TextView agreeButton;
    private TextView disagreeButton;
    private TextView policyButton;
  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    private void initViews() {
        bindViews();
        // The consent manager is initialised before any click can call agree or revoke consent.
        initSdk();
        refreshView();
    }

    private void bindViews() {
        agreeButton =  (TextView) findViewById(R.id.tv_agree);
        disagreeButton =  (TextView) findViewById(R.id.tv_disagress);
        policyButton = (TextView)findViewById(R.id.tv_privacy_policy);
        policyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        policyButton.setOnClickListener(this);
    }

    private void initSdk() {
    	ConsentManager.getInstance().initialize();
    }

    private void refreshView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                agreePrivacy();
                break;
            case R.id.tv_disagress:
               showExitDialog();
                break;
            case R.id.tv_privacy_policy:
                WebUtil.openUrl(this,"http://cdn.newsapp.example/statement.html");
                break;

        }
    }

    private void agreePrivacy() {
        ConsentManager.getInstance().agree();
        NewsApplication.getInstance().onPrivacyAgreed();
        // 0 is both the default and the value a plain start gives. A startForResult call with code
        // 0 also reaches this branch and opens MainActivity.
        if (getIntent().getIntExtra("request_code", 0) == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_key_from", 0);
            startActivity(intent);
        }
        setResult(RESULT_OK);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        finish();
    }

    private void showExitDialog() {
      DialogUtil.showTermsDialog(this,this,PrivacyConfig.getInstance().getDialogContent());
    }

    /**
     * Confirming in the first terms dialog agrees at once. Only dismissing it leads to the second
     * confirmation.
     */
    @Override
    public void onDialogConfirm(View view) {
        agreePrivacy();
    }

	@Override
	public void onDialogCancel() {
		
	}

	@Override
	public void onDialogDismiss() {
		showSecondConfirmDialog();
	}
	
	/**
	 * isOldUser selects the old-user or new-user wording for all four texts. Confirming agrees,
	 * and cancelling goes on to the refusal.
	 */
	private void showSecondConfirmDialog() {
		DialogUtil.showConfirmDialog(this, 
				getString((ConsentManager.getInstance().isOldUser()) ? R.string.dialog_old_user_second_time_term_confirm_title : R.string.dialog_new_user_second_time_term_confirm_title), 
				getString((ConsentManager.getInstance().isOldUser()) ? R.string.dialog_old_user_second_time_term_confirm_content : R.string.dialog_new_user_second_time_term_confirm_content), 
				getString((ConsentManager.getInstance().isOldUser()) ? R.string.dialog_old_user_second_time_term_confirm_yes_btn : R.string.dialog_new_user_second_time_term_confirm_yes_btn), 
				getString((ConsentManager.getInstance().isOldUser()) ? R.string.dialog_old_user_second_time_term_confirm_no_btn : R.string.dialog_new_user_second_time_term_confirm_no_btn), 
				new DialogUtil.DialogListener() {
					
					@Override
					public void onDialogConfirm(View view) {
						agreePrivacy();
					}
					
					@Override
					public void onDialogCancel() {
						onDisagreeConfirmed();
					}
					
					@Override
					public void onDialogDismiss() {	
					}
		});
	}

	private void onDisagreeConfirmed() {
		final Dialog dialog = DialogUtil.showLoadingDialog(PrivacyActivity.this);
		// Old users wait for the revoke result, which is passed to the UI thread because
		// handleResult works with dialogs. New users revoke without a listener and exit at once.
		if (ConsentManager.getInstance().isOldUser()) {
				ConsentManager.getInstance().revokeConsent(new ConsentCallbacks.ResultListener(){

					@Override
					public void onResult(final int code, final boolean isAgreed) {
						PrivacyActivity.this.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								handleResult(dialog,code,isAgreed);							
							}
						});
					}
					
				});
		}else{
			ConsentManager.getInstance().revokeConsent((ConsentCallbacks.ResultListener)null);
			if (dialog != null) dialog.dismiss();
			NewsApplication.getInstance().exitApplication(false);
			finish();
		}
	}

	private void handleResult(Dialog dialog,int resultCode, boolean isAgreed) {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Exits only when the result code is 0 and isAgreed is true. Any other combination shows a
		// retry dialog whose confirm runs onDisagreeConfirmed again.
		if(resultCode == 0 && isAgreed){
			NewsApplication.getInstance().exitApplication(true);
		}else{
			DialogUtil.showRetryDialog(PrivacyActivity.this,  new DialogUtil.DialogListener() {
				@Override
				public void onDialogConfirm(View view) {
					onDisagreeConfirmed();
				}
				
				@Override
				public void onDialogDismiss() {
					
				}
				
				@Override
				public void onDialogCancel() {
				}
			});
		}
		
	}

}
