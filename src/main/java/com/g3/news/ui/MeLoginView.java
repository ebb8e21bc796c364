/*
 * Profile header that shows either a signed-out layout or a signed-in layout with nickname and
 * avatar, depending on LoginState when refresh runs. The constructor inflates the layout into this
 * view, registers the two layouts as click targets and calls refresh once. Later changes to login
 * state appear only after another refresh call. Clicks open the login chooser when signed out, or
 * the account screen when signed in.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.AccountInfoActivity;
import com.g3.news.activity.LoginSelectActivity;
import com.g3.news.login.state.LoginState;
import com.g3.news.engine.image.ImageLoader;
import com.evrotia.commerce.util.StringUtils;

public class MeLoginView extends FrameLayout implements View.OnClickListener {

    private View notLoggedInLayout;
    private View loggedInLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    /**
     * The construction context, used both to start activities and for image loading.
     */
    private Context context;

    public MeLoginView(Context context) {
        this(context, null);
    }

    public MeLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.me_login_view_layout, this);
        bindViews();

        refresh();
    }

    private void bindViews() {
        notLoggedInLayout = findViewById(R.id.layout_not_login);
        loggedInLayout = findViewById(R.id.layout_login);
        avatarView = (ImageView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        notLoggedInLayout.setOnClickListener(this);
        loggedInLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Switching on layout ids is enough because bindViews registers this listener only on
            // these two layouts.
            case R.id.layout_not_login:
                LoginSelectActivity.start(context, 1);
                break;
            case R.id.layout_login:
                AccountInfoActivity.start(context);
                break;
            default:
                break;
        }
    }

    public void refresh() {
        if (LoginState.isLoggedIn()) {
            notLoggedInLayout.setVisibility(GONE);
            loggedInLayout.setVisibility(VISIBLE);
            String nickName = LoginState.getNickName();
            // A nickname that StringUtils.isEmpty treats as empty falls back to the default
            // nick_name string.
            nickNameView.setText(StringUtils.isEmpty(nickName)
                    ? NewsApplication.getInstance().getResources().getString(R.string.nick_name)
                    : nickName);
            // The avatar loads from the stored URL, with the default avatar shown as a placeholder
            // until it arrives.
            ImageLoader.with(context)
                    .load(LoginState.getAvatarUrl())
                    .placeholder(R.drawable.user_default_avatar)
                    .context(context)
                    .into(avatarView);
        } else {
            // Only visibility changes here; the nickname and avatar views keep their previous
            // content while hidden.
            notLoggedInLayout.setVisibility(VISIBLE);
            loggedInLayout.setVisibility(GONE);
        }
    }

}
