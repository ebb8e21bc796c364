/*
 * Shows a cached ad over a video player: small over the paused frame, or large after the video
 * ends. The ad is torn down on close, replay, resume or ad click. Attaching a player through
 * either setter also registers the view on the default EventBus, and release undoes both and drops
 * the ad. The two show methods share ensureAdLoaded and createAdView and return false when
 * network, cache or view factory give nothing, so the caller can skip the overlay. isFullScreen
 * and isVideoEnded, set on each show, decide how full-screen switches rebuild the ad and whether
 * closing also leaves full screen.
 */
package com.g3.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.g3.news.R;
import com.g3.news.engine.PrivacyConfig;
import com.g3.news.engine.ad.AdCacheManager;
import com.g3.news.engine.ad.AdViewFactory;
import com.g3.news.engine.ad.NativeAdManager;
import com.g3.news.engine.abtest.ABTestConfigEngine;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.VideoStateListener;
import com.g3.news.engine.video.youtube.YoutubePlayer;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.entity.event.FbDiluteAdLoadedEvent;
import com.g3.news.util.AppSchedulers;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.Logger;
import com.g3.news.util.DeviceUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * 视频页的视频贴片广告容器
 */

public class VideoPageAdView extends FrameLayout implements View.OnClickListener,
        VideoStateListener, NewsVideoPlayer.PlayerListener {

    private NewsVideoPlayer newsVideoPlayer;
    private YoutubePlayer youTubePlayerView;
    /**
     * The ad being shown; once taken from the cache it is reused by later pause and end displays
     * until release clears it.
     */
    private com.evrotia.commerce.ad.bean.AdEvent adInfo;

    private boolean isFullScreen;  // 视频是否正在全屏播放
    private boolean isVideoEnded; // 视频自然播放结束

    private ImageView btnReplay;
    private TextView endCloseText;
    private ImageView btnFullToggle;
    private View topShade;
    private View bottomShade;

    private Subscription countdownSubscription; // 视频播放结束后自动关闭广告的倒计时

    public VideoPageAdView(Context context) {
        this(context, null);
    }

    public VideoPageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that touches on the overlay's empty areas are consumed by it rather than
        // passed on to views behind it.
        this.setClickable(true);
    }

    public void setNewsVideoPlayer(NewsVideoPlayer player) {
        this.newsVideoPlayer = player;
        newsVideoPlayer.addListener(this);
        // The registration check lets both setters run without EventBus rejecting a second
        // registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setYouTubePlayerView(YoutubePlayer player) {
        this.youTubePlayerView = player;
        youTubePlayerView.addListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public com.evrotia.commerce.ad.bean.AdEvent getAdModuleInfoBean() {
        return adInfo;
    }

    /**
     * Returns the view to a hidden, empty state. Views are removed, bus and player listeners
     * dropped, the ad cleared and any countdown stopped. Ad-click and loaded-ad events only arrive
     * again after a player setter re-registers.
     */
    public void release() {
        Logger.logDebug("VideoPageAdView", "ad view release");

        removeAllViews();
        setVisibility(View.GONE);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (newsVideoPlayer != null) {
            newsVideoPlayer.removeListener(this);
            newsVideoPlayer = null;
        }
        if (youTubePlayerView != null) {
            youTubePlayerView.removeListener(this);
            youTubePlayerView = null;
        }

        adInfo = null;
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
    }

    /**
     * @param fullScreen 视频是否全屏
     *                   暂停时显示贴片广告。返回false则不显示贴片广告
     */
    public boolean onVideoPause(boolean fullScreen) {
        Logger.logDebug("VideoPageAdView", "onVideoPause. isFullScreen： " + fullScreen);
        // The network is checked first, so no cached ad is consumed while offline.
        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        if (!ensureAdLoaded()) {
            return false;
        }
        View targetView = createAdView(false, fullScreen);
        // A null view returns before the current children are removed.
        if (targetView == null) {
            return false;
        }

        isFullScreen = fullScreen;
        isVideoEnded = false;

        removeAllViews();
        // Shrinks the ad to 60% over a black backdrop at alpha 0xb3, about 70% opacity.
        targetView.setScaleX(0.6f);
        targetView.setScaleY(0.6f);
        setBackgroundColor(0xb3000000); // 暂停状态调暗
        addView(targetView);
        // The close and resume buttons are added after the parent's next layout pass, while the
        // layout's own end-state buttons and shades are hidden at once, leaving only the ad and
        // the posted buttons.
        addCloseAndResumeButtons(isFullScreen);
        hideViews(endCloseText, btnFullToggle, btnReplay, topShade, bottomShade);
        showNativeAds();
        return true;
    }

    /**
     * @param fullScreen 视频是否全屏
     *                   视频播放结束后显示贴片广告，并开始倒计时，结束后自动关闭
     */
    public boolean onVideoEnd(boolean fullScreen) {
        Logger.logDebug("VideoPageAdView", "onVideoEnd. isFullScreen： " + fullScreen);

        if (!DeviceUtils.isNetworkAvailable(getContext())) {
            return false;
        }
        if (!ensureAdLoaded()) {
            return false;
        }

        isFullScreen = fullScreen;
        isVideoEnded = true;

        removeAllViews();
        View targetView = createAdView(true, isFullScreen);
        if (targetView == null) {
            return false;
        }

        // startCountdown does nothing when the layout has no end_close text or a countdown is
        // already running.
        startCountdown();
        showNativeAds();
        return true;
    }

    // 保证广告数据不为空，没有时从缓存获取
    private boolean ensureAdLoaded() {
        // Takes the cached ad and removes it from the cache; an ad already held is reused without
        // touching the cache.
        if (adInfo == null) {
            Logger.logDebug("VideoPageAdView", "mAdModuleInfoBean == null, 从缓存获取广告");
            adInfo = AdCacheManager.getInstance().getCachedAdInfo();
            if (adInfo == null) {
                Logger.logDebug("VideoPageAdView", "没有缓存广告");
                return false;
            } else {
                AdCacheManager.getInstance().removeCachedAd();
            }
        }
        return true;
    }

    // 没有广告数据时返回null
    private View createAdView(boolean isEnded, boolean isFullScreen) {
        View targetView = null;
        if (adInfo == null || adInfo.getModuleConfig() == null) {
            return null;
        }

        // The full-screen layout is chosen from the flag passed in, not from the field, because
        // the field may not be updated yet on the pause path.
        int layoutId = isFullScreen ? R.layout.video_page_adview_full : R.layout.video_page_adview;
        ABTestConfigEngine.getInstance();
        int limitedTracking;
        if (PrivacyConfig.getInstance().isLimitedAdTracking()) {
            ABTestConfigEngine.getInstance();
            limitedTracking = 1;
        } else {
            limitedTracking = 0;
        }
        // 4112 is the same request code used for the secondary native ads and checked on incoming
        // bus events.
        targetView = AdViewFactory.getInstance().createView(adInfo,
                new AdViewFactory.LayoutConfig.Builder(layoutId).build(),
                this,
                isEnded,
                true,
                4112,
                limitedTracking
        );
        if (targetView != null) {
            setVisibility(View.VISIBLE);
            // These lookups return null when the chosen layout lacks that view, and every helper
            // that later touches them checks for null first.
            endCloseText = (TextView) targetView.findViewById(R.id.end_close);
            btnReplay = (ImageView) targetView.findViewById(R.id.btn_replay);
            btnFullToggle = (ImageView) targetView.findViewById(R.id.full_toggle);
            topShade = targetView.findViewById(R.id.top_shade);
            bottomShade = targetView.findViewById(R.id.bottom_shade);

            updateFullToggleIcon();
            setClickListener(endCloseText, btnReplay, btnFullToggle);
        } else {
            setVisibility(View.GONE);
        }

        return targetView;
    }

    private void showNativeAds() {
        // 显示辅图广告
        if (NativeAdManager.getInstance().hasAds(4112)) {
            List<NativeAd> ads = NativeAdManager.getInstance().getAds(4112);
            NativeAdManager.getInstance().bindAds(this, ads, 4112);
        }
    }

    private void addCloseAndResumeButtons(final boolean isFullScreen) {
        // Posted to the parent so that its size is read after layout. The parent must be a
        // non-null ViewGroup when this is called.
        final ViewGroup parent = (ViewGroup) getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                // 每次都动态取一下parent的大小
                int heightPx = parent.getHeight();
                int widthPx = parent.getWidth();

                View closeView = new View(getContext());
                closeView.setId(R.id.video_page_ad_close);
                closeView.setOnClickListener(VideoPageAdView.this);
                ImageView resumeView = new ImageView(getContext());
                resumeView.setId(R.id.video_page_ad_resume);
                resumeView.setOnClickListener(VideoPageAdView.this);

                FrameLayout.LayoutParams closeParams;
                FrameLayout.LayoutParams resumeParams;
                if (isFullScreen) {
                    // Example in full screen: a 1000x600 parent at density 1 puts the close
                    // button's bottom edge 490px up (480 + 10) and 200px from the right, at the
                    // upper corner of the top-80% ad area. The resume button sits 120px above the
                    // bottom with its left edge at 840px.
                    closeParams = new FrameLayout.LayoutParams(dpToPx(40), dpToPx(16));
                    // 取上面的80%作为广告区域，剩下20%是播放按钮的位置
                    closeParams.bottomMargin = (int) (heightPx * 0.8f) + dpToPx(10);

                    resumeParams = new FrameLayout.LayoutParams(dpToPx(48), dpToPx(48));
                    resumeParams.leftMargin = (int) (widthPx * 0.8f) + dpToPx(40);

                    closeView.setBackgroundResource(R.drawable.ic_video_pause_close_full);
                    resumeView.setImageResource(R.drawable.ic_video_ad_play_full);
                } else {
                    closeParams = new FrameLayout.LayoutParams(dpToPx(30), dpToPx(10));
                    closeParams.bottomMargin = (int) (heightPx * 0.8f) + dpToPx(4);

                    resumeParams = new FrameLayout.LayoutParams(dpToPx(40), dpToPx(40));
                    resumeParams.leftMargin = (int) (widthPx * 0.8f) + dpToPx(16);

                    closeView.setBackgroundResource(R.drawable.ic_video_pause_close);
                    resumeView.setImageResource(R.drawable.ic_video_ad_play);
                }
                closeParams.gravity = Gravity.BOTTOM | Gravity.END;
                closeParams.rightMargin = (int) (widthPx * 0.2);

                addView(closeView, closeParams);

                resumeParams.gravity = Gravity.BOTTOM;
                resumeParams.bottomMargin = (int) (heightPx * 0.2f);

                addView(resumeView, resumeParams);
            }
        });
    }

    private void startCountdown() {
        // Repeated end events therefore never stack timers.
        if (endCloseText == null || countdownSubscription != null) {
            return;
        }

        String newText = AppPreferences.getInstance().getCountdownSeconds() + "s";
        endCloseText.setText(newText);
        // Ticks once per second on the main thread. Each tick decrements the remaining seconds and
        // shows them, padding single digits with a space. The tick after zero hides the overlay,
        // leaves native full screen and logs an automatic close. With 5 seconds configured, the
        // text runs 5s, 4s ... 0s and the ad hides about six seconds after start.
        countdownSubscription = Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AppSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    int remainingSeconds = AppPreferences.getInstance().getCountdownSeconds();

                    @Override
                    public void call(Long aLong) {
                        if (remainingSeconds == 0) {
                            Logger.logDebug("VideoPageAdView", "贴片广告自动关闭");
                            // The field is already assigned when the first tick arrives a second
                            // later, so the callback can unsubscribe through it.
                            countdownSubscription.unsubscribe();
                            countdownSubscription = null;
                            setVisibility(View.GONE);
                            if (isFullScreen && newsVideoPlayer != null) {
                                newsVideoPlayer.toggleFullScreen();
                            }
                            // 埋点：贴片广告自动关闭
                            StatisticsManager.getInstance().event("c000_videoad_close")
                                    .param1("0")
                                    .param2("0")
                                    .send();
                        } else {
                            remainingSeconds--;
                            String newText;
                            if (remainingSeconds < 10) {
                                newText = " " + remainingSeconds + "s";
                            } else {
                                newText = remainingSeconds + "s";
                            }
                            // Reads the field on each tick, so after a full-screen rebuild the
                            // running countdown writes into the newly found end_close view.
                            endCloseText.setText(newText);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Do nothing
                    }
                });
    }

    private void hideViews(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    private void setClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    private int dpToPx(int dp) {
        return DensityUtil.dpToPx(getContext(), dp);
    }

    private void updateFullToggleIcon() {
        if (btnFullToggle != null) {
            btnFullToggle.setImageResource(isFullScreen
                    ? R.drawable.ic_fullscreen_exit
                    : R.drawable.ic_fullscreen);
        }
    }

    @Override
    public void onClick(View view) {
        // end_close, btn_replay and full_toggle come from the inflated ad layout; the other two
        // ids belong to the buttons added in addCloseAndResumeButtons.
        switch (view.getId()) {
            case R.id.btn_replay:
                onReplayClick();
                break;
            case R.id.end_close:
                onCloseBigAd();
                break;
            case R.id.full_toggle:
                onFullToggleClick();
                break;
            case R.id.video_page_ad_close:
                onCloseSmallAd();
                break;
            case R.id.video_page_ad_resume:
                onResumeClick();
                break;
            default:
                break;
        }
    }

    // 关闭广告
    private void onCloseSmallAd() {
        // Only hides the overlay; the video stays paused. In the close event, param1 1 marks the
        // small pause ad and 0 the end ad, while param2 1 marks a user close and 0 the automatic
        // one.
        Logger.logDebug("VideoPageAdView", "点击关闭小贴片广告");
        setVisibility(GONE);
        // 埋点：贴片广告关闭
        StatisticsManager.getInstance().event("c000_videoad_close")
                .param1("1")
                .param2("1")
                .send();
    }

    private void onCloseBigAd() {
        Logger.logDebug("VideoPageAdView", "点击关闭大贴片广告");
        setVisibility(GONE);
        // The countdown is stopped so that it cannot later hide the view again or toggle full
        // screen after the user closed it.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        if (isFullScreen && newsVideoPlayer != null) {
            newsVideoPlayer.toggleFullScreen();
        }

        // 埋点：贴片广告关闭
        StatisticsManager.getInstance().event("c000_videoad_close")
                .param1("0")
                .param2("1")
                .send();
    }

    // 暂停状态下点击开始
    private void onResumeClick() {
        Logger.logDebug("VideoPageAdView", "暂停时点击开始");
        // The native player takes precedence when both players are set.
        if (newsVideoPlayer != null) {
            newsVideoPlayer.resumeIfPaused();
        } else if (youTubePlayerView != null) {
            youTubePlayerView.play();
        }
        setVisibility(GONE);
    }

    private void onReplayClick() {
        Logger.logDebug("VideoPageAdView", "点击重新播放");
        // The countdown is stopped before playback restarts, so the old timer cannot close or
        // toggle the screen during the replay.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
            countdownSubscription = null;
        }
        if (newsVideoPlayer != null) {
            newsVideoPlayer.startPlayback();
        } else if (youTubePlayerView != null) {
            youTubePlayerView.play();
        }
        setVisibility(GONE);

        // 埋点：重新播放视频
        StatisticsManager.getInstance().event("c000_video_replay").send();
    }

    private void onFullToggleClick() {
        Logger.logDebug("VideoPageAdView", "点击切换全屏。 mIsFullScreen: " + isFullScreen);
        // Only entering full screen from the ad is logged.
        if (!isFullScreen) {
            // 埋点 视频贴片广告点击全屏
            StatisticsManager.getInstance().event("c000_videoad_fullscreen").send();
        }
        if (newsVideoPlayer != null) {
            newsVideoPlayer.toggleFullScreen();
        } else if (youTubePlayerView != null) {
            youTubePlayerView.toggleFullScreen();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(PayloadItem event) {
        Logger.logDebug("VideoPageAdView", "广告点击回调。requestCode: " + event.getType());
        if (event.getType() != 4112) {
            return;
        }

        Logger.logDebug("VideoPageAdView", "广告点击统计");
        StatisticsManager.reportAdClick(adInfo);
        if (isFullScreen && newsVideoPlayer != null) {
            newsVideoPlayer.toggleFullScreen();
        }

        boolean isPlaying = newsVideoPlayer != null ? newsVideoPlayer.getCurrentPlayState() == 4 : true;
        boolean isAutoJump = isVideoEnded ? false : true;
        // 视频贴片广告-主图-点击
        StatisticsManager.getInstance().event("c000_videoad_click")
                .param1(isAutoJump ? "1" : "0")
                .param2(isPlaying ? "1" : "0") // 跳转时是否正在播放
                .send();

        // 点击广告后，重置状态
        release();
    }

    @Override
    public void onVideoFullScreenChanged(int screenMode) {
        // Screen mode 10 is treated as full screen.
        Logger.logDebug("VideoPageAdView", "普通视频全屏状态切换。isFullScreen: " + (screenMode == 10));
        onFullScreenChanged(screenMode == 10);
    }

    @Override
    public void onYouTubeFullScreenEntered() {
        Logger.logDebug("VideoPageAdView", "YouTube视频全屏状态切换。isFullScreen: true");
        onFullScreenChanged(true);
    }

    @Override
    public void onYouTubeFullScreenExited() {
        Logger.logDebug("VideoPageAdView", "YouTube视频全屏状态切换。isFullScreen: false");
        onFullScreenChanged(false);
    }

    private void onFullScreenChanged(boolean isFullScreen) {
        // While the overlay is not GONE, a full-screen switch rebuilds the same kind of display in
        // the new layout, reusing adInfo so no new cached ad is taken; a hidden overlay ignores
        // the switch.
        if (getVisibility() != GONE) {
            if (isVideoEnded) {
                // 视频自然播放结束
                onVideoEnd(isFullScreen);
            } else {
                // 暂停时切换全屏
                onVideoPause(isFullScreen);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFbDiluteAdLoaded(FbDiluteAdLoadedEvent event) {
        // Late-loaded native ads are bound only to a visible overlay and only for request code
        // 4112.
        if (event.getRequestCode() != 4112
                || getVisibility() != View.VISIBLE) {
            return;
        }
        NativeAdManager.getInstance().bindLoadedAds(this, event.getAds(), event.getRequestCode(), event.getPlacement());
    }
}
