/*
 * Shows a full-screen ad in one of two modes read from the full_ad_mode extra: mode 1 uses the
 * exit layout and ad, and mode 2 the unlock layout and ad. onCreate picks the layout and ad, binds
 * the views, fills them and registers on the default EventBus; onDestroy unregisters. Type 2 ads
 * are SDK native ads whose root view is handed to the NativeAd, and any PayloadItem event on the
 * bus is reported as a click and closes the screen. Type 0 ads are AdItems whose click this screen
 * handles. After filling, the display is saved in AppPreferences and uploaded as a show.
 */
package com.g3.news.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.ui.RoundImageView;
import com.g3.news.util.BitmapBlur;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FullScreenAdActivity extends AppCompatActivity {
    private ImageView bannerView;
    private RoundImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView actionView;
    private View clickView;
    private View fullscreenView;

    private ImageView cancelButton;
    private ImageView backgroundView;

    private AdEvent adInfo;
    /**
     * Only 1 and 2 are handled; any other value, including the default of 0, closes the screen.
     */
    private int adMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adMode = getIntent().getIntExtra("full_ad_mode", 0);
        applyMode();
        // An unknown mode sets no layout, so there are no views to bind.
        if (isFinishing()) {
            return;
        }
        bindViews();
        populateAd();
        // Registration happens only on the handled-mode path, after the views are filled.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any PayloadItem posted on the default bus counts as a click on this ad; it uploads the click
     * and closes the screen.
     */
    @Subscribe
    public void onAdClickEvent(PayloadItem pItem) {
        Logger.logInfo("full_add_tag", "fb广告点击");
        StatisticsManager.uploadAdClick(adInfo);
        finish();
    }

    /**
     * Each handled mode sets its own layout and ad. Any other mode finishes at once without a
     * layout, which onCreate detects through isFinishing.
     */
    private void applyMode() {
        switch (adMode) {
            case 1:{
                setContentView(R.layout.activity_exit_full_ad);
                adInfo = AdManager.getInstance().getExitFullScreenAd();
                break;
            }
            case 2: {
                setContentView(R.layout.activity_unlock_full_ad);
                adInfo = AdManager.getInstance().getUnlockFullScreenAd();
                break;
            }
            default: {
                finish();
                break;
            }
        }
    }

    private void bindViews() {
        fullscreenView = findViewById(R.id.ad_fullscreen);
        backgroundView  = (ImageView) findViewById(R.id.ad_bg);
        cancelButton = (ImageView) findViewById(R.id.ad_cancel);
        bannerView = (ImageView) findViewById(R.id.ad_banner);
        iconView = (RoundImageView) findViewById(R.id.ad_icon);
        titleView = (TextView) findViewById(R.id.ad_title);
        contentView = (TextView) findViewById(R.id.ad_content);
        actionView = (TextView) findViewById(R.id.ad_action);
        clickView = findViewById(R.id.ad_click_view);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 广告渲染
     */
    private void populateAd() {
        // With no ad for the mode, nothing is recorded or uploaded and the views stay unfilled.
        if (adInfo == null) {
            Logger.logInfo("GONews", "mAdModuleInfoBean:" + adInfo);
            return;
        }
        // recordFullScreenShown runs for every non-null ad, before its type is checked.
        AdManager.getInstance().recordFullScreenShown(adMode);
        // Type 2 fills the views only when the first wrapper's object is a NativeAd. A null or
        // empty list, or any other object, leaves them unfilled, but the display is still recorded
        // below.
        if (adInfo.getAdType() == 2) {
            List<SdkAdSourceAdWrapper> adList = adInfo.getSdkAdSourceAdInfo().getAdViewList();
            if (adList != null && adList.size() > 0) {
                Object ad = adList.get(0).getAdObject();
                if (ad instanceof NativeAd) {
                    NativeAd nativeAd = (NativeAd) ad;
                    titleView.setText(nativeAd.getAdTitle());
                    contentView.setText(nativeAd.getAdBody());
                    String bannerUrl = nativeAd.getAdCoverImage().getUrl();
                    String iconUrl = nativeAd.getAdIcon().getUrl();
                    String adCallToAction = nativeAd.getAdCallToAction();
                    loadImages(iconUrl, bannerUrl, adCallToAction);
                    // Registering the root view makes the NativeAd handle interaction across the
                    // whole screen.
                    nativeAd.registerViewForInteraction(fullscreenView);
                }
            }
        } else if (adInfo.getAdType() == 0) {
            // Type 0 reads the first AdItem. A null or empty list closes the screen before anything
            // is recorded.
            if (adInfo.getAdInfoList() == null || adInfo.getAdInfoList().isEmpty()) {
                finish();
                return;
            }
            final AdItem adItem = (AdItem) adInfo.getAdInfoList().get(0);
            // The title falls back from name to title to "", and the content from summary to
            // description. Empty content hides its view.
            String title = adItem.getName();
            if (title == null) {
                title = adItem.getTitle();
            }
            if (title == null) {
                title = "";
            }
            // The title is passed through DateUtils.truncateTitle before display.
            titleView.setText(DateUtils.truncateTitle(title));
            String content = adItem.getSummary();
            if (content == null) {
                content = adItem.getDescription();
            }
            if (content == null || content.equals("")) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(content);
            }
            loadImages(adItem.getIconUrl(), adItem.getBannerUrl(), "Click");
            // The handler removes itself before finishing, so a second tap cannot pass the ad to
            // AdClickHandler again.
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdClickHandler.handleAdClick(NewsApplication.getAppContext(), adItem, "", null, false, false);
                    Logger.logInfo("full_add_tag", "离线广告点击");
                    clickView.setOnClickListener(null);
                    finish();
                }
            });
        }
        // This runs for types 2 and 0, and also for any other type, which fills nothing.
        recordDisplay();
        StatisticsManager.getInstance();
        StatisticsManager.uploadAdShow(adInfo);
        Logger.logInfo("full_add_tag", "广告展示");
    }

    /**
     * The icon always loads into iconView. In mode 2, the call-to-action text is set and the
     * banner is shown along with a blurred copy in the background view; in other modes only the
     * banner is set and adCallToAction goes unused.
     */
    private void loadImages(final String iconLoadUrl, final String backLoadPath, final String adCallToAction) {
        ImageLoader.create(this).load(iconLoadUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                iconView.setImageBitmap(bitmap);
            }
        });
        if (adMode == 2){
            actionView.setText(adCallToAction);
            ImageLoader.create(this).load(backLoadPath).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                    bannerView.setImageBitmap(bitmap);
                    Bitmap conversion = BitmapBlur.blur(bitmap, 7);
                    backgroundView.setImageBitmap(conversion);
                }
            });
            return;
        }
        ImageLoader.create(this).load(backLoadPath).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation animation) {
                bannerView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Mode 1 stores 2 as the ad show times. Mode 2 stores the current time as the unlock show time
     * and 3 as the ad show times.
     */
    private void recordDisplay() {
        if (adMode == 1) {
            AppPreferences.getInstance().setAdShowTimes(2);
        } else if (adMode == 2){
            AppPreferences.getInstance().setUnlockFullAdShowTime(System.currentTimeMillis());
            AppPreferences.getInstance().setAdShowTimes(3);
        }
    }

}
