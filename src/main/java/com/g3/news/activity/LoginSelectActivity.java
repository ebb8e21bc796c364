/*
 * Presents the social login choices, drives LoginManager, and reacts to its LoginCallback events
 * by showing or hiding a loading overlay and toasting the outcome. Callers open the screen with
 * start, startForResult or startByAction, and each one passes the caller's tag under
 * "intent_from". onCreate registers this activity as the LoginManager callback before binding the
 * buttons, and each button starts a login with its own type number. onActivityResult forwards
 * results to LoginManager so that a login routed through another screen can complete. A successful
 * login reports its type, sets RESULT_OK and closes, and onDestroy releases LoginManager.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.login.LoginManager;
import com.g3.news.login.callback.LoginCallback;
import com.g3.news.login.state.LoginState;
import com.g3.news.util.Logger;
import com.g3.news.util.SpanUtil;
import com.g3.news.util.ToastUtils;
import com.tortetix.liveaccountsdk.data.AccountData;

import java.util.ArrayList;
import java.util.List;

public class LoginSelectActivity extends Activity implements View.OnClickListener, LoginCallback{

    private ImageView closeButton;
    private TextView googlePlusButton;
    private TextView twitterButton;
    private TextView facebookButton;

    private TextView teamOrPrivacyText;
    private View loadingLayout;

    public static void start(Context context,int from){
        if(null != context){
            Intent intent = new Intent(context,LoginSelectActivity.class);
            intent.putExtra("intent_from",from);
            context.startActivity(intent);
        }
    }

    /**
     * resultCode is used as the request code, so the caller's onActivityResult receives that
     * value, with RESULT_OK on a successful login.
     */
    public static void startForResult(Activity activity,int from,int resultCode){
        if(null != activity){
            Intent intent = new Intent(activity,LoginSelectActivity.class);
            intent.putExtra("intent_from",from);
            activity.startActivityForResult(intent,resultCode);
        }
    }

    /**
     * Starts the login screen through its action, unless it is already showing.
     * @param context
     * @param from
     */
    public static void startByAction(Context context,int from){
        // The showing flag is set only after startActivity returns. If starting throws, the error
        // is logged and the flag stays false, so a later call can try again. NEW_TASK allows a
        // context that is not an activity to start the screen.
        if(!LoginState.isLoginShowing()){
            try{
                Intent intent = new Intent("com.g3.news.ACTION_LOGIN");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_from",from);
                context.startActivity(intent);
                LoginState.setLoginShowing(true);
            }catch (Exception e){
                Logger.logError("LoginSelectActivity","startActivityByAction throw exception = " + e);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_guide);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not only on first creation, so returning from another screen
        // counts again.
        StatisticsManager.getInstance().uploadOperation("f000_login_me","-1","-1","-1","-1","-1","-1");
    }

    private void initContent() {
        // LoginManager must have its callback before any button can start a login, so the SDK is
        // set up before the views.
        initLoginSdk();
        initViews();
    }

    private void initLoginSdk() {
        LoginManager.init(this);
        LoginManager.setCallback((LoginCallback) this);
    }

    private void initViews(){
        closeButton = (ImageView) findViewById(R.id.iv_close);
        facebookButton = (TextView) findViewById(R.id.btn_facebook);
        twitterButton = (TextView) findViewById(R.id.btn_twitter);
        googlePlusButton = (TextView) findViewById(R.id.btn_googleplus);
        loadingLayout = findViewById(R.id.loading_layout);
        // Hidden at start. Its visibility also serves as the in-progress flag that onBackPressed
        // checks.
        loadingLayout.setVisibility(View.GONE);
        initPrivacyText();
        ((TextView) findViewById(R.id.tv_trends)).setText(String.format(getString(R.string.trends),getString(R.string.app_name)));
        closeButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googlePlusButton.setOnClickListener(this);
    }

    private void initPrivacyText(){
        teamOrPrivacyText = (TextView) findViewById(R.id.tv_team_or_privacy);
        SpanUtil.Builder privacy = SpanUtil.Builder.create();
        privacy.setText(getString(R.string.privacy_policy)).setTextColor("#64bff2").setBackgroundColor("#FFFFFFFF").setUnderline(false).setClickListener(new SpanUtil.ClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(LoginSelectActivity.this,CopyrightActivity.class);
                intent.putExtra("url","http://cdn.newsapp.example/privacy_policy.html");
                intent.putExtra("back",LoginSelectActivity.this.getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }
        });
        List<SpanUtil.Builder> builders = new ArrayList<>();
        builders.add(privacy);
        // The span is placed within the agree sentence. LinkMovementMethod is needed for the
        // span's click listener to receive taps.
        SpannableString string = SpanUtil.build(builders,getString(R.string.agree));
        teamOrPrivacyText.setText(string);
        teamOrPrivacyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onClick(View view) {
        if(null == view){
            return;
        }
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.btn_googleplus:
                // Each provider button passes its own type number to LoginManager.login. The
                // overlay appears when onLoginStart is called back.
                LoginManager.login(this,2);
                break;
            case R.id.btn_facebook:
                LoginManager.login(this,1);
                break;
            case R.id.btn_twitter:
                LoginManager.login(this,3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets LoginManager finish logins that return through an activity result.
        LoginManager.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the overlay is visible, that is, between onLoginStart and a result
        // callback, so the user cannot leave mid-login.
        if(loadingLayout.getVisibility() == View.GONE){
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginManager.release(this);
    }

    @Override
    public void onLoginStart() {
        loadingLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAccountData(AccountData idData, boolean isNewUser, int loginFrom) {

    }
    @Override
    public void onError(int errorCode, String msg) {
        // Every failure path hides the overlay, which lets back work again. Errors, failures and
        // login errors all show the same network message.
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showMessage(getString(R.string.network_disconnected));
    }

    @Override
    public void onLoginSuccess(AccountData newUserSuccessIdData, int loginFrom) {
        reportLoginType(loginFrom);
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showMessage(getString(R.string.login_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed(AccountData newUserFailedIdData, int loginFrom) {
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showMessage(getString(R.string.network_disconnected));
    }

    @Override
    public void onLoginError(int errorCode, String msg, int loginFrom) {
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showMessage(getString(R.string.network_disconnected));
    }

    @Override
    public void onLoginCancel(int loginFrom) {
        loadingLayout.setVisibility(View.GONE);
        ToastUtils.showMessage(getString(R.string.login_cancel));
    }

    /**
     * Types 2 and 3 are swapped in the reported tab: 2 is sent as "3" and 3 as "2". Only 1 keeps
     * its own number, and any other value reports nothing.
     */
    private void reportLoginType(int loginFrom){
        switch (loginFrom){
            case 1:
                StatisticsManager.getInstance().uploadOperation("c000_login_type","-1","-1","1","-1","-1","-1");
                break;
            case 2:
                StatisticsManager.getInstance().uploadOperation("c000_login_type","-1","-1","3","-1","-1","-1");
                break;
            case 3:
                StatisticsManager.getInstance().uploadOperation("c000_login_type","-1","-1","2","-1","-1","-1");
                break;
            default:
                break;
        }
    }
}
