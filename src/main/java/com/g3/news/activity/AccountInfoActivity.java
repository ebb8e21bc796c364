/*
 * Shows the signed-in user's nickname and avatar and lets them log out after a confirmation
 * dialog. onCreate calls LoginManager.init, wires the views, then fills them from LoginState.
 * Confirming logout shows a loading overlay and passes the activity to LoginManager.logout as its
 * LogoutCallback. onLogoutSuccess or onLogoutFailed then hides the overlay on the UI thread;
 * success also logs an event, sets RESULT_OK and closes the screen. While the overlay is visible
 * the back key does nothing.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.login.LoginManager;
import com.g3.news.login.callback.LogoutCallback;
import com.g3.news.login.state.LoginState;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.util.ToastUtils;
import com.evrotia.commerce.util.StringUtils;

public class AccountInfoActivity extends Activity implements View.OnClickListener, LogoutCallback {

    private TextView nickNameView;
    private ImageView avatarView;
    private View loadingLayout;
    private View logoutView;

    /**
     * A null context is ignored rather than used to launch the screen.
     */
    public static void start(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, AccountInfoActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity_layout);
        // LoginManager.init runs before LoginState is read, and the views are bound before
        // bindUserData, which writes into nickNameView and avatarView.
        requestUserInfo();
        initViews();
        bindUserData();
    }

    private void requestUserInfo() {
        LoginManager.init(this);
    }

    private void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avarat);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        loadingLayout = findViewById(R.id.loading_layout);
        // The overlay starts hidden; onBackPressed treats a visible overlay as a logout in
        // progress.
        loadingLayout.setVisibility(View.GONE);
        logoutView = findViewById(R.id.tv_logout);

        logoutView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void bindUserData() {
        String nickName = LoginState.getNickName();
        // An empty nickname from LoginState falls back to the generic account_nick_name string.
        nickNameView.setText(StringUtils.isEmpty(nickName) ? getString(R.string.account_nick_name) : nickName);
        String avatarUrl = LoginState.getAvatarUrl();
        ImageLoader.with(this).load(avatarUrl).placeholder(R.drawable.user_default_avatar).bind(this).into(avatarView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_logout:
                showLogoutDialog();
                break;
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed while the loading overlay is shown, so the screen can't close
        // mid-logout; the back view still calls finish directly.
        if (loadingLayout.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.account_log_out))
                .setMessage(getString(R.string.account_loss_information))
                .setPositiveButton(getString(R.string.account_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingLayout.setVisibility(View.VISIBLE);
                        // The activity itself is passed as the LogoutCallback, so the outcome
                        // arrives in onLogoutSuccess or onLogoutFailed.
                        LoginManager.logout(AccountInfoActivity.this);
                    }
                }).setNegativeButton(getString(R.string.about_cancel), null).create().show();
    }

    @Override
    public void onLogoutSuccess() {
        // The event is logged on the calling thread, while the UI changes are posted with
        // runOnUiThread because the callback's thread is not assumed.
        StatisticsManager.getInstance().logEvent("c000_logout", "-1", "-1", "-1", "-1", "-1", "-1");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingLayout.setVisibility(View.GONE);
                // RESULT_OK is set before finish so an activity that started this one for a result
                // learns that the user logged out.
                setResult(Activity.RESULT_OK);
                ToastUtils.show(getString(R.string.logout_success));
                finish();
            }
        });
    }

    @Override
    public void onLogoutFailed(final int errorCode, final Exception error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On failure the screen stays open with the overlay hidden, so the user can try
                // again.
                loadingLayout.setVisibility(View.GONE);
                ToastUtils.show(getString(R.string.logout_fail));
            }
        });
    }
}
