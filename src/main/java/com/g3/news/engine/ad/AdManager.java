/*
 * Decides when ads should be preloaded, reads and clears preloaded ads, and fills view layouts
 * from ad objects. Ads live in AdLoader's cache, keyed by integer request codes. Each placement's
 * preload, has, get and clear methods pass the same code, so changing one code means changing it
 * everywhere it appears here. The gate checks read on/off switches, show counts, caps and hour
 * windows from AppPreferences under small control codes, and recordDisplay writes counts back so
 * later checks see them. Static helpers insert an ad row into a news list and bind Facebook,
 * AdMob, MoPub or AdInfoBean ads to views, while instance methods go through the single object
 * from getInstance.
 */
package com.g3.news.engine.ad;

import android.content.Context;
import android.content.Intent;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.activity.FullScreenAdActivity;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.abtest.ABTest;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;
import com.sytadex.go.gostaticsdk.GoStatisticsSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jb.ga0.commerce.util.image.ImageLoader;
import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.Calendar;
import java.util.List;

/**
 * Singleton with a private constructor: the static binding helpers need no instance, and the
 * instance methods are reached through getInstance.
 */
@SuppressWarnings("ConstantConditions")
public class AdManager {

    private static final String TAG = AdManager.class.getName();

    private int[] counts = new int[7];

    private AdManager() {
    }

    /**
     * Returns the holder's instance, which is created the first time this is called because the
     * JVM initializes InstanceHolder lazily and thread-safely.
     */
    public static AdManager getInstance() {
        return AdManager.InstanceHolder.INSTANCE;
    }

    /**
     * Collects the statistics channel, the package name and the user id, then passes them with
     * fixed values to AdClickHandler.init using the application context; the same handler later
     * serves the click listener in bindCommerceAdWithClick.
     */
    public static void init(Context context) {
        String channelId = GoStatisticsSdk.getChannel(context);
        String gpAdId = NewsApplication.getAppContext().getPackageName();
        String logId = AppUtils.getUid(context);
        AdClickHandler.init(NewsApplication.getAppContext(), gpAdId, channelId, "36", "UNABLE-TO-RETRIEVE", logId, "27", "1");

        AdClickHandler.setDebugMode(true);
    }

    /**
     * 插入商业广告Model
     */
    public static NewsBean insertAdBean(List<NewsBean> beanList, AdEvent adModuleInfoBean) {
        // Returns null and leaves the list untouched when no ad event is given; otherwise beanList
        // must be non-null, because it is read and then changed in place.
        if (adModuleInfoBean == null) {
            return null;
        }

        // The ad goes at index 3, or at the end when the list is shorter: with 2 items adIndex
        // becomes 2 (appended), and with an empty list it becomes 0.
        int adIndex = 3;
        if (adIndex > beanList.size()) {
            adIndex = beanList.size();
        }

        //将广告model放入beanlist中
        int type = 7;
        // Only an ad type of 2 with show type 3 and a non-empty wrapper list picks the row type
        // from the class of the first wrapper's object; ad type 0 gives 9, and every other case
        // keeps the default 7.
        if (adModuleInfoBean.getAdType() == 2) { // 在线广告
            if (adModuleInfoBean.getModuleConfig().getShowType() == 3) {
                List<SdkAdSourceAdWrapper> adWrappers = adModuleInfoBean.getSdkAdSourceAdInfo().getAdViewList();
                if (adWrappers != null && adWrappers.size() > 0) {
                    Object object = adWrappers.get(0).getAdObject();
                    if (object instanceof com.facebook.ads.NativeAd) {
                        Logger.logInfo(TAG, "Facebook广告");
                        // A Facebook native ad gets type 7 when the item just before its slot has
                        // article type 2 or 3, and 8 otherwise; with an empty list adIndex - 1 is
                        // -1, the check is skipped, and the type is 8.
                        if (adIndex - 1 >= 0 && (beanList.get(adIndex - 1).getArticleType() == 2
                                || beanList.get(adIndex - 1).getArticleType() == 3)) {
                            type = 7;
                        } else {
                            type = 8;
                        }

                    } else if (object instanceof com.google.android.gms.ads.formats.NativeContentAd) {
                        Logger.logInfo(TAG, "AdMob广告 NativeContentAd");
                        type = 10;

                    } else if (object instanceof com.google.android.gms.ads.formats.NativeAppInstallAd) {
                        Logger.logInfo(TAG, "AdMob广告 NativeAppInstallAd");
                        type = 11;

                    } else {
                        type = 7;
                    }
                }

            } else {
                type = 7;
            }

        } else if (adModuleInfoBean.getAdType() == 0) { // 离线广告
            Logger.logInfo(TAG, "离线广告");
            type = 9;
        }

        // The new row keeps the AdEvent itself, so the ad object stays reachable from the list
        // item.
        NewsBean adBean = new NewsBean();
        adBean.setArticleType(type);
        adBean.setAdModuleInfoBean(adModuleInfoBean);
        // Inserting shifts the later items one place right; the returned bean is the same object
        // that now sits in the list.
        beanList.add(adIndex, adBean);

        return adBean;
    }

    /**
     * Every view lookup here is null-checked, so a layout may leave out any field; it still needs
     * an ad_layout view for the final registration.
     */
    public static void bindFacebookNativeAd(final NativeAd facebookNative, final View nativeLayout) {
        //bind facebook广告Choice
        View adChoiceView = nativeLayout.findViewById(R.id.ad_choice);
        if (adChoiceView != null) {
            adChoiceView.setVisibility(View.VISIBLE);
            adChoiceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(nativeLayout.getContext(), BrowserActivity.class);
                    intent.putExtra("URL", "https://m.facebook.com/ads/ad_choices");
                    nativeLayout.getContext().startActivity(intent);
                }
            });
        }

        // A MediaView under R.id.banner is preferred and autoplays; only when it is missing is the
        // cover image downloaded into the ad_banner ImageView.
        MediaView adCover = (MediaView) nativeLayout.findViewById(R.id.banner);
        if (adCover != null) {
            adCover.setNativeAd(facebookNative);
            adCover.setAutoplay(true);
        } else {
            ImageView adCoverImageView = (ImageView) nativeLayout.findViewById(R.id.ad_banner);
            if (adCoverImageView != null) {
                // The bitmap is cleared before the download starts so an earlier image does not
                // stay visible until the new one arrives.
                adCoverImageView.setImageBitmap(null);
                NativeAd.Image adCoverImage = facebookNative.getAdCoverImage();
                NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);
            }
        }

        ImageView adIconImageView = (ImageView) nativeLayout.findViewById(R.id.ad_icon);
        if (adIconImageView != null) {
            adIconImageView.setImageBitmap(null);
            NativeAd.Image adIconImage = facebookNative.getAdIcon();
            NativeAd.downloadAndDisplayImage(adIconImage, adIconImageView);
        }

        TextView adTitleTextView = (TextView) nativeLayout.findViewById(R.id.ad_title);
        if (adTitleTextView != null) {
            // The title is shortened through DateUtils.truncateTitle before display, the same as
            // for commerce ads below.
            adTitleTextView.setText(DateUtils.truncateTitle(facebookNative.getAdTitle()));
        }

        TextView adContentTextView = (TextView) nativeLayout.findViewById(R.id.ad_content);
        if (adContentTextView != null) {
            adContentTextView.setText(facebookNative.getAdBody());
        }

        TextView adActionTextView = (TextView) nativeLayout.findViewById(R.id.ad_action);
        if (adActionTextView != null) {
            adActionTextView.setText(facebookNative.getAdCallToAction());
        }

        // Registers the ad_layout sub-view with the Facebook SDK so it handles clicks and
        // impressions there; this runs after every field is filled.
        facebookNative.registerViewForInteraction(nativeLayout.findViewById(R.id.ad_layout));
    }

    // 第三方库广告
    public static void bindFacebookNativeAdView(final NativeAd facebookNative, final View nativeAdView) {

        //bind广告Choice
        View adChoiceView = nativeAdView.findViewById(R.id.ad_choice);
        // The ad-choices view is shown and opens BrowserActivity with the ad-choices page passed
        // as the "URL" extra.
        if (adChoiceView != null) {
            adChoiceView.setVisibility(View.VISIBLE);
            adChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(nativeAdView.getContext(), BrowserActivity.class);
                    intent.putExtra("URL", "https://m.facebook.com/ads/ad_choices");
                    nativeAdView.getContext().startActivity(intent);
                }
            });
        }

        //bind fanAdCover
        NativeAd.Image adCoverImage = facebookNative.getAdCoverImage();
        // Unlike bindFacebookNativeAd, only the choice and action views are checked for null here:
        // the layout must contain ad_banner, ad_icon, ad_title and ad_content, or these calls
        // throw NullPointerException, and there is no MediaView option.
        ImageView adCoverImageView = (ImageView) nativeAdView.findViewById(R.id.ad_banner);
        NativeAd.downloadAndDisplayImage(adCoverImage, adCoverImageView);

        //bind fanAdIcon
        ImageView adIconImageView = (ImageView) nativeAdView.findViewById(R.id.ad_icon);
        adIconImageView.setImageBitmap(null);
        NativeAd.Image adIconImage = facebookNative.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIconImage, adIconImageView);

        //bind fanAdTitle
        TextView adTitleTextView = (TextView) nativeAdView.findViewById(R.id.ad_title);
        adTitleTextView.setText(DateUtils.truncateTitle(facebookNative.getAdTitle()));

        //bind fanAdContent
        TextView adContentTextView = (TextView) nativeAdView.findViewById(R.id.ad_content);
        adContentTextView.setText(facebookNative.getAdBody());

        //bind fanAdAction
        TextView adActionTextView = (TextView) nativeAdView.findViewById(R.id.ad_action);
        if (adActionTextView != null) {
            adActionTextView.setText(facebookNative.getAdCallToAction());
        }

        facebookNative.registerViewForInteraction(nativeAdView.findViewById(R.id.ad_layout));
    }

    /**
     * The asset views are registered on the AdMob view first so the getXxxView calls below return
     * them; ad_title and ad_content must exist because their text is set without a null check.
     */
    public static void bindAdMobContentAd(com.google.android.gms.ads.formats.NativeContentAd nativeContentAd, com.google.android.gms.ads.formats.NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setImageView(adView.findViewById(R.id.ad_banner));
        adView.setBodyView(adView.findViewById(R.id.ad_content));
        adView.setCallToActionView(adView.findViewById(R.id.ad_action));
        adView.setLogoView(adView.findViewById(R.id.ad_icon));

        // Some assets are guaranteed to be in every NativeContentAd.
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        // These assets aren't guaranteed to be in every NativeContentAd, so it's important to
        // check before trying to display them.
        if (adView.getCallToActionView() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        }

        // Some aren't guaranteed, however, and may be null.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
        // Only the first image is shown, in ad_banner, and only when the list is non-empty.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (adView.getLogoView() != null) {
            if (logoImage == null) {
                // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift
                // when an ad has no logo.
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }
        }

        // setNativeAd is called last, after all asset views are registered and filled.
        adView.setNativeAd(nativeContentAd);
    }


    /**
     * Mirrors bindAdMobContentAd for app-install ads, with the icon asset in ad_icon in place of
     * the logo.
     */
    public static void bindAdMobAppInstallAd(com.google.android.gms.ads.formats.NativeAppInstallAd nativeAppInstallAd, com.google.android.gms.ads.formats.NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setImageView(adView.findViewById(R.id.ad_banner));
        adView.setBodyView(adView.findViewById(R.id.ad_content));
        adView.setCallToActionView(adView.findViewById(R.id.ad_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

        // These assets aren't guaranteed to be in every NativeAppInstallAd, so it's important to
        // check before trying to display them.
        if (adView.getCallToActionView() != null) {
            ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        }

        // Some aren't guaranteed, however, and may be null.
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }


        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAppInstallAd.getIcon();
        if (adView.getIconView() != null) {
            if (icon == null) {
                // As for the content-ad logo, a missing icon keeps its space by becoming
                // INVISIBLE.
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }

        // Hands the ad to the view only after every asset view is set up.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Binds a commerce ad with the click listener always turned on.
     */
    public static void bindCommerceAd(final AdInfoBean commerceAd, View adView) {
        bindCommerceAdWithClick(commerceAd, adView, true);
    }

    /**
     * 绑定广告内容及点击事件
     */
    public static void bindCommerceAdWithClick(final AdInfoBean commerceAd, View adView, boolean enableClick) {
        // A null adView means nothing is bound and no listener is set.
        if (adView != null) {
            ImageView adCoverImageView = (ImageView) adView.findViewById(R.id.ad_banner);
            if (adCoverImageView != null) {
                // Banner and icon are loaded through ImageLoader with the application context,
                // keyed only by the URLs from the AdInfoBean.
                ImageLoader.getInstance(NewsApplication.getAppContext()).displayImage(adCoverImageView, null, commerceAd.getBannerUrl(), null, null);
            }

            ImageView adIconImageView = (ImageView) adView.findViewById(R.id.ad_icon);
            if (adIconImageView != null) {
                ImageLoader.getInstance(NewsApplication.getAppContext()).displayImage(adIconImageView, null, commerceAd.getIconUrl(), null, null);
            }

            TextView adTitleTextView = (TextView) adView.findViewById(R.id.ad_title);
            if (adTitleTextView != null) {
                String adTitle;
                // The name is used only when the title equals the empty string; a null title is
                // passed on to truncateTitle as it is.
                if ("".equals(commerceAd.getTitle())) {
                    adTitle = commerceAd.getName();
                } else {
                    adTitle = commerceAd.getTitle();
                }
                adTitleTextView.setText(DateUtils.truncateTitle(adTitle));
            }

            // The description is tried only when the summary is null: a summary of "" with a
            // description "abc" still hides the content view, because the description is never
            // read.
            String adContentText = commerceAd.getSummary();
            if (adContentText == null) {
                adContentText = commerceAd.getDescription();
            }
            if (adContentText != null && !adContentText.equals("")) {
                ((TextView) adView.findViewById(R.id.ad_content)).setText(adContentText);
            } else {
                // Both branches look up ad_content without a null check, so layouts bound here
                // must contain it.
                adView.findViewById(R.id.ad_content).setVisibility(View.GONE);
            }

            TextView adActionTextView = (TextView) adView.findViewById(R.id.ad_action);
            if (adActionTextView != null) {
                // The action label is always the fixed text "Click", whatever the AdInfoBean
                // holds.
                adActionTextView.setText("Click");
            }

            if (enableClick) {
                // 绑定点击事件
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // AppUtils.isFastClick filters rapid repeated taps so that one burst of
                        // taps reaches AdClickHandler.handleAdClick only once.
                        if (!AppUtils.isFastClick()) {
                            AdClickHandler.handleAdClick(NewsApplication.getAppContext(), commerceAd, "", null, false, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载 MOPUB 广告
     */
    public static View createMopubAdView(Context context, com.mopub.nativeads.NativeAd nativeAd, AdEvent adModuleInfoBean) {
        // The view is created, then filled by renderAdView, then prepared, each step working on
        // the view returned by createAdView.
        View adView = nativeAd.createAdView(context, null);
        nativeAd.renderAdView(adView);
        nativeAd.prepare(adView);

        return adView;
    }

    // -------- 新闻详情页广告缓存 --------- //

    /**
     * 加载网络状态广告
     */
    public void loadNetworkStatusAd(Context context) {
        // Loads under code 4108, the same code that clearNetworkStatusAd removes.
        AdLoader.getInstance().loadAd(context, 4108, 0);
    }

    public AdEvent getNewsDetailAd() {
        // Reads code 4098 without removing it, so repeated calls return the same cached ad until
        // clearNewsDetailAdCache runs.
        return AdLoader.getInstance().getPreloadCacheAd(4098);
    }

    /**
     * 清理新闻详情页广告
     */
    public void clearNewsDetailAdCache() {
        Logger.logInfo("GONews", "remove news detail ad cache");
        AdLoader.getInstance().removeFromCache(4098);
    }

    /**
     * 加载新闻详情页广告
     */
    public void preloadNewsDetailAd() {
        // Preloads code 4098 only while control code 1 is switched on and its show count is under
        // its cap.
        if (shouldPreloadNewsDetailAd()) {
            Logger.logInfo("GONews", "preload news detail ad");
            AdLoader.getInstance().preloadAd(
                    NewsApplication.getAppContext(),
                    true,
                    4098);
        } else {
            Log.d("GONews", "does not need pre load exit news detail ad");
        }
    }

    /**
     * 判断是否需要加载新闻详情页广告
     */
    private boolean shouldPreloadNewsDetailAd() {
        // Example: with a cap of 3 and 3 shows already counted, 3 < 3 fails and no preload
        // happens.
        if (AppPreferences.getInstance().isAdOn(1)
                && AppPreferences.getInstance().getAdShowTimes(1)
                < AppPreferences.getInstance().getAdRate(1)) {
            return true;
        }

        return false;
    }

    // -------- 插页Feed广告缓存 ------- //

    /**
     * 获取新闻流列表页广告
     */
    public AdEvent takeCachedAd() {
        // Reads and then removes code 4097, so each cached feed ad is handed out once; a second
        // call before the next preloadFeedAd gets whatever the emptied cache returns.
        AdEvent adModuleInfo =
                AdLoader.getInstance().getPreloadCacheAd(4097);
        AdLoader.getInstance().removeFromCache(4097);
        return adModuleInfo;
    }

    /**
     * 加载信息流广告
     */
    public void preloadFeedAd() {
        // Unlike preloadNewsDetailAd, this runs with no gate and passes false as the flag
        // argument.
        AdLoader.getInstance().preloadAd(
                NewsApplication.getAppContext(),
                false,
                4097);
    }

    /**
     * 加载锁屏列表广告
     */
    public void preloadLockerListAd(Context context, int adType) {
        // Skips loading when the locker list switch is off; otherwise loads code 4109 with the
        // caller's adType and the list-ad layout.
        if (!isLockerListAdEnabled()) {
            Log.d("GONews", "does not need pre load locker ad");
            return;
        }

        AdLoader.getInstance().loadAdWithLayout(context, 4109, adType, R.layout.item_locker_list_ad);
    }

    /**
     * 加载锁屏单条广告
     */
    public void preloadLockerSingleAd(Context context) {
        // Skips loading when the single-ad switch is off or too few minutes have passed since the
        // last locker ad; otherwise loads code 4110 with the single-ad layout.
        if (!canShowLockerSingleAd()) {
            Log.d("GONews", "does not need pre load locker ad");
            return;
        }

        AdLoader.getInstance().loadAdWithLayout(context, 4110, 0, R.layout.item_locker_single_ad);
    }

    // -------- 开机页广告缓存 ---------//

    /**
     * 预加载开机页广告
     */
    public void preloadStartAd(Context context) {
        // Uses the same gate and request code 4105 as loadDesktopEnterAd, which differs only in
        // using the application context instead of the caller's.
        if (shouldPreloadStartAd()) {
            Logger.logInfo("GONews", "pre load start ad");
            AdLoader.getInstance().preloadAdByRequestCode(context, 4105);
        } else {
            Log.d("GONews", "does not need pre load start ad");
        }
    }

    /**
     * 判断是否能够过预加载开机广告
     */
    private boolean shouldPreloadStartAd() {
        // Control code 5: the switch must be on and the show count below the cap; a cap of 2 with
        // 2 shows stops the preload.
        if (!AppPreferences.getInstance().isAdOn(5)) {
            Logger.logMessage("启动页广告开关为关");
            return false;
        } else if (AppPreferences.getInstance().getAdRate(5)
                <= AppPreferences.getInstance().getAdShowTimes(5)) {
            Logger.logMessage("启动页广告展示次数已到最大次数");
            return false;
        }

        return true;
    }

    public void loadDesktopEnterAd() {
        // Shares shouldPreloadStartAd and cache code 4105 with preloadStartAd, so one ad cached
        // here also satisfies hasStartAd and getStartAd.
        if (shouldPreloadStartAd()) {
            Logger.logInfo("GONews", "load desktop enter ad");
            AdLoader.getInstance().preloadAdByRequestCode(NewsApplication.getAppContext(), 4105);
        } else {
            Log.d("GONews", "does not need load desktop enter ad");
        }
    }

    // ---------- 锁屏广告 ---------- //

    /**
     * 判断是否展示锁屏列表广告
     */
    private boolean isLockerListAdEnabled() {
        // Only the locker list switch is checked; there is no count or time limit.
        if (!AppPreferences.getInstance().isLockerListAdOn()) {
            Logger.logInfo("GONews", "锁屏列表广告开关为关");
            return false;
        }
        return true;
    }

    /**
     * 判断是否展示锁屏单条广告
     */
    private boolean canShowLockerSingleAd() {
        if (!AppPreferences.getInstance().isLockerSingleAdOn()) {
            Logger.logInfo("GONews", "锁屏单条广告开关为关");
            return false;
        } else {
            long lastLockerDisplayTime = AppPreferences.getInstance().getLockerAdShowTime();
            long currentTime = System.currentTimeMillis();
            int limitTime = AppPreferences.getInstance().getLockerAdSplit();
            // Whole minutes since the last locker ad, by integer division, must reach the
            // configured gap: last shown 25 minutes ago with a gap of 30 gives false, while 30
            // minutes gives true.
            if ((currentTime - lastLockerDisplayTime) / 1000 / 60 < limitTime) {
                Logger.logInfo("GONews", "离上次广告展示时间未超过限定时间：" + limitTime + " min");
                return false;
            }
        }

        return true;
    }

    // ---------- 退出全屏广告--------- //

    /**
     * 判断是否需要预加载退出全屏广告
     */
    public void preloadExitFullScreenAd() {
        // Preloads code 4099 only when canShowExitFullScreenAd passes, so the exit ad is not
        // fetched once the cap for control code 2 is reached.
        if (!canShowExitFullScreenAd()) {
            Log.d("GONews", "does not need pre load exit full screen ad");
            return;
        }

        Logger.logInfo("GONews", "需要预加载退出全屏广告");
        AdLoader.getInstance().preloadAdByRequestCode(
                NewsApplication.getAppContext(),
                4099);
    }

    // ---------- 解锁全屏广告---------- //

    /**
     * 判断是否能够预加载解锁全屏广告
     */
    public void preloadUnlockFullScreenAd() {
        // Preloads code 4100 only when canShowUnlockFullScreenAd passes, including its
        // install-age, hour-window and 12-hour checks.
        if (!canShowUnlockFullScreenAd()) {
            Log.d("GONews", "does not need pre load unlock full screen ad");
            return;
        }

        Logger.logInfo("GONews", "需要预加载解锁全屏广告");
        AdLoader.getInstance().preloadAdByRequestCode(
                NewsApplication.getAppContext(),
                4100);
    }

    // ----------- 通知推荐广告 ---------- //

    /**
     * 判断是否预加载通知推荐广告
     */
    public void preloadNotificationAd() {
        // The gate below always returns true, so this always requests code 4106.
        if (!shouldPreloadNotificationAd()) {
            Log.d("GONews", "does not need pre notification recommendation ad");
            return;
        }

        Logger.logInfo("GONews", "需要预加载通知推荐广告");
        AdLoader.getInstance().preloadAdByRequestCode(
                NewsApplication.getAppContext(),
                4106);
    }

    /**
     * 通知推荐广告始终需要预加载
     */
    private boolean shouldPreloadNotificationAd() {
        // Returns true on every call, so notification ads are never skipped.
        return true;
    }

    /**
     * 预加载横幅广告
     */
    public void preloadBannerAd() {
        // Uses loadAd with code 4107, not preloadAdByRequestCode; no has, get or clear method here
        // refers to 4107.
        AdLoader.getInstance().loadAd(
                NewsApplication.getAppContext(),
                4107,
                0);
    }

    public boolean hasNotificationAd() {
        // Each has-method checks AdLoader's preload cache for its placement's code without taking
        // the ad out.
        return AdLoader.getInstance().hasValidPreloadCache(4106);
    }

    public boolean hasExitFullScreenAd() {
        return AdLoader.getInstance().hasValidPreloadCache(4099);
    }

    public boolean hasUnlockFullScreenAd() {
        return AdLoader.getInstance().hasValidPreloadCache(4100);
    }

    public boolean hasPrimaryAd() {
        return AdLoader.getInstance().hasValidPreloadCache(4101);
    }

    public boolean hasNewsDetailAd() {
        return AdLoader.getInstance().hasValidPreloadCache(4098);
    }

    public boolean hasStartAd() {
        return AdLoader.getInstance().hasValidPreloadCache(4105);
    }

    public AdEvent getExitFullScreenAd() {
        return AdLoader.getInstance().getPreloadCacheAd(
                4099);
    }

    public AdEvent getUnlockFullScreenAd() {
        return AdLoader.getInstance().getPreloadCacheAd(
                4100);
    }

    public AdEvent getAdForType(int type) {
        // Type 0 maps to 4101, the code used by preloadPrimaryAd and hasPrimaryAd; any other value
        // maps to 4102.
        return AdLoader.getInstance().getPreloadCacheAd(
                type == 0 ? 4101 : 4102);
    }

    public AdEvent getStartAd() {
        return AdLoader.getInstance().getPreloadCacheAd(4105);
    }

    public AdEvent getNotificationAd() {
        return AdLoader.getInstance().getPreloadCacheAd(4106);
    }

    public void clearAdForType(int type) {
        // Uses the same 0 → 4101, else → 4102 mapping as getAdForType, so a get and a clear with
        // the same type touch the same entry.
        AdLoader.getInstance().removeFromCache(type == 0 ? 4101 : 4102);
    }

    public void clearNotificationAd() {
        AdLoader.getInstance().removeFromCache(4106);
    }

    public void clearUnlockFullScreenAd() {
        AdLoader.getInstance().removeFromCache(4100);
    }

    public void clearExitFullScreenAd() {
        AdLoader.getInstance().removeFromCache(4099);
    }

    public void clearStartAd() {
        Logger.logInfo("GONews", "remove start ad cache ");
        AdLoader.getInstance().removeFromCache(4105);
    }

    public void clearNetworkStatusAd() {
        Logger.logInfo("GONews", "remove network status ad cache ");
        AdLoader.getInstance().removeFromCache(4108);
    }

    /**
     * 加载主位广告
     */
    public void preloadPrimaryAd(Context context) {
        // The A/B test lookup is only logged; the preload of 4101 runs for every user.
        Logger.logInfo("GONews", "abtest类型：" + ABTest.getInstance().isTestUser("a") + "/" + ABTest.getInstance().isTestUser("b"));
        AdLoader.getInstance().preloadAdByRequestCode(context, 4101);
    }

    /**
     * 是否展示每日推荐
     */
    public boolean shouldShowDailyRecommendation() {
        // The daily-recommendation preference defaults to true when never set; the show count for
        // control code 4 must also be under its cap, and the time must be inside its single
        // window.
        boolean switchState = PreferenceManager.getDefaultSharedPreferences(
                NewsApplication.getAppContext()).getBoolean(
                NewsApplication.getAppContext().getString(
                        R.string.key_daily_recommendation), true);

        return switchState
                && AppPreferences.getInstance().getAdShowTimes(4) < AppPreferences.getInstance().getAdRate(4)
                && isWithinDailyWindow();
    }

    // ---------- time control ---------- //

    /**
     * 判断是否处于每日推荐时间点
     */
    private boolean isWithinDailyWindow() {
        // One configured window under control code 4.
        return isWithinTimeWindow(4, 1);
    }

    /**
     * 判断是否处于配置好的时间区间内
     */
    private boolean isWithinTimeWindow(int controlCode, int size) {
        // For each index, today's start and end are built from the configured hours at minute 0,
        // with seconds and milliseconds taken from the current time; it returns true if now lies
        // strictly between any pair. Example: start 8, end 22 at 10:30 gives true and at 23:00
        // gives false, and an end hour before the start hour can never match, because both fall on
        // the same day.
        Calendar calendar = Calendar.getInstance();
        Logger.logInfo("GONews", "系统时间：" + calendar.getTime().toString());
        boolean withinWindow = false;
        for (int index = 0; index < size; index++) {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getAdStartTime(controlCode, index));
            startCalendar.set(Calendar.MINUTE, 0);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.set(Calendar.HOUR_OF_DAY, AppPreferences.getInstance().getAdEndTime(controlCode, index));


            Logger.logInfo("GONews", "after start" + index + "：" + calendar.after(startCalendar) + " 时间：" + startCalendar.getTime().toString());
            Logger.logInfo("GONews", "before end" + index + "：" + calendar.before(endCalendar) + " 时间：" + endCalendar.getTime().toString());

            if (calendar.after(startCalendar) && calendar.before(endCalendar)) {
                withinWindow = true;
            }
        }
        return withinWindow;
    }

    /**
     * 检查退出全屏广告是否进人展示流程
     */
    public boolean canShowExitFullScreenAd() {
        // Control code 2: true only when the switch is on and today's show count is under the cap,
        // e.g. 1 of 2 passes.
        if (AppPreferences.getInstance().isAdOn(2)) {
            int todayDisplayCount =
                    AppPreferences.getInstance().getAdShowTimes(2);
            int maxDisplayCount =
                    AppPreferences.getInstance().getAdRate(2);
            Logger.logInfo("GONews", "今天退出全屏广告展示次数：" + todayDisplayCount + "/ 最大次数:" + maxDisplayCount);
            if (todayDisplayCount < maxDisplayCount) {
                // 次数没到上限，继续步骤
                return true;
            }
        }

        return false;
    }

    /**
     * 检查解锁全屏广告是否进入展示流程
     */
    public boolean canShowUnlockFullScreenAd() {
        // Control code 3; a disabled switch ends the check before any time math.
        boolean enableUnlockFullScreenAd =
                AppPreferences.getInstance().isAdOn(3);
        Logger.logInfo("GONews", "解锁全屏广告开关: " + enableUnlockFullScreenAd);
        if (!enableUnlockFullScreenAd) {
            return false;
        }

        // 展示间隔是否大于限制
        long lastUnlockFullScreenDisplayTime =
                AppPreferences.getInstance().getUnlockFullAdShowTime();
        Logger.logInfo("GONews", "上一次展示解锁全屏广告时间: " + lastUnlockFullScreenDisplayTime);
        long now = System.currentTimeMillis();
        long installTime =
                UserInstallManager.getInstance().getInstallTime();
        Logger.logInfo("GONews", "安装后" + (now - installTime) / 1000 / 60 + "min");
        Logger.logInfo("GONews", "离上次解锁全屏广告展示时间： " + (now - lastUnlockFullScreenDisplayTime) / 1000 / 60 / 60 + "hour");
        // All three must hold: more than 90 whole minutes since install (so 91 are needed), the
        // current time inside one of two windows under code 3, and more than 12 whole hours since
        // the last unlock ad, a time written by recordDisplay(2). A last show 12h50m ago truncates
        // to 12 and fails.
        return (now - installTime) / 60000 > 90
                && isWithinUnlockWindow()
                && (now - lastUnlockFullScreenDisplayTime) / 1000 / 60 / 60 > 12;
    }

    /**
     * 判断当前时间是否在解锁全屏广告的窗口时间中
     */
    public boolean isWithinUnlockWindow() {
        // Two configured windows under control code 3.
        return isWithinTimeWindow(3, 2);
    }

    /**
     * 清除已展示的全屏广告缓存(1退出/2解锁)
     */
    public void recordFullScreenShown(int mode) {
        // Mode 2 clears cache 4100 and mode 1 clears 4099; any other mode clears nothing.
        if (mode == 2) {
            clearUnlockFullScreenAd();
        } else if (mode == 1) {
            clearExitFullScreenAd();
        }
    }

    /**
     * 展示全屏广告
     */
    public void showFullScreenAd(Context context, int mode) {
        // Mode 1 reads cache 4099 and mode 2 reads 4100 without removing them; any other mode
        // leaves the event null and nothing is shown.
        AdEvent adModuleInfoBean = null;
        Logger.logInfo("GONews", "全屏广告展示类型(1退出/2解锁):" + mode);
        if (mode == 1) {
            adModuleInfoBean = AdManager.getInstance().getExitFullScreenAd();
        } else if (mode == 2) {
            adModuleInfoBean = AdManager.getInstance().getUnlockFullScreenAd();
        }

        if (adModuleInfoBean != null) {
            Logger.logInfo("GONews", "mAdModuleInfoBean Type:" + adModuleInfoBean.getAdType());

            // Ad type 2 is dispatched on the class of the first wrapper's object; ad type 0 goes
            // to the activity branch further down, and other types do nothing.
            if (adModuleInfoBean.getAdType() == 2) {
                Logger.logInfo("GONews", "showType: " + adModuleInfoBean.getModuleConfig().getShowType());

                List<SdkAdSourceAdWrapper> adWrappers = adModuleInfoBean.getSdkAdSourceAdInfo()
                        .getAdViewList();
                Logger.logInfo("GONews", "adWrappers.size:" + adWrappers.size());
                if (adWrappers.size() > 0) {
                    Object adObjcet = adWrappers.get(0).getAdObject();
                    Logger.logInfo("GONews", "adObjcet: " + adObjcet);
                    // Facebook native ads are not shown here but by FullScreenAdActivity, which
                    // gets the mode in "full_ad_mode"; this path neither records the display nor
                    // clears the cache.
                    if (adObjcet instanceof NativeAd) {
                        Logger.logInfo("GONews", "facebook 伪全屏广告");

                        // 伪全屏广告
                        Intent intent = new Intent(context, FullScreenAdActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity,
                        // as Android refuses startActivity from other contexts without it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (mode == 2) {
                            intent.putExtra("full_ad_mode", 2);
                        } else {
                            if (mode != 1) {
                                return;
                            }

                            intent.putExtra("full_ad_mode", 1);
                        }
                        context.startActivity(intent);

                    } else if (adObjcet instanceof InterstitialAd) {
                        Logger.logInfo("GONews", "admob 全屏广告展示");

                        // 展示全屏广告
                        final InterstitialAd interstitialAd = (InterstitialAd) adObjcet;
                        Logger.logInfo("GONews", "admob InterstitialAd hascode: " + adObjcet);
                        final AdEvent adModuleInfoBean_Click = adModuleInfoBean;
                        // For AdMob interstitials, a click is counted when onAdLeftApplication
                        // fires, using the captured final copy of the event.
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdLeftApplication() {
                                super.onAdLeftApplication();
                                Logger.logInfo("full_add_tag", "admob自带全屏广告点击");
                                StatisticsManager.getInstance().uploadAdClick(adModuleInfoBean_Click);
                            }
                        });
                        // After show, the display is counted, the show statistic is uploaded right
                        // away and the cache entry is cleared, so the same interstitial is not
                        // offered again.
                        interstitialAd.show();
                        recordDisplay(mode);

                        StatisticsManager.uploadAdShow(adModuleInfoBean);
                        Logger.logInfo("full_add_tag", "admob自带全屏广告展示");
                        recordFullScreenShown(mode);

                    } else if (adObjcet instanceof com.facebook.ads.InterstitialAd) {
                        Logger.logInfo("GONews", "face 全屏广告展示");
                        // 展示全屏广告
                        final com.facebook.ads.InterstitialAd interstitialAd = (com.facebook.ads.InterstitialAd) adObjcet;
                        Logger.logInfo("GONews", "admob InterstitialAd hascode: " + adObjcet);
                        // For Facebook interstitials, the show statistic comes from
                        // onInterstitialDisplayed and clicks from onAdClicked, while the count and
                        // cache clearing happen right away below.
                        interstitialAd.show();
                        final AdEvent adModuleInfoBean_Click2 = adModuleInfoBean;
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                StatisticsManager
                                        .getInstance()
                                        .uploadAdClick(adModuleInfoBean_Click2);
                                Logger.logInfo("full_add_tag", "fb自带全屏广告点击");

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad arg0) {
                                StatisticsManager.uploadAdShow(adModuleInfoBean_Click2);
                                Logger.logInfo("full_add_tag", "fb自带全屏广告展示");
                            }
                        });
                        // 全屏广告展示统计
                        recordDisplay(mode);
                        // Clearing the entry means hasExitFullScreenAd or hasUnlockFullScreenAd
                        // returns false until a new preload.
                        recordFullScreenShown(mode);

                    }
                }
            } else if (adModuleInfoBean.getAdType() == 0) {
                // Offline ads always use the same full-screen activity path as Facebook native
                // ads, with the same mode extra and no counting here.
                Logger.logInfo("GONews", "离线广告");
                // 伪全屏广告
                Intent intent = new Intent(context, FullScreenAdActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (mode == 2) {
                    intent.putExtra("full_ad_mode", 2);
                } else {
                    if (mode != 1) {
                        return;
                    }

                    intent.putExtra("full_ad_mode", 1);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * 全屏广告展示统计
     */
    private void recordDisplay(int mode) {
        // Mode 2 counts under control code 3 and stores the current time read by
        // canShowUnlockFullScreenAd's 12-hour check; mode 1 counts under code 2. These are the
        // same codes the matching canShow methods compare with their caps.
        if (mode == 2) {
            AppPreferences.getInstance().setAdShowTimes(3);
            AppPreferences.getInstance().setUnlockFullAdShowTime(System.currentTimeMillis());
        } else if (mode == 1) {
            AppPreferences.getInstance().setAdShowTimes(2);
        }
    }

    /**
     * Holds the single instance; it is initialized only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();
    }
}
