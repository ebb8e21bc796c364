/*
 * Shows the detail page for one news item as the view side of NewsDetailContract. onViewCreated
 * reads the arguments packed by newInstance, builds a NewsDetailPresenter and binds it to the
 * news; content then arrives through the contract methods such as initContent, showHeader,
 * showArticle, showComments, showVideo and showGif. Two WebViews are created in code: webView in
 * webViewContainer, loaded through loadUrl, and contentWebView, which renders the article HTML and
 * calls back into JsBridge. A timed pull area, the comment list and its footer, related news, an
 * ad slot and the video or GIF players share the fragment's fields. Flags such as webPageLoaded,
 * pullAreaTimeUp, pullAreaCollapsed and hasMoreComments let callbacks that can arrive in either
 * order agree on what is shown.
 */
package com.g3.news.activity.detail;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.activity.AnotherPhotoViewActivity;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.activity.CommentReplyActivity;
import com.g3.news.activity.PhotoViewActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.adapter.CommentAdapter;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.fragment.BaseSubscriptionFragment;
import com.g3.news.data.NewsRepository;
import com.news.engine.DataManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.progress.ProgressTicker;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.FullscreenListener;
import com.g3.news.engine.video.ijkplayer.NewsGifPlayer;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;
import com.g3.news.engine.video.youtube.YoutubeListener;
import com.g3.news.engine.video.youtube.YoutubePlayer;
import com.g3.news.engine.web.NewsWebViewClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.BaseEntity;
import com.g3.news.entity.model.ArticleDetail;
import com.g3.news.entity.model.Gif;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsDetailFont;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.entity.model.Video;
import com.g3.news.ui.LoadingView;
import com.g3.news.ui.NewsDetailAdView;
import com.g3.news.ui.NewsLoadingView;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.HtmlBuilder;
import com.g3.news.util.Logger;
import com.g3.news.util.DateUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Display the detail page about news.
 *
 */
public class NewsDetailFragment extends BaseSubscriptionFragment implements NewsDetailContract.View {
    /**
     * Detail page for one news item. Nearly every view field stays null until initContent runs,
     * because the views are bound there and not in onCreateView. The host activity must be
     * NewsDetailActivity, since many methods cast getActivity() to it and any other host throws
     * ClassCastException.
     */
    private View rootView;
    /**
     * Total comment count as last passed to setCommentCount. showComments and setCommentCount
     * compare it with the number of loaded items to decide whether more pages exist.
     */
    private int commentCount;
    private NewsDetailPresenter presenter;
    private NewsBean news;

    private CommentAdapter<NewsComment> commentAdapter;
    private RecyclerView commentsView;
    private View commentFooterView;
    /**
     * Starts true and is only ever set to false in this class, by showComments, setCommentCount or
     * updateCommentFooter. Once false, the footer shows "no more" and nothing here turns paging
     * back on.
     */
    private boolean hasMoreComments = true;
    private boolean isGallery = false;
    /**
     * Taken from ARGS_IS_SHOW_READ_MORE. When true, loadAd skips the ad, the expand handler
     * reveals the read-more button, and isEmpty returns it so showNews adds the locker extra.
     */
    private boolean showReadMore;
    /**
     * Packs the six values under string keys, and onViewCreated reads them back with the same
     * keys, so a renamed key on one side silently yields a default (null, 0 or false) on the
     * other.
     */
    public static NewsDetailFragment newInstance(NewsBean news,
                                                 int from, String channelName,
                                                 boolean showReadMore, int pushType, String msgId) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_NEWS", news);
        args.putInt("ARGS_FROM", from);
        args.putString("ARGS_CHANNEL", channelName);
        args.putBoolean("ARGS_IS_SHOW_READ_MORE", showReadMore);
        args.putInt("ARGS_PUSH_TYPE", pushType);
        args.putString("ARGS_MSG_ID", msgId);
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logInfo("detailfragment", "oncreate..");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.news_detail_content, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When the page was opened with from equal to 1, the notification whose id is in the
        // activity intent's "notification_id" extra is cancelled; a missing extra cancels id 0.
        if(getArguments().getInt("ARGS_FROM")==1){
            NotificationManager nm = (NotificationManager)
                    getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(getActivity().getIntent().getIntExtra("notification_id", 0));
        }
        Bundle args = getArguments();
        news = args.getParcelable("ARG_NEWS");
        showReadMore=getArguments().getBoolean("ARGS_IS_SHOW_READ_MORE",false);

        // register here is paired with unregister in onDestroy. The presenter exists before
        // initContent can run, and initPullArea depends on it through shouldShowPullArea.
        presenter = new NewsDetailPresenter(this);
        presenter.register();
        presenter.bindNews(news, args.getInt("ARGS_FROM"),args.getString("ARGS_CHANNEL"),
                args.getInt("ARGS_PUSH_TYPE"), args.getString("ARGS_MSG_ID"));
    }

    @Override
    public void initContent() {
        // Partner id 103 sets isGallery, which makes onStop skip the ad exposure check.
        // hideLoading tests the same id again to hide the related news, comments, ad and like row.
        isGallery = (news.getPartnerId() == 103);
        // initWebView has to run first: it binds progressBar, and initPullArea, called from
        // initViews, changes that bar's visibility and progress.
        initWebView(rootView);
        initViews(rootView);

    }

    private RelativeLayout webViewContainer;
    private WebView webView;
    private void initWebView(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webViewContainer = (RelativeLayout) view.findViewById(R.id.webview_container);
        // The WebView is built with the application context rather than the activity and is not
        // part of the layout, so it gets a runtime id from its hash code before being added to
        // webViewContainer.
        webView = new WebView(getActivity().getApplicationContext());
        webView.setId(webView.hashCode());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        //set WebView
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //refresh images immediately
        settings.setLoadsImagesAutomatically(true);

        // The Callback passed in overrides nothing. Only onPageFinished is added on top of
        // NewsWebViewClient, to record that this page has finished loading.
        webView.setWebViewClient(new NewsWebViewClient(getActivity(),new NewsWebViewClient.Callback(){
        }) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webPageLoaded = true;
                // This pairs with the ProgressTicker callback. If the timer ran out first, the
                // page finishing here collapses the pull area and hides the loading view. If the
                // page finishes first, webPageLoaded lets the ticker hide the progress bar when it
                // reaches 1.0.
                if (pullAreaTimeUp&&!pullAreaCollapsed) {
                    collapsePullArea();
                    hideLoading();
                }

            }
        });

        // 滑动到内容 90% 以下时记为已读到底部
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: contentHeight 2000 at scale 1.5 gives 3000 px, and 90% of that is 2700.
                // With scrollY 1000 and a view height of 1800 the sum is 2800, which is above
                // 2700, so readToEnd becomes true and stays true.
                int scrollY = webView.getScrollY();
                if (scrollY + webView.getHeight()
                        > (int) (webView.getContentHeight() * webView.getScale() * 0.9f)) {
                    readToEnd = true;
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // handles taps normally; the listener only observes.
                return false;
            }
        });

        webViewContainer.addView(webView);

    }

    private ProgressBar progressBar;
    private View pullAreaController;
    private boolean readToEnd;
    private TextView siteNameView;

    private TextView creationTimeView;
    private boolean webPageLoaded;
    private LinearLayout smartView;
    private RelativeLayout pullArea;
    private ScrollView scrollView;
    private NewsDetailAdView adView;
    private ViewGroup adLayout;
    private boolean pullAreaTimeUp;
    /**
     * Binds every view the contract methods later touch, builds the comment list, sets up the pull
     * area, like and dislike row and click handlers, and finally asks for an ad. Any contract
     * method that reaches a view before this runs finds it null.
     */
    private void initViews(View view) {

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        readMoreExpandButton = rootView.findViewById(R.id.btn_read_more_expand);

        smartView = (LinearLayout) rootView.findViewById(R.id.smart_view);
        adView = (NewsDetailAdView)rootView.findViewById(R.id.newsDetailAdView);
        siteNameView = (TextView) view.findViewById(R.id.site_name);
        titleView = (TextView) view.findViewById(R.id.title);
        preLoadingView = (NewsLoadingView) view.findViewById(R.id.pre_loading_image);
        noNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network_layout);
        creationTimeView = (TextView) view.findViewById(R.id.creation_time);
        contentLayout = (LinearLayout) view.findViewById(R.id.content);
        relativeLayout = (LinearLayout) view.findViewById(R.id.relative_layout);
        relativeContainer = (LinearLayout) view.findViewById(R.id.relative_container);
        originalArticleView = (TextView) view.findViewById(R.id.original_article);
        videoContainer = (FrameLayout) view.findViewById(R.id.video_container);
        // A second WebView for the article body, also built on the application context with
        // JavaScript on. Its clients and the JsBridge interface are only attached in showArticle.
        contentWebView = new WebView(getActivity().getApplicationContext());
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentLayout.addView(contentWebView);
        articleTitleLayout = (LinearLayout) view.findViewById(R.id.article_title_layout);
        adLayout = (ViewGroup) view.findViewById(R.id.ad_layout);
        gifContainer = (FrameLayout) view.findViewById(R.id.gif_container);
        videoLayout = (ViewGroup) view.findViewById(R.id.video_layout);

        commentContainer = (ViewGroup) view.findViewById(R.id.comment_container);
        loadMoreCommentsView = (TextView) view.findViewById(R.id.load_more_comments);
        noMoreCommentsView = (TextView) view.findViewById(R.id.no_more_comments);
        commentsView = (RecyclerView) view.findViewById(R.id.comments);

        // The anonymous adapter only tells CommentAdapter where each comment's text and timestamp
        // come from. Item layout, header and footer handling stay in the adapter.
        commentAdapter = new CommentAdapter<NewsComment>(getActivity(), new ArrayList<NewsComment>(),
                new int[]{R.layout.item_comment}) {


            @Override
            public String getTextOf(NewsComment item) {
                return item.getContent();
            }

            @Override
            public long getTimeOf(NewsComment item, int position) {
                return item.getCommentTime();
            }
        };

        // Vertical scrolling is turned off in the layout manager, so the list does not scroll by
        // itself; scrollView moves the whole page, including the comments that scrollToComments
        // brings into view.
        commentsView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The footer is inflated without a parent, so its RecyclerView layout params are set by
        // hand. Id 101 is what routes a tap on it to the case 101 branch of clickListener, which
        // opens comment input.
        commentFooterView = LayoutInflater.from(getContext()).inflate(R.layout.comment_empty_layout, null);
        commentFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT));
        commentFooterView.setId(101);
        commentFooterView.setOnClickListener(clickListener);




        commentAdapter.setFooterView(commentFooterView);
        commentsView.setAdapter(commentAdapter);
        commentAdapter.setListener(commentClickListener);
        commentAdapter.setReplyListener(new CommentAdapter.CommentReplyListener<NewsComment>() {
            @Override
            public void onReply(NewsComment item, int position) {
                openCommentReply(item, position);
            }
        });
        // Deleting removes the row through deleteComment, calls ApiClient.reportComment with the
        // comment id, lowers the count by one through setCommentCount and uploads the delete
        // event.
        commentAdapter.setDeleteListener(new CommentAdapter.CommentDeleteListener<NewsComment>() {
            @Override
            public void onDelete(NewsComment item, int position) {
                deleteComment(item, position);
                ApiClient.getInstance().reportComment(item.getId());
                setCommentCount(commentCount - 1);
                StatisticsManager.getInstance().uploadEvent("t000_remark_delete",
                        "-1", "-1", "-1",
                        "-1", "-1", "-1");
            }
        });
        // The request sends the opposite of the item's current like flag. The like event is
        // uploaded only if item.isLike() is true when the check runs.
        commentAdapter.setLikeListener(new CommentAdapter.CommentLikeListener<NewsComment>() {
            @Override
            public void onLike(NewsComment item, int position) {
                ApiClient.getInstance().setCommentLike(item.getId(), !item.isLike());
                if(item.isLike()){
                    StatisticsManager.getInstance().uploadEvent("c000_remark_like",
                            item.getId(), "-1", "-1",
                            "-1", "-1", "-1");
                }

            }
        });

        commentsLoadingView = (LoadingView) view.findViewById(R.id.load_comments_progress);
        loadMoreCommentsView.setOnClickListener(clickListener);

        // Runs after presenter, progressBar and scrollView are set, since initPullArea reads all
        // three.
        initPullArea(view);

        userOperationLayout = (ViewGroup) view.findViewById(R.id.user_operation);
        likeButton = (ImageView) view.findViewById(R.id.like_btn);
        likeNumView = (TextView) view.findViewById(R.id.like_num);
        dislikeButton = (ImageView) view.findViewById(R.id.dislike_btn);
        dislikeNumView = (TextView) view.findViewById(R.id.dislike_num);
        likeButton.setOnClickListener(clickListener);
        likeNumView.setText(String.valueOf(news.getLikeNum()));
        dislikeNumView.setText(String.valueOf(news.getDislikeNum()));
        dislikeButton.setOnClickListener(clickListener);
        noNetworkLayout.setOnClickListener(clickListener);

        // Video and GIF items have no original-article link, so it is hidden for them. That also
        // keeps checkAdExposure from setting readToEnd through it.
        if (news.getVideo() != null || news.getGif() != null) {
            originalArticleView.setVisibility(View.GONE);
        }
        originalArticleView.setOnClickListener(clickListener);

        // Each touch on the outer scroll view rechecks ad and original-link exposure. Returning
        // false lets the ScrollView scroll as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
               checkAdExposure();
                return false;
            }
        });

        loadAd();
    }

    private LoadingView commentsLoadingView;

    private TextView loadMoreCommentsView;
    private TextView noMoreCommentsView;

    private ImageView scrollHand;
    private View viewMoreView;
    private boolean pullAreaCollapsed;

    private CheckBox collapseCb;

    private ProgressTicker progressTicker;
    private ViewGroup commentContainer;
    /**
     * 读取下拉区相关配置并做出响应的初始化操作
     *
     * @param view
     */
    private void initPullArea(View view) {
        // The pull area appears only when the presenter allows it and the article type is neither
        // 2 nor 3. Otherwise the area, its controller and the progress bar are hidden, and focus
        // moves to the scroll view.
        boolean pullAreaEnabled = presenter.shouldShowPullArea();

        pullArea = (RelativeLayout) view.findViewById(R.id.pull_area);
        pullArea.setOnClickListener(clickListener);

        pullAreaController = view.findViewById(R.id.pull_area_controller);

        if (!pullAreaEnabled|| news.getArticleType()==2||news.getArticleType()==3) {
            pullAreaController.setVisibility(View.GONE);
            pullArea.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            scrollView.requestFocus();
        } else {
            final int days = AppPreferences.getInstance().getInt("detail_pull_area_enable_valid_days", 0);
            final boolean alwaysEnable = AppPreferences.getInstance().getBoolean("detail_pull_area_enable", false);
            collapseCb = (CheckBox) view.findViewById(R.id.checkbox);
            // Example: if alwaysEnable is false and days is 7, the label reads "always enable
            // it(last 7 days)". If days is 0 or alwaysEnable is true, it is plain "always enable
            // it".
            String label = alwaysEnable ? "always enable it"
                    : days == 0 ? "always enable it" : "always enable it(last " + days + " days)";
            collapseCb.setText(label);
            collapseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // Checking the box saves how long the choice lasts: 999 by default, or the
                    // configured days when alwaysEnable is false and days is non-zero (e.g. 7). It
                    // also saves the current time and sets the enable flag. Unchecking does
                    // nothing.
                    int validDays = 999;
                    if (checked) {
                        collapsePullArea();
                        if (!alwaysEnable && days != 0) {
                            validDays = days;
                        }
                        AppPreferences.getInstance().saveInt("detail_pull_area_enable_valid_days", validDays);
                        AppPreferences.getInstance().saveLong("detail_pull_area_enable_time", System.currentTimeMillis());
                        AppPreferences.getInstance().saveBoolean("detail_pull_area_enable", true);
                        StatisticsManager.getInstance().createBuilder(alwaysEnable ?
                                "c000_news_secchoose_always" : "c000_news_choose_always").upload103();
                    }
                }
            });

            pullAreaController.setOnClickListener(clickListener);

            // Display time from preferences, 15 when unset, passed to ProgressTicker. The ticker
            // reports progress from 0 to 1.0, and start() begins the countdown right away.
            int showTime = AppPreferences.getInstance().getInt("detail_pull_area_show_time", 15);
            progressTicker = new ProgressTicker(new ProgressTicker.ProgressListener() {
                @Override
                public void onProgress(final float progress) {
                    // The view updates are posted through runOnUiThread, so they run on the main
                    // thread whichever thread the ticker calls onProgress on.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an exact 1.0 counts as time up. Any other value is shown as a
                            // percentage, e.g. 0.37 becomes setProgress(37). When time is up the
                            // header is hidden unless the area was already collapsed or
                            // setReadMode has run.
                            if (progress == 1.0f) {
                                pullAreaTimeUp = true;
                                if (webPageLoaded) {
                                    progressBar.setProgress(100);
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (!pullAreaCollapsed
                                        && !readModeChanged) {
                                    setHeaderVisible(false);
                                }
                            } else {
                                progressBar.setProgress((int) (progress * 100));
                            }
                        }
                    });
                }
            }, showTime).start();

            scrollHand = (ImageView) view.findViewById(R.id.scroll_hand);

            // The hand icon moves up 1.6 times its own height while fading out, over 1000 ms, with
            // the movement starting 80 ms after the fade.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.6f);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

            translateAnimation.setInterpolator(new DecelerateInterpolator());

            final AnimationSet set = new AnimationSet(false);

            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            set.addAnimation(alphaAnimation);
            set.addAnimation(translateAnimation);
            set.setDuration(1000);
            translateAnimation.setStartOffset(80);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Starting the same set again on each end makes the hint loop for as long as
                    // the view exists.
                    scrollHand.startAnimation(set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            scrollHand.startAnimation(set);
        }
    }

    /**
     * 收起下拉区
     */
    private void collapsePullArea() {
        // The liftup event is uploaded on every call, before the guard, so repeated taps report
        // more than once even though the collapse itself runs once.
        Logger.logInfo("pullarea", "pullarea has collapsed...");
        StatisticsManager.getInstance().createBuilder("c000_news_liftup").upload103();
        if (!pullAreaCollapsed) {
            pullAreaCollapsed = true;
            // Animates the top margin from 0 to minus the area's height over 500 ms, sliding the
            // area up out of view. Example: a 300 px area ends at margin -300.
            ValueAnimator va = ValueAnimator.ofInt(0, -pullArea.getHeight());
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pullArea.getLayoutParams();
                    layoutParams.setMargins(0, (Integer) valueAnimator.getAnimatedValue(), 0, 0);
                    pullArea.requestLayout();
                }
            });
            va.setDuration(500);
            va.start();
            pullAreaController.setClickable(false);
            // The collapsed flag is written back through NewsRepository.updateNews so it is kept
            // with the stored item. The controller stops taking clicks and the progress bar is
            // hidden.
            news.setPullAreaCollapsed(true);
            NewsRepository.getInstance().updateNews(news);
            progressBar.setVisibility(View.GONE);
            scrollView.requestFocus();
        }
    }

    private ViewGroup userOperationLayout;
    private ImageView likeButton;
    private TextView likeNumView;
    private ImageView dislikeButton;
    private TextView dislikeNumView;
    private boolean readModeChanged;
    /**
     * Set once the ad has been seen on screen. isAdShowing returns it, and it keeps
     * checkAdExposure from reporting the same ad twice.
     */
    private boolean adExposed=false;
    /**
     * Does nothing when showReadMore is true. Otherwise it shows an ad already cached by AdManager
     * if adView is not on screen, or only asks AdManager to preload one; this method never
     * displays the preloaded ad.
     */
    private void loadAd() {
        if (!showReadMore) {
            if (AdManager.getInstance().hasNewsDetailAd()) {
                if (!adView.isShown()) {
                    showAd(AdManager.getInstance().getNewsDetailAd());
                }
            } else {
                AdManager.getInstance().preloadNewsDetailAd();
            }

        }
    }

    /**
     * One listener shared by many views, dispatched on view id. Case 101 matches the id given to
     * the comment footer in initViews, and the back and more buttons only reach it once showVideo
     * has bound them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Hides the "load more" text and shows the spinner before asking the presenter for
                // the next page, so a second tap cannot land while the request is pending.
                case R.id.load_more_comments:
                    loadMoreCommentsView.setVisibility(View.GONE);
                    commentsLoadingView.setVisibility(View.VISIBLE);
                    presenter.loadMoreComments();
                    break;
                case 101:
                    ((NewsDetailActivity) getActivity()).openCommentInput();
                    break;
                case R.id.like_btn:
                    onLikeClick();
                    playLikeAnimation(likeButton);
                    break;
                case R.id.dislike_btn:
                    onDislikeClick();
                    playLikeAnimation(dislikeButton);
                    break;
                case R.id.pull_area:
                case R.id.pull_area_controller:
                    collapsePullArea();
                    break;
                case R.id.back:
                    finishView();
                    break;
                case R.id.more:
                    //showMenu
                    ((NewsDetailActivity) getActivity()).showMorePopup();
                    break;
                case R.id.no_network_layout:
                    //reload web page
                    presenter.reload();
                    break;
                // Tapping the original-article link calls setHeaderVisible(false) and uploads the
                // two source-tap statistics.
                case R.id.original_article:
                    setHeaderVisible(false);
                    StatisticsManager.getInstance().uploadOperation("c000_details_source",
                            "-1", "-1", "-1");
                    StatisticsManager.getInstance().uploadEvent("c000_news_tabtosource",
                            "-1", "-1", "-1",
                            "-1", "-1", "-1");
                    break;

                // This button is found and given this listener only in the JsBridge expand
                // handler, and only when showReadMore is true.
                case R.id.btn_read_more:

                    openMainActivity();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Passes the flag to the host activity's setClearMode. Like other activity calls here, it
     * needs NewsDetailActivity as host.
     */
    private void setHeaderVisible(boolean visible) {
        ((NewsDetailActivity) getActivity()).setClearMode(visible);
    }

    private ScaleAnimation likeAnimation;

    /**
     * One ScaleAnimation is built on first use and shared by both buttons: it shrinks the view to
     * 80% around its centre in 100 ms, then reverses once, for 200 ms in all.
     */
    private void playLikeAnimation(View v) {
        if (likeAnimation ==null){
            likeAnimation = new ScaleAnimation(1,0.8f,1,0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            likeAnimation.setDuration(100);
            likeAnimation.setRepeatCount(1);
            likeAnimation.setRepeatMode(Animation.REVERSE);
        }
        v.startAnimation(likeAnimation);
    }

    private ItemAdapter.OnItemClickListener<NewsComment> commentClickListener = new ItemAdapter.OnItemClickListener<NewsComment>() {
        @Override
        public void onItemClick(int position, NewsComment item, List<NewsComment> items) {
            openCommentReply(item, position);
        }
    };

    /**
     * The request is started on the activity with code 100, so the result goes to the activity's
     * onActivityResult, not this fragment's. The comment, news id and list position travel as
     * extras.
     */
    private void openCommentReply(NewsComment item, int position) {
        Intent intent = new Intent(getActivity(), CommentReplyActivity.class);
        intent.putExtra("news_comment", item);
        intent.putExtra("news_id", news.getNewsId());
        intent.putExtra("comment_position", position);
        getActivity().startActivityForResult(intent, 100);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    /**
     * commentPosition must still index the adapter's list; a position that is out of range after
     * other inserts or deletes throws. Removal also lowers the count, and the whole list is
     * redrawn either way.
     */
    public void updateComment(int commentPosition, int likeCount, int replyCount, boolean isLike,
                              boolean isDeleted) {
        if (isDeleted) {
            commentAdapter.getItems().remove(commentPosition);
            setCommentCount(commentCount - 1);
        } else {
            NewsComment newsComment = commentAdapter.getItems().get(commentPosition);
            newsComment.setLikeCount(likeCount);
            newsComment.setReplyCount(replyCount);
            newsComment.setLike(isLike);
        }
        commentAdapter.notifyDataSetChanged();
    }

    public void onLikeClick() {
        presenter.onLikeClick();
    }

    public void onDislikeClick() {
        presenter.onDislikeClick();
    }

    private LinearLayout articleTitleLayout;

    public void onRefreshClick() {
        presenter.share();
    }

    private ViewGroup videoLayout;
    private ImageView backButton;
    private ImageView moreButton;
    /**
     * Shows the smart view and hides the web view container. hideLoading reverses this.
     */
    @Override
    public void showLoading() {
        smartView.setVisibility(View.VISIBLE);
        webViewContainer.setVisibility(View.GONE);
    }

    /**
     * If the pull area is still open, it is hidden at once without collapsePullArea's animation,
     * and pullAreaCollapsed stays false. The progress bar reappears while the page in webView has
     * not finished loading.
     */
    @Override
    public void hideLoading() {
        if (smartView != null) {
            smartView.setVisibility(View.GONE);
        }
        if (!pullAreaCollapsed) {
            pullArea.setVisibility(View.GONE);
            pullAreaController.setVisibility(View.GONE);
        }
        if(!webPageLoaded){
            progressBar.setVisibility(View.VISIBLE);
        }

        // For partner id 103 the related news, comments, ad and like row are hidden, and the
        // activity hides its web views.
        if (news.getPartnerId() == 103) {
            relativeLayout.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);

            userOperationLayout.setVisibility(View.GONE);
            ((NewsDetailActivity) getActivity()).hideWebViews();
        }
        webViewContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void shareUrl(String url) {
        AppUtils.shareText(getActivity(),url);
    }

    private TextView titleView;
    private TextView originalArticleView;
    private LinearLayout contentLayout;
    private NewsLoadingView preLoadingView;
    private LinearLayout noNetworkLayout;
    @Override
    public void showHeader(String title, String source, String creationTime) {
        if(DateUtils.isBlank(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
        }

        siteNameView.setText("VIA "+source);
        creationTimeView.setText(creationTime);

        NewsDetailFont.getInstance().setFontSize(contentWebView,titleView,siteNameView,creationTimeView);

        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //取词统计
                StatisticsManager.getInstance().uploadOperation("word_c000","-1", "-1","-1");
                return false;
            }
        });
    }

    /**
     * Shows the sized placeholder image, turns off the smart view's scroll bar, and hides the
     * no-network and video sections while content loads.
     */
    @Override
    public void showLoadingContent() {
        showLoadingPlaceholder();
        smartView.setVerticalScrollBarEnabled(false);
        noNetworkLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the pull area, progress bar and placeholder and shows the no-network layout; tapping
     * it calls presenter.reload through clickListener.
     */
    @Override
    public void showNoNetwork() {
        pullArea.setVisibility(View.GONE);
        pullAreaController.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        preLoadingView.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
    }

    private FrameLayout gifContainer;
    private NewsGifPlayer gifPlayer;
    private NewsVideoPlayer videoPlayer;
    private FrameLayout videoContainer;
    private YoutubePlayer youtubePlayer;
    @Override
    public void hideProgress() {
        preLoadingView.setVisibility(View.GONE);
        presenter.loadMoreComments();
    }

    private WebView contentWebView;
    private LinearLayout relativeLayout;
    class JsBridge {
        @JavascriptInterface
        public void collapse() {
            getActivity().runOnUiThread(new Runnable() { // UI线程
                @Override
                public void run() {
                    originalArticleView.setVisibility(View.GONE);
                    // The article shows collapsed: the original-article link is hidden and the
                    // expand button appears. Tapping it hides the button, shows the read-more
                    // button when allowed, uploads the read-more stats and runs the expand script
                    // in the page.
                    readMoreExpandButton.setVisibility(View.VISIBLE);
                    readMoreExpandButton.setOnClickListener(new View.OnClickListener() { // expand
                        @Override
                        public void onClick(View view) {
                            // 原文按钮延迟出现
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    originalArticleView.setVisibility(View.VISIBLE);
                                }
                            }, 500);
                            readMoreExpandButton.setVisibility(View.GONE);
                            TextView readMoreView = (TextView) smartView.findViewById(R.id.btn_read_more);
                            if (showReadMore) {
                                readMoreView.setVisibility(View.VISIBLE);
                                readMoreView.setOnClickListener(clickListener);
                            }
                            StatisticsManager.getInstance().uploadOperation("c000_newsdetails_all",
                                    "-1", "-1", "-1");
                            StatisticsManager.getInstance().uploadEvent("c000_news_readmore",
                                    "-1", "-1", "-1",
                                    "-1", "-1", "-1");
                            contentWebView.loadUrl(HtmlBuilder.expandScript());
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void tapImageHandler(String link) {
            Logger.logInfo("javascriptlog", "img clicked...");
            // Passes the tapped image link to the presenter, which decides how to open it, for
            // instance through openPhotoView.
            presenter.openImage(link);
        }

        @JavascriptInterface
        public void log(String msg) {
            Logger.logInfo("javascriptlog", "js log:" + msg);
        }
    }

    @Override
    public void showArticle(ArticleDetail article) {
        // Images load unless the no-picture setting is on and Wi-Fi is off. Setting off: images
        // on. Setting on with Wi-Fi: images on. Setting on without Wi-Fi: images off.
        boolean isWifiConnected = true;
        if (AppPreferences.getInstance().getDefaultBooleanOnly(getString(R.string.key_no_pic))
                && !AppUtils.isWifiConnected(getActivity())) {
            isWifiConnected = false;
        }

        boolean isOfflineContentReady = AppPreferences.getInstance().isReadFlag();

        String html = HtmlBuilder.buildPage(article.getContent(), isWifiConnected,isOfflineContentReady);
        Logger.logInfo("javascriptlog", html);

        // When the article page finishes, the placeholder is hidden, comments start loading and
        // the collapse script is run in the page. JsBridge.collapse, registered below, is the
        // native entry point the page can call to show the expand button.
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
                contentWebView.loadUrl(HtmlBuilder.collapseScript());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean shouldOverride = false;
                // Any link starting with "http", which also covers "https", opens in
                // BrowserActivity, and returning true stops contentWebView from navigating away
                // from the article. Other schemes get the default handling.
                if (url.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                    shouldOverride = true;
                } else {
                    shouldOverride = super.shouldOverrideUrlLoading(view, url);
                }
                return shouldOverride;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.logInfo("webresource", "url:" + url);
                WebResourceResponse response = null;
                // Interception only logs the URL and returns the default response, so every
                // resource loads normally.
                response = super.shouldInterceptRequest(view, url);
                return response;
            }


        };
        this.contentWebView.setWebViewClient(client);
        this.contentWebView.setWebChromeClient(new WebChromeClient() {
                                      @Override
                                      public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                                          Logger.logInfo("webview", consoleMessage.message() + "," + consoleMessage.lineNumber()
                                                  + "," + consoleMessage.sourceId());
                                          return super.onConsoleMessage(consoleMessage);
                                      }
                                  }
        );
        this.contentWebView.addJavascriptInterface(new JsBridge(), "android");
        this.contentWebView.loadDataWithBaseURL("blarg://ignored", html, "text/html", "utf-8", "");
    }
    private View readMoreExpandButton;
    private LinearLayout relativeContainer;

    /**
     * Each item must have at least one image, because get(0) reads the first image's small URL.
     * Video items use the video row layout; the rest use the plain news row.
     */
    private void  addRelativeNews(List<NewsBean> relativeNews,boolean expand) {
        for (int i = 0; i < relativeNews.size(); i++) {
            final NewsBean news = relativeNews.get(i);


            RelativeLayout newsView = (RelativeLayout) View.inflate(getActivity(), R.layout.relative_news_item,
                    (null));

            if(news.getVideo()!=null){
                newsView=(RelativeLayout) View.inflate(getActivity(),R.layout.relative_video_item,null);
            }
            final TextView tv_title=(TextView) newsView.findViewById(R.id.tv_title);
            tv_title.setText(news.getTitle());

            TextView tv_time=(TextView)newsView.findViewById(R.id.tv_time);
            tv_time.setText(DateUtils.formatDate(news.getBehotTime()));

            TextView tv_site=(TextView)newsView.findViewById(R.id.tv_site);
            tv_site.setText(news.getSource());

            ImageLoader.create(getContext()).load(news.getImages().get(0).getSmallUrl()).into((ImageView) newsView
                    .findViewById
                    (R.id.iv));

            // An impression event with the news id is uploaded as each row is added, not when it
            // scrolls into view.
            StatisticsManager.getInstance().uploadOperation("relate_h000",
            news.getNewsId(),"-1","-1");
            // Tapping a row opens another NewsDetailActivity with FROM 3 and the presenter's
            // referrer as channel, marks the title selected and marks the item read through
            // DataManager.
            newsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("NEWS", news);
                    intent.putExtra("FROM", 3);
                    intent.putExtra("CHANNEL", presenter.getReferrer());
                    StatisticsManager.getInstance().uploadOperation("relate_c000",
                            news.getNewsId(),"-1","-1");
                    StatisticsManager.getInstance().uploadEvent("c000_news_rmmodule",
                            "-1", "-1", "-1",
                            "-1", "-1", "-1");

                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                    tv_title.setSelected(true);
                    DataManager.getInstance().markAsRead(news);
                }
            });

            relativeContainer.addView(newsView);
            // The last row's divider is hidden only when no "view more" row follows. Example: 5
            // items with expand false hide the 5th divider; with expand true all dividers stay.
            if(i==(relativeNews.size()-1)&&!expand){
                View divider=newsView.findViewById(R.id.divider);
                divider.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * 相关的可能用查看更多
         */
        if(expand){
            // The "view more" row is built once and reused. appendRelatedNews removes it before
            // adding the next batch, and it is added back at the end when expand is true again.
            if (viewMoreView==null){
                viewMoreView=
                    View.inflate(getActivity(), R.layout.relative_view_more,
                            null);
                viewMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.reloadRecommendations();
                    }
                });
            }

            relativeContainer.addView(viewMoreView);
        }
    }

    /**
     * A null list changes nothing, and an empty list hides the whole section. A non-empty list
     * clears the container, adds a title that depends on whether this news has a video, then the
     * rows, with hasRead passed as expand.
     */
    private void showRelativeNews(List<NewsBean> relativeNews, boolean hasRead) {
        if (relativeNews == null) {
            return;
        } else if (relativeNews.size() > 0) {
            relativeContainer.removeAllViews();
            TextView tvTitle = (TextView) View.inflate(getActivity(), R.layout.others_title, null);
            if (news.getVideo() == null) {
                tvTitle.setText(R.string.relative);
            } else {
                tvTitle.setText(R.string.relative_video);
            }
            relativeContainer.addView(tvTitle);

            addRelativeNews(relativeNews, hasRead);

        } else {
            relativeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * A null page means no more comments exist. Otherwise the page is appended, and paging stops
     * once loaded items reach the known count. Example: count 25 after pages of 10, 10 and 5.
     */
    @Override
    public void showComments(List<NewsComment> comments) {
        if (comments == null) {
            hasMoreComments = false;
        } else {
            commentAdapter.appendItems(comments);
            commentAdapter.notifyDataSetChanged();
            if (commentAdapter.getItems().size() >= commentCount && hasMoreComments) {
                hasMoreComments = false;
            }
        }
    }

    /**
     * The presenter is paused along with the article WebView and whichever players exist. Fields
     * that were never created stay null, hence the checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.pause();
        if (contentWebView != null) {
            contentWebView.onPause();
        }
        if (videoPlayer != null) {
            videoPlayer.pauseIfPlaying();
        }
        if (gifPlayer != null) {
            gifPlayer.pausePlayback();
        }
        if (youtubePlayer != null) {
            youtubePlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume();
        if (contentWebView != null) {
            // The YouTube player is paused in onPause, but only the article WebView, native video
            // and GIF are resumed here.
            contentWebView.onResume();
        }
        if (videoPlayer != null) {
            videoPlayer.resumeIfPaused();
        }
        if (gifPlayer != null) {
            gifPlayer.resumePlayback();
        }
    }

    @Override
    public void onStop() {
        // Gallery pages skip the final exposure check. Otherwise leaving the page gives an ad that
        // became visible without a touch one last chance to be reported.
        if (!isGallery) {
            checkAdExposure();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reading is reported and players and the ad are released only when the article has no
        // gallery (PhotoViewActivity reports a gallery itself).
        if (news.getGallery() == null) {
            presenter.uploadReadDuration();
            presenter.reportUserNews();
            presenter.saveLikeState();
            if (youtubePlayer != null) {
                youtubePlayer.release();
            }
            if (adView != null) {
                adView.releaseAd();
            }
            if (videoPlayer != null) {
                videoPlayer.stopPlayback();
            }
            if (gifPlayer != null) {
                gifPlayer.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker is stopped and the presenter unregistered whatever the article type. The
        // cleanup below runs only for articles without a gallery.
        if (progressTicker != null) {
            progressTicker.stop();
        }
        presenter.unregister();
        if (news.getGallery() == null) {
            presenter.unsubscribe();
            if (smartView != null) {
                smartView.removeAllViews();
            }
            if (webViewContainer != null) {
                // Each WebView is taken out of its container before destroy() is called on it.
                webViewContainer.removeAllViews();
                if (webView != null) {
                    webView.destroy();
                }
            }
            if (contentLayout != null) {
                contentLayout.removeAllViews();
                if (contentWebView != null) {
                    contentWebView.destroy();
                }
            }
        }
    }

    /**
     * images must really be an ArrayList, because the cast is needed to put it into the intent as
     * a parcelable list; any other List type throws ClassCastException.
     */
    @Override
    public void openPhotoView(String currentUrl, List<NewsImage> images) {

        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        ArrayList<? extends NewsImage> images2 = (ArrayList<? extends NewsImage>) images;
        intent.putParcelableArrayListExtra("data", images2);
        intent.putExtra("currentUrl", currentUrl);
        StatisticsManager.getInstance().uploadOperation("image_c000",
                "-1", "-1", "-1");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.entry, R.anim.exist);
    }

    @Override
    public void showRelatedNews(List<NewsBean> relatedNews, boolean hasRead) {
        smartView.setVerticalScrollBarEnabled(true);
        showRelativeNews(relatedNews, hasRead);
    }

    /**
     * Removes the reused "view more" row first, so the new rows follow the old ones and the row
     * can be added again at the end.
     */
    @Override
    public void appendRelatedNews(List<NewsBean> relativeNews,boolean expand) {
        relativeContainer.removeView(viewMoreView);
        addRelativeNews(relativeNews,expand);
    }

    /**
     * Loads into webView, the one in webViewContainer, not into the article's contentWebView.
     */
    @Override
    public void loadUrl(String s) {
        webView.loadUrl(s);
    }

    @Override
    public void finishView() {
        getActivity().finish();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // subscriptions is inherited from BaseSubscriptionFragment; this lets the presenter hand
        // its Rx subscriptions to the fragment.
        subscriptions.add(subscription);
    }

    @Override
    public void showMessage(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    @Override
    public void showError(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Picks a player from the video type: "native_encrypt" uses NewsVideoPlayer, "youtube" uses
     * YoutubePlayer, and any other type loads the origin URL in contentWebView. The text article
     * area and the activity toolbar are hidden first.
     */
    @Override
    public void showVideo(final Video video) {
        contentLayout.setVisibility(View.GONE);

        ((NewsDetailActivity) getActivity()).hideToolbar();
        contentWebView.setWebChromeClient(new WebChromeClient());

        String videoUrl = video.getOrigin();
        Logger.logInfo("video", videoUrl);
        if (video.getType().equals("native_encrypt")) {
            videoLayout.setVisibility(View.VISIBLE);
            // The subclass ties playback to the presenter's timing: start resumes it and reports
            // the duration scaled by 0.001 (e.g. 95000 becomes 95), and recording play time pauses
            // it.
            videoPlayer = new NewsVideoPlayer(getActivity()) {

                @Override
                protected void markPlayStart() {
                    super.markPlayStart();
                    presenter.resume();
                    presenter.onPlayProgress((int) (videoPlayer.getDuration() * 0.001));
                }

                @Override
                protected void recordPlayTime() {
                    super.recordPlayTime();
                    presenter.pause();
                }
            };

            videoPlayer.setVisibility(View.VISIBLE);
            // The data source and title come from the fragment's news, and the preview image is
            // its first image's full URL, so at least one image is required.
            videoPlayer.setDataSource(news.getVideo().getOrigin());
            videoPlayer.setVideoTitle(news.getTitle());

            ImageView preview = (ImageView) videoPlayer.findViewById(R.id.preview_img);
            ImageLoader.create(getContext()).load(news.getImages().get(0).getUrl()).into(preview);
            videoPlayer.refreshTitle();
            videoContainer.addView(videoPlayer);
        } else if (video.getType().equals("youtube")) {
            youtubePlayer = new YoutubePlayer(getActivity());

            // Once the player is ready, the video id is loaded from position 0. Progress values
            // are truncated to int before reaching the presenter.
            youtubePlayer.setPlaybackListener(new YoutubeListener() {
                @Override
                public void onReady() {
                    youtubePlayer.loadVideo(video.getId(), 0);
                }

                @Override
                public void onProgress(float progress) {
                    presenter.onPlayProgress((int) progress);
                }
            },false);

            // showExitFullscreen moves the player from videoContainer to the activity's root view
            // and forces landscape; showEnterFullscreen moves it back and forces portrait. A view
            // can have only one parent, hence the remove before each add.
            youtubePlayer.setFullscreenListener(new FullscreenListener() {
                @Override
                public void showExitFullscreen() {
                    videoContainer.removeView(youtubePlayer);
                    ((NewsDetailActivity) getActivity()).addToRootView(youtubePlayer);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                @Override
                public void showEnterFullscreen() {
                    ((NewsDetailActivity) getActivity()).removeFromRootView(youtubePlayer);
                    videoContainer.addView(youtubePlayer);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });

            videoLayout.setVisibility(View.VISIBLE);
            // Added at index 0, so it is drawn beneath any other children of the FrameLayout.
            videoContainer.addView(youtubePlayer, 0);
        } else {
            contentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    WebResourceResponse response = null;
                    InputStream ins = null;
                    // A request whose URL ends with this script path is served from the
                    // presenter's cached stream as JavaScript when one is available; every other
                    // request, or a cache miss, falls back to the network.
                    if (url.endsWith("news/script/pQCWnndt.js")) {
                        ins = presenter.getVideoCacheStream(getContext(), url);
                    }
                    if (ins != null) {
                        Logger.logInfo("webresource", "读取本地缓存");
                        response = new WebResourceResponse("text/javascript", "utf-8", ins);
                    } else {
                        response = super.shouldInterceptRequest(view, url);
                    }
                    return response;
                }
            });
            contentWebView.loadUrl(videoUrl);
        }

        // The back and more buttons get the shared click listener only here, so on non-video pages
        // they have no handler from this fragment.
        backButton = (ImageView) rootView.findViewById(R.id.back);
        moreButton = (ImageView) rootView.findViewById(R.id.more);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    @Override
    public void showGif(Gif gif) {
        contentLayout.setVisibility(View.GONE);
        Logger.logInfo("gif", "loadGif " + news.getNewsId());
        ((NewsDetailActivity)getActivity()).hideWebViews();
        String gifUrl = gif.getOrigin();

        gifContainer.setVisibility(View.VISIBLE);

        // Like the video player, the GIF player resumes presenter timing on start and pauses it
        // when play time is recorded. Its duration is passed unscaled.
        gifPlayer=new NewsGifPlayer(getContext()) {
            @Override
            protected void markPlayStart() {
                super.markPlayStart();
                presenter.resume();
                presenter.onPlayProgress(gifPlayer.getDuration());
            }

            @Override
            protected void recordPlayTime() {
                super.recordPlayTime();
                presenter.pause();
            }
        };

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        gifPlayer.setLayoutParams(params);
        gifContainer.addView(gifPlayer);
        gifPlayer.setDataSource(gifUrl);
        gifPlayer.startPlayback();
    }

    /**
     * Opens the main screen, posts an empty BaseEntity on the default EventBus for any subscriber,
     * then finishes the host activity.
     */
    public void openMainActivity() {
        Intent intent=new Intent(getContext(), MainActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);

        EventBus.getDefault().post(new BaseEntity());

        finishView();
    }

    @Override
    public boolean isAdShowing() {
        return adExposed;
    }

    @Override
    public boolean isEmpty() {
        // Returns showReadMore; showNews uses it to add the locker extra.
        return showReadMore;
    }

    /**
     * Sizes the placeholder to the screen width minus both paddings, with a fixed 1100:672 ratio.
     * Example: 1080 px width and 24 px padding give 1032 px wide and 1032 × 1100 / 672 ≈ 1689 px
     * high.
     */
    private void showLoadingPlaceholder() {
        preLoadingView.setVisibility(View.VISIBLE);
        int pictureWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.detail_padding) * 2;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) preLoadingView.getLayoutParams();
        params.width = pictureWidth;

        params.height = (int) (pictureWidth * 1100.0 / 672.0);
        preLoadingView.setLayoutParams(params);
    }

    /**
     * 广告和原文曝光检查
     */
    private void checkAdExposure() {
        if (adView == null) {
            return;
        }

        // 广告曝光
        if (adView.isShown()
                && adView
                .getLocalVisibleRect(new Rect(0, 0, getContentWidth(), getContentHeight()))) {
            com.evrotia.commerce.ad.bean.AdEvent adModuleInfoBean = adView.getAdModuleInfoBean();
            if (adExposed == false && adModuleInfoBean != null) {
                adExposed = true;
                StatisticsManager.uploadAdShow(adModuleInfoBean);
                AppPreferences.getInstance().setAdShowTimes(1);
                AdManager.getInstance().clearNewsDetailAdCache();
            }

        }

        // 原文曝光
        if (originalArticleView.isShown()
                && originalArticleView
                .getLocalVisibleRect(new Rect(0, 0, getContentWidth(),
                        getContentHeight()))) {
           readToEnd = true;
        }
    }

    /**
     * Setting readModeChanged stops the ticker from hiding the header when time runs out. Read
     * mode hides the progress bar; leaving it shows the bar again unless progress already reached
     * 100. The presenter is told either way.
     */
    public void setReadMode(boolean readMode) {
        Logger.logInfo("detailpullarea", "change read mode");
        readModeChanged = true;
        if (readMode) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (progressBar.getProgress() != 100) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        presenter.setLoading(readMode);
    }

    /**
     * Same as the font call in showHeader but with an explicit size, applied to the article
     * WebView and the three header texts.
     */
    public void setFontSize2(int size) {
        NewsDetailFont.getInstance().setFontSize(contentWebView,titleView,siteNameView,creationTimeView,size);
    }

    public void scrollToComments() {
        // ScrollView scrolls so that the focused child is on screen, which brings the comment
        // section into view.
        scrollView.requestChildFocus(commentContainer,commentContainer);
    }

    public void openImage(String imageUrl) {
        presenter.openImage(imageUrl);
    }

    public void postComment(String comment) {
        presenter.postComment(comment);
    }

    @Override
    public void shareWithImages(String text, List<NewsImage> images) {
        // The share sheet takes text only, so the images are not attached.
        shareUrl(text);
    }

    @Override
    public void showAd(com.evrotia.commerce.ad.bean.AdEvent adModuleInfoBean) {
        Logger.logInfo("GONews",
                "adModleInfoBean obj:"+adModuleInfoBean.hashCode());
        // Makes the ad slot visible before binding, so the ad view can be shown and checked for
        // exposure.
        adLayout.setVisibility(View.VISIBLE);
        adView.bindAdModule(adModuleInfoBean);
    }

    @Override
    public void showNews(NewsBean news) {
        // Opens the photo viewer with the whole news item as "gallery". The locker flag is added
        // only when isEmpty, that is showReadMore, is true.
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        intent.putExtra("gallery", news);
        if (isEmpty()) {
            intent.putExtra("intent_extra_key_is_show_in_locker", true);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.entry, R.anim.exist);
    }

    @Override
    public boolean isReadToEnd() {
        return readToEnd;
    }

    @Override
    public void openAnotherPhotoView(NewsBean news) {
        Intent intent = new Intent(getActivity(), AnotherPhotoViewActivity.class);
        intent.putExtra("NEWS", news);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.entry, R.anim.exist);
    }

    @Override
    public void setLikeCount(int likeNum) {
        likeNumView.setText(likeNum + "");
    }

    @Override
    public void setDislikeCount(int dislikeNum) {
        dislikeNumView.setText(dislikeNum + "");
    }

    @Override
    public void setLikeIcon(int resId) {
        likeButton.setImageResource(resId);
    }

    @Override
    public void setDislikeIcon(int resId) {
        dislikeButton.setImageResource(resId);
    }

    @Override
    public void showSaved() {
        ((NewsDetailActivity) getActivity()).markSaved();
    }

    @Override
    public void setCommentCount(int count) {
        // Whenever loaded items already cover the new count, paging stops and the footer is
        // redrawn. Example: count 3 with 3 rows loaded shows "no more". Each call also sends the
        // count to the activity's exit statistics.
        commentCount = count;
        if (commentAdapter.getItems().size() >= commentCount && hasMoreComments) {
            hasMoreComments = false;
            updateCommentFooter();
        }
        ((NewsDetailActivity) getActivity()).sendExitStats(count);
    }

    @Override
    public void addLocalComment(String commentId, String comment) {
        // Builds the posted comment on the device, from preferences and the device id, so it shows
        // without a reload. It goes at the top of the list and raises the count by one.
        NewsComment newsComment = new NewsComment();
        newsComment.setContent(comment);
        newsComment.setId(commentId);
        newsComment.setCommentTime(System.currentTimeMillis());

        NewsUser user = new NewsUser();
        user.setName(AppPreferences.getInstance().getString("USER_NAME", ""));
        user.setAvatar(AppPreferences.getInstance().getString("USER_AVATAR", ""));
        user.setUserId(DeviceUtils.getDeviceId(getContext()));

        newsComment.setUser(user);
        commentAdapter.insertItem(0, newsComment);
        commentAdapter.notifyDataSetChanged();
        // Shows "load more" before updateCommentFooter, which then sets the final footer state
        // from the list and hasMoreComments.
        loadMoreCommentsView.setVisibility(View.VISIBLE);
        updateCommentFooter();

        setCommentCount(commentCount + 1);

        ((NewsDetailActivity) getActivity()).showCommentPosted(true);
    }

    @Override
    public void onCommentPostFailed() {
        ((NewsDetailActivity) getActivity()).showCommentPosted(false);
    }

    /**
     * Removes by position only; comment is not used. The caller adjusts the count.
     */
    private void deleteComment(NewsComment comment, int position) {
        commentAdapter.getItems().remove(position);
        commentAdapter.notifyDataSetChanged();
        updateCommentFooter();
    }

    @Override
    public void updateCommentFooter() {
        // An empty list hides all three footer states and stops paging. Otherwise exactly one of
        // "load more" or "no more" is shown, depending on hasMoreComments, and the spinner is
        // always hidden.
        if (commentAdapter.isEmpty()) {
            loadMoreCommentsView.setVisibility(View.GONE);
            commentsLoadingView.setVisibility(View.GONE);
            noMoreCommentsView.setVisibility(View.GONE);
            hasMoreComments = false;
        } else {
            if (hasMoreComments) {
                commentsLoadingView.setVisibility(View.GONE);
                noMoreCommentsView.setVisibility(View.GONE);
                loadMoreCommentsView.setVisibility(View.VISIBLE);
            } else {
                commentsLoadingView.setVisibility(View.GONE);
                loadMoreCommentsView.setVisibility(View.GONE);
                noMoreCommentsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
