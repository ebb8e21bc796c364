/*
 * Shows one news item: it reads the item and where it was opened from out of the launching Intent,
 * places a NewsDetailFragment in the layout, and routes all toolbar and bottom-bar taps through
 * one shared listener. The fragment renders the content and comments. The activity keeps the
 * toolbar state (the saved flag and clearMode) and runs the comment input screen, handing its
 * result to the fragment or to the draft store. readIntent must run before initViews, because the
 * views and the fragment read newsBean, fromSource and clearMode. A SwipeBackActivityHelper lets a
 * left-edge swipe close the page, and finish reports the saved state back to the caller.
 */
package com.g3.news.activity.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.BaseActivity;
import com.g3.news.activity.InputCommentActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.CommentDraft;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsDetailFont;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.Logger;
import com.g3.news.util.ViewAnimUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

import rx.Subscriber;

/**
 *资讯详情
 */
public class NewsDetailActivity extends BaseActivity {

    private NewsDetailFragment detailFragment;
    private RelativeLayout toolbar;
    private ImageButton backButton;
    private ImageButton saveButton;
    private ImageButton shareButton;
    private ImageButton moreButton;
    /**
     * True shows the reading view and false the web page; the web toggle button is selected
     * exactly when this is false. It starts from the item's detail type and is flipped by the
     * toggle through setClearMode.
     */
    public boolean clearMode = true;
    private NewsBean newsBean;
    private SwipeBackLayout swipeBackLayout;
    private SwipeBackActivityHelper swipeHelper;
    private int fromSource;
    private String channel;
    private ImageView webToggleButton;
    private TextView urlView;
    private PopupWindow morePopup;
    private View moreView;
    private int push_type;

    /**
     * One listener, switched on view id, serves the toolbar buttons, the bottom comment bar and
     * the font size item in the more popup.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.share:
                    detailFragment.onRefreshClick();
                    break;
                case R.id.save:                //收藏
                    // The saved flag is flipped and stored locally before the network call, so the
                    // button and the database show the new state whatever the server answers; the
                    // subscriber below ignores every callback.
                    newsBean.setSaved(!newsBean.isSaved());
                    NewsRepository.getInstance().saveNews(newsBean);
                    saveButton.setSelected(newsBean.isSaved());
                    // Shrinks to 80% about the centre for 100 ms, then reverses once, a press
                    // pulse of about 200 ms.
                    Animation animation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    animation.setDuration(100);
                    animation.setRepeatCount(1);
                    animation.setRepeatMode(Animation.REVERSE);
                    saveButton.startAnimation(animation);
                    // By now isSaved() already holds the new state, so a tap that saves the item
                    // passes false here.
                    ApiClient.getInstance().fetchUserFavorites(newsBean.getNewsId(), !newsBean.isSaved())
                            .subscribe(new Subscriber<NewsApi.CollectResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(NewsApi.CollectResult collectResult) {

                                }
                            });
                    // The event name follows the state after the flip.
                    if (newsBean.isSaved()) {
                        StatisticsManager.getInstance().upload518Basic("c000_save", newsBean.getNewsId(), "-1", "-1", "-1", "-1", "-1");
                    } else {
                        StatisticsManager.getInstance().upload518Basic("c000_save_cancel", newsBean.getNewsId(), "-1", "-1", "-1", "-1", "-1");
                    }
                    break;
                case R.id.web_toggle_btn:
                    setClearMode(!clearMode);
                    break;
                case R.id.more:
                    showMorePopup();
                    break;
                case R.id.tv_add_comment:
                    //打开评论框
                    openCommentInput();
                    break;
                case R.id.layout_comment:
                    //滚到评论区域
                    detailFragment.scrollToComments();
                    StatisticsManager.getInstance().upload518Basic("c000_remark_icon", "-1", "-1", "-1", "-1", "-1", "-1");
                    break;
                case R.id.fontSize:
                    showFontSizeDialog();
                    break;
            }
        }
    };

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The Intent must carry a "NEWS" item; readIntent and initViews use it without a null
        // check.
        newsBean = intent.getParcelableExtra("NEWS");
        fromSource = intent.getIntExtra("FROM", 0);
        push_type = intent.getIntExtra("push_type", 0);
        channel = intent.getStringExtra("CHANNEL");
        // Detail type 0 starts the page in clear mode; any other value starts with clearMode
        // false.
        clearMode = newsBean.getDetailType() == 0;
    }

    private void initViews() {
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        backButton = (ImageButton) findViewById(R.id.back);
        shareButton = (ImageButton) findViewById(R.id.share);
        moreButton = (ImageButton) findViewById(R.id.more);
        webToggleButton = (ImageView) findViewById(R.id.web_toggle_btn);
        webToggleButton.setSelected(!clearMode);
        saveButton = (ImageButton) findViewById(R.id.save);
        urlView = (TextView) findViewById(R.id.web_url);
        String url = newsBean.getArticleUrl().substring(newsBean.getArticleUrl().indexOf("//"));
        urlView.setText(url.substring(2, url.indexOf("/", 2)));

        // showInLocker comes from the base activity; the push message id is passed through to the
        // fragment unchanged.
        detailFragment = NewsDetailFragment.newInstance(newsBean, fromSource, channel, showInLocker, push_type, getIntent().getStringExtra("MSG_ID"));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, detailFragment).commit();
        // The helper is created after setContentView, and before getSwipeBackLayout, which reads
        // through it; onPostCreate completes its setup.
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        webToggleButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        findViewById(R.id.tv_add_comment).setOnClickListener(clickListener);
        findViewById(R.id.layout_comment).setOnClickListener(clickListener);
        saveButton.setSelected(newsBean.isSaved());

        // For partner 103 the bottom comment bar and its divider are hidden.
        if (newsBean.getPartnerId() == 103) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
            findViewById((R.id.bottom_divider)).setVisibility(View.GONE);
        }

        // Runs last, once fromSource, push_type and newsBean are set.
        trackEntry();
    }

    /**
     * 隐藏标题栏
     */
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * 隐藏地址栏和切换按钮
     */
    public void hideWebViews() {
        urlView.setVisibility(View.GONE);
        webToggleButton.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request started by openCommentInput. A null result does nothing. With "post"
        // true the text goes to the fragment. Otherwise it is kept as a draft for this news id,
        // which the next openCommentInput loads again.
        if (requestCode == 111 && data != null) {
            String text = data.getStringExtra("text");
            boolean post = data.getBooleanExtra("post", false);
            if (post) {
                detailFragment.postComment(text);
            } else {
                CommentDraft draft = new CommentDraft();
                draft.setNewsId(newsBean.getNewsId());
                draft.setContent(text);
                NewsRepository.getInstance().saveDraft(draft);
            }
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            int likeCount = data.getIntExtra("comment_like_count", 0);
            int replyCount = data.getIntExtra("comment_reply_count", 0);
            boolean likeComment = data.getBooleanExtra("comment_islike", false);
            boolean isDeleted = data.getBooleanExtra("comment_delete", false);
            int position = data.getIntExtra("comment_position", 0);
            detailFragment.updateComment(position, likeCount, replyCount, likeComment, isDeleted);
        }
    }

    public void showCommentPosted(boolean success) {
        TextView tvPosted = ((TextView) findViewById(R.id.tv_comment_posted));
        // true shows the success text, false the network error text; either way the tip slides in.
        tvPosted.setText(success ? R.string.comment_posted_successfully : R.string.network_error_please_try_again);
        ViewAnimUtils.playSlideTip(tvPosted);
    }

    /**
     * 添加布局到NewsDetailActivity界面中
     */
    public void addToRootView(View view) {
        ((ViewGroup) findViewById(R.id.root)).addView(view);
    }

    /**
     * 将一个在NewsDetailActivity添加的布局移除
     */
    public void removeFromRootView(View view) {
        ((ViewGroup) findViewById(R.id.root)).removeView(view);
    }

    /**
     * Shows the number passed in as a red badge on the comment icon, e.g. 5 shows "5". Zero or
     * less hides it with INVISIBLE, which keeps its space in the layout.
     */
    public void sendExitStats(int byScroll) {
        if (byScroll > 0) {
            findViewById(R.id.tv_comment_num).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_comment_num)).setText(String.valueOf(byScroll));
            findViewById(R.id.tv_comment_num).setBackgroundResource(R.drawable.bg_red_number);
        } else {
            findViewById(R.id.tv_comment_num).setVisibility(View.INVISIBLE);
        }
    }

    public void openCommentInput() {
        // A stored draft fills the input and is deleted at once; if the user leaves without
        // posting, onActivityResult stores the text again as a new draft.
        CommentDraft draft = NewsRepository.getInstance().getDraft(newsBean.getNewsId());
        Intent commentIntent = new Intent(this, InputCommentActivity.class);
        if (draft != null) {
            commentIntent.putExtra("text", draft.getContent());
            NewsRepository.getInstance().deleteDraft(newsBean.getNewsId());
        }
        startActivityForResult(commentIntent, 111);
        // Opens the input screen with no transition animation.
        overridePendingTransition(0, 0);
        StatisticsManager.getInstance().upload518Basic("t000_remark_edit", "-1", "-1", "-1", "-1", "-1", "-1");
    }

    /**
     * Unlike the save tap, this only changes the button and the in-memory item; nothing is stored
     * or sent to the server.
     */
    public void markSaved() {
        saveButton.setSelected(true);
        newsBean.setSaved(true);
    }

    /**
     * The popup view and window are built on first use and reused after that. The font size item's
     * selected state is set from clearMode only when the view is first inflated.
     */
    public void showMorePopup() {
        if (null == moreView) {
            moreView = LayoutInflater.from(this).inflate(R.layout.detail_more_popup_window, null);
            moreView.findViewById(R.id.fontSize).setOnClickListener(clickListener);
            moreView.findViewById(R.id.fontSize).setSelected(clearMode);
        }
        if (null == morePopup) {
            // 190 x 54 dp converted to pixels; focusable, so the popup takes focus while shown.
            morePopup = new PopupWindow(moreView, DensityUtil.dpToPx(this, 190.0F), DensityUtil.dpToPx(this, 54.0F), true);
            morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_bg));
            morePopup.setAnimationStyle(R.style.popup_window);
        }
        // Shown at the top right of the toolbar's window, pushed down by pop_window_margin.
        morePopup.showAtLocation(toolbar, Gravity.TOP | Gravity.RIGHT, 0, getResources().getDimensionPixelSize(R.dimen.pop_window_margin));
    }

    /**
     * Reached only from the font size item inside the popup, so morePopup already exists here. In
     * web mode the tap only dismisses the popup.
     */
    private void showFontSizeDialog() {
        morePopup.dismiss();
        if (clearMode) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
            View view = View.inflate(this, R.layout.seekbar_font_size, null);
            final TextView fontSize = (TextView) view.findViewById(R.id.tv_font);
            // The stored font size index is also the seek bar progress and the index into
            // names_font_size, so the bar's range must stay within that array.
            fontSize.setText(getResources().getStringArray(R.array.names_font_size)[NewsDetailFont.getInstance().getFontSize()]);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
            seekBar.setProgress(NewsDetailFont.getInstance().getFontSize());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Each change is applied at once through the fragment while the thumb moves,
                    // and the label follows.
                    detailFragment.setFontSize2(progress);
                    fontSize.setText(getResources().getStringArray(R.array.names_font_size)[progress]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            mBottomSheetDialog.setContentView(view);
            // When the page is shown over the lock screen, the sheet needs FLAG_SHOW_WHEN_LOCKED
            // too, or it would not appear there.
            if (showInLocker) {
                mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            mBottomSheetDialog.show();
            StatisticsManager.getInstance().upload468Basic("font_c000", "-1", "-1", "-1");
            StatisticsManager.getInstance().upload518Basic("c000_news_eaditfont", "-1", "-1", "-1", "-1", "-1", "-1");
        }
    }

    private void trackEntry() {
        // All four conditions must hold before both ads are preloaded: source not 0 or 3,
        // push_type not 4, partner 103.
        if (fromSource != 0
                && fromSource != 3
                && push_type != 4
                && newsBean.getPartnerId() == 103) {
            AdManager.getInstance().preloadExitFullScreenAd();
            AdManager.getInstance().preloadStartAd(this);
        }

    }

    public void setClearMode(boolean isClear) {
        // Only a real change updates the toggle button and the fragment; the log line runs on
        // every call.
        if (clearMode != isClear) {
            clearMode = isClear;
            webToggleButton.setSelected(!clearMode);
            detailFragment.setReadMode(clearMode);
        }
        Logger.logInfo("detailactivity", "isClear:" + clearMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so the input method references to this activity are cleared
        // last.
        AppUtils.clearInputMethodRefs(this);
    }

    @Override
    public void onBackPressed() {
        // For sources 1, 2 and 4, MainActivity is started before the page closes.
        if (fromSource == 1 || fromSource == 2 || fromSource == 4) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public void finish() {
        // Saved items return result code 1 with no data. Otherwise the code is 222, with the
        // launching Intent plus the news id under "id". The toolbar back button reaches this
        // through finish().
        if (newsBean.isSaved()) {
            setResult(1);
        } else {
            Intent intent = getIntent();
            intent.putExtra("id", newsBean.getNewsId());
            setResult(222, intent);
        }
        super.finish();
        // Set after super.finish() to choose the exit animation, sliding the page out to the
        // right.
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // Views not found in the content view are looked up through the swipe helper. Before the
        // helper exists, in the early part of initViews, only the normal lookup runs.
        if (v == null && swipeHelper != null) {
            return swipeHelper.findViewById(id);
        } else {
            return v;
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    @Override
    protected int getEnterType() {
        int enterType;
        // Any push_type wins, giving 1. Source 5 gives 4 for channel "LockerSearch" and 3
        // otherwise, and channel must be non-null then. Source 6 gives 5, source 4 gives 6, and
        // any other source gives the base value.
        if (push_type != 0) {
            enterType = 1;
        } else if (fromSource == 5) {
            if (channel.equals("LockerSearch")) {
                enterType = 4;
            } else {
                enterType = 3;
            }
        } else {
            enterType = fromSource == 6 ? 5 : fromSource == 4 ? 6 : super.getEnterType();
        }
        return enterType;
    }

    @Override
    protected int getFinalPageType() {
        int finalPageType;
        // Same order of checks as getEnterType: a push gives 13; source 5 gives 7 for
        // "LockerSearch", else 8; source 6 gives 10; any other source gives 6.
        if (push_type != 0) {
            finalPageType = 13;
        } else if (fromSource == 5) {
            finalPageType = channel.equals("LockerSearch") ? 7 : 8;
        } else {
            finalPageType = fromSource == 6 ? 10 : 6;
        }
        return finalPageType;
    }

    @Override
    protected boolean isEnterTimeTracked() {
        return true;
    }
}
