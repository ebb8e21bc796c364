package com.g3.news.engine.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.commerce.ad.AdClickHandler;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.facebook.ads.NativeAd;
import com.g3.news.entity.bean.PayloadItem;
import com.g3.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Builds the view of one ad from a layout: the commerce ad or the Facebook native ad of an
 * AdEvent. A click on a commerce ad is handled and then posted as a PayloadItem whose type is the
 * request code, as AdLoader posts the clicks of SDK ads.
 */
public class AdViewFactory {

    /**
     * The layout the ad is shown in.
     */
    public static class LayoutConfig {
        private final int mLayoutId;

        private LayoutConfig(int layoutId) {
            mLayoutId = layoutId;
        }

        public int getLayoutId() {
            return mLayoutId;
        }

        public static class Builder {
            private final int mLayoutId;

            public Builder(int layoutId) {
                mLayoutId = layoutId;
            }

            public LayoutConfig build() {
                return new LayoutConfig(mLayoutId);
            }
        }
    }

    private AdViewFactory() {
    }

    public static AdViewFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The ad's view, or null when the AdEvent holds no ad this factory shows.
     *
     * @param isEnded         whether the video has ended; the same layout serves both cases
     * @param attachToParent  whether the view is added to the parent here
     * @param limitedTracking 1 when the user limited ad tracking: the show is then not reported
     */
    public View createView(AdEvent adInfo, LayoutConfig config, ViewGroup parent, boolean isEnded,
                           boolean attachToParent, final int requestCode, int limitedTracking) {
        final Context context = parent.getContext();
        if (adInfo.getAdType() == 0) {
            List<?> ads = adInfo.getAdInfoList();
            if (ads == null || ads.isEmpty()) {
                return null;
            }
            final AdInfoBean ad = (AdInfoBean) ads.get(0);
            View view = LayoutInflater.from(context).inflate(config.getLayoutId(), parent, false);
            AdManager.bindCommerceAdWithClick(ad, view, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isFastClick()) {
                        AdClickHandler.handleAdClick(context, ad, "", null, false, false);
                        PayloadItem click = new PayloadItem();
                        click.setType(requestCode);
                        click.setPayload(ad);
                        EventBus.getDefault().post(click);
                    }
                }
            });
            if (limitedTracking != 1) {
                AdClickHandler.uploadAdShow(context, ad, "", null);
            }
            return attach(view, parent, attachToParent);
        } else if (adInfo.getAdType() == 2 && adInfo.getSdkAdSourceAdInfo() != null) {
            List<SdkAdSourceAdWrapper> wrappers = adInfo.getSdkAdSourceAdInfo().getAdViewList();
            if (wrappers == null || wrappers.isEmpty() || !(wrappers.get(0).getAdObject() instanceof NativeAd)) {
                return null;
            }
            View view = LayoutInflater.from(context).inflate(config.getLayoutId(), parent, false);
            AdManager.bindFacebookNativeAd((NativeAd) wrappers.get(0).getAdObject(), view);
            if (limitedTracking != 1) {
                AdClickHandler.uploadSdkAdShow(context, adInfo.getModuleConfig(), wrappers.get(0), "");
            }
            return attach(view, parent, attachToParent);
        }
        return null;
    }

    private static View attach(View view, ViewGroup parent, boolean attachToParent) {
        if (attachToParent) {
            parent.addView(view);
        }
        return view;
    }

    private static final class InstanceHolder {
        private static final AdViewFactory INSTANCE = new AdViewFactory();
    }
}
