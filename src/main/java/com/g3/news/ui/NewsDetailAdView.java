/*
 * Fills itself with one native ad taken from an AdEvent and can release that ad later.
 * bindAdModule keeps the event for getAdModuleInfoBean, then picks a path by ad type. For SDK ads
 * it takes the first wrapper's ad object and inflates news_detail_adview for a NativeAd, a content
 * ad or an app-install ad. For ad type 0 it passes the first AdInfoBean to AdManager. View work
 * runs through runOnUiThread, so the context must be an Activity. releaseAd undoes the binding of
 * the SDK ad object stored by the last bind.
 */
package com.g3.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.util.DateUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class NewsDetailAdView extends FrameLayout {

    public NewsDetailAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailAdView(Context context) {
        super(context);
    }

    /**
     * Set only on the getAdType() 2 path and read by releaseAd.
     */
    private Object adObject;
    private com.evrotia.commerce.ad.bean.AdEvent adModuleInfo;

    /**
     * Stored before the checks, so getAdModuleInfoBean returns whatever was passed, even null or a
     * bean whose getModuleConfig() is null.
     */
    public void bindAdModule(com.evrotia.commerce.ad.bean.AdEvent adModuleInfoBean) {
        this.adModuleInfo = adModuleInfoBean;
        if (adModuleInfoBean == null || adModuleInfoBean.getModuleConfig() == null) {
            return;
        }
        // Ads are shown here only when getAdType() is 2 and getModuleConfig().getShowType() is 3,
        // and only the first wrapper in the list is used.
        if (adModuleInfoBean.getAdType() == 2) {
            if (adModuleInfoBean.getModuleConfig().getShowType() == 3) {
                List<SdkAdSourceAdWrapper> adList = adModuleInfoBean.getSdkAdSourceAdInfo().getAdViewList();
                if (adList != null && adList.size() > 0) {
                    adObject = adList.get(0).getAdObject();
                    if (adObject != null) {
                        if (adObject instanceof NativeAd) {
                            // Inflating with a parent adds the layout into the child with id
                            // container, so this view must already hold that FrameLayout. The
                            // returned view is that container.
                            final View view = inflate(getContext(), R.layout.news_detail_adview, (FrameLayout) findViewById(R.id.container));
                            final NativeAd nativeAdFb = (NativeAd) adObject;
                            if (getContext() != null) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.findViewById(R.id.ad_choice).setVisibility(VISIBLE);
                                        // The ad-choices badge opens the SDK's ad-choices page in
                                        // BrowserActivity, passing the address as the URL extra.
                                        view.findViewById(R.id.ad_choice).setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(getContext(), BrowserActivity.class);
                                                intent.putExtra("URL",
                                                        "https://m.facebook.com/ads/ad_choices");
                                                getContext().startActivity(intent);
                                            }
                                        });

                                        NativeAd.downloadAndDisplayImage(nativeAdFb.getAdIcon(),
                                                (ImageView) view.findViewById(R.id.ad_icon));
                                        // The SDK loads the icon and cover images into the
                                        // layout's ImageViews.
                                        NativeAd.downloadAndDisplayImage(nativeAdFb.getAdCoverImage(),
                                                (ImageView) view.findViewById(R.id.ad_banner));
                                        String title = nativeAdFb.getAdTitle();
                                        String body = nativeAdFb.getAdBody();
                                        ((TextView) view.findViewById(R.id.ad_title)).setText(
                                                DateUtils.truncateTitle(title));
                                        ((TextView) view.findViewById(R.id.ad_content)).setText(body);

                                        // Registering the whole inflated view lets the SDK record
                                        // impressions and handle clicks on it. releaseAd undoes
                                        // this with unregisterView.
                                        nativeAdFb.registerViewForInteraction(view);
                                        NewsDetailAdView.this.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } else if (adObject instanceof NativeContentAd) {
                            final NativeContentAd adMobContentAd = (NativeContentAd) adObject;
                            // The layout goes into a NativeContentAdView wrapper, which is then
                            // added to the container. The wrapper, not the container, is what
                            // bindAdMobContentAd receives.
                            final NativeContentAdView view = new NativeContentAdView(getContext());
                            inflate(getContext(), R.layout.news_detail_adview, view);
                            ((FrameLayout) findViewById(R.id.container)).addView(view);
                            if (getContext() != null) {
                                ((Activity) getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdManager.bindAdMobContentAd(adMobContentAd, view);
                                        NewsDetailAdView.this.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        } else if (adObject instanceof NativeAppInstallAd) {
                            final NativeAppInstallAd adMobInstallAd = (NativeAppInstallAd) adObject;
                            // Uses the same wrapping as the content ad, with an app-install view
                            // passed to bindAdMobAppInstallAd.
                            final NativeAppInstallAdView view = new NativeAppInstallAdView(getContext());
                            inflate(getContext(), R.layout.news_detail_adview, view);
                            ((FrameLayout) findViewById(R.id.container)).addView(view);
                            if (getContext()!=null){
                                ((Activity)getContext()).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdManager.bindAdMobAppInstallAd(adMobInstallAd, view);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } else if (adModuleInfoBean.getAdType() == 0 && adModuleInfoBean.getAdInfoList() != null && !adModuleInfoBean.getAdInfoList().isEmpty()) {
            // Used only when getAdType() is 0 and getAdInfoList() holds an item. The first item is
            // cast to AdInfoBean.
            final com.evrotia.commerce.ad.bean.AdInfoBean adItem = (com.evrotia.commerce.ad.bean.AdInfoBean) adModuleInfoBean.getAdInfoList().get(0);
            // As in the NativeAd path, the layout goes straight into the container, and
            // AdManager.bindCommerceAd fills it.
            final View view = inflate(getContext(), R.layout.news_detail_adview, (FrameLayout) findViewById(R.id.container));
            if (getContext()!=null){
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AdManager.bindCommerceAd(adItem, view);
                    }
                });
            }
        }
    }


    public com.evrotia.commerce.ad.bean.AdEvent getAdModuleInfoBean() {
        return adModuleInfo;
    }

    /**
     * Acts on the adObject left by the last getAdType() 2 bind. A NativeAd is unregistered from
     * its view, while content and app-install ads clear AdManager's news-detail ad cache instead.
     * With no stored object it does nothing.
     */
    public void releaseAd() {
        if (adObject != null) {
            if (adObject instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) adObject;
                nativeAd.unregisterView();
            } else if (adObject instanceof NativeContentAd ||
                    adObject instanceof NativeAppInstallAd) {
                AdManager.getInstance().clearNewsDetailAdCache();
            }
        }
    }
}
