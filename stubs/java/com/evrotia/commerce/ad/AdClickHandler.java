// Stand-in for the commerce ad SDK's entry point: serves offline ads from commerce-ads.json, records shows and clicks, sends nothing.
package com.evrotia.commerce.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.bean.AdInfoBean;
import com.evrotia.commerce.ad.bean.AdItem;
import com.evrotia.commerce.ad.bean.AdModuleConfig;
import com.evrotia.commerce.ad.loader.listener.AdLoadListener;
import com.evrotia.commerce.ad.params.AdRequestBuilder;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.commerce.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdClickHandler {

    /**
     * The ads file: a JSON object from virtual module id to a list of ads. A module that is
     * missing or has an empty list gets no fill. This system property names another file.
     */
    private static final String ADS_FILE_PROPERTY = "commerce.ads.file";
    private static final String ADS_RESOURCE = "commerce-ads.json";
    private static final int STATUS_NO_FILL = 1;

    private static final List<Object> sShownAds = new ArrayList<>();
    private static final List<Object> sClickedAds = new ArrayList<>();

    public static void init(Context context, boolean debug) {
    }

    public static void init(Context context, String gpAdId, String channelId, String productId,
                            String googleAdId, String logId, String cid, String dataChannel) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void release(Activity activity) {
    }

    /**
     * Answers on the main thread: the module's offline ads (ad type 0) through onAdLoaded, or
     * onAdLoadFailed when the file has none for the requested virtual module id.
     */
    public static void loadAd(AdRequestBuilder request) {
        final AdLoadListener listener = request.getListener();
        final List<AdItem> ads = readOfflineAds(request.getVirtualModuleId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads == null || ads.isEmpty()) {
                    listener.onAdLoadFailed(STATUS_NO_FILL);
                } else {
                    listener.onAdLoaded(false, new AdEvent(0, new AdModuleConfig(0), ads, null));
                }
            }
        });
    }

    /**
     * Records the click and opens the ad's link, if it has one.
     */
    public static void handleAdClick(Context context, AdInfoBean ad, String tab, Object extra,
                                     boolean extraFlag1, boolean extraFlag2) {
        sClickedAds.add(ad);
        if (ad != null && !StringUtils.isEmpty(ad.getLink())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLink()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no app on the device opens the link
            }
        }
    }

    public static void uploadAdShow(Context context, AdInfoBean ad, String moduleId, String extra) {
        sShownAds.add(ad);
    }

    public static void uploadSdkAdShow(Context context, AdModuleConfig moduleConfig,
                                       SdkAdSourceAdWrapper adWrapper, String extra) {
        sShownAds.add(adWrapper);
    }

    /**
     * The shows recorded so far (offline ads and SDK ad wrappers), oldest first.
     */
    public static List<Object> getShownAds() {
        return sShownAds;
    }

    /**
     * The clicks recorded so far, oldest first.
     */
    public static List<Object> getClickedAds() {
        return sClickedAds;
    }

    private static List<AdItem> readOfflineAds(int virtualModuleId) {
        InputStream in = null;
        try {
            String path = System.getProperty(ADS_FILE_PROPERTY);
            if (path != null) {
                in = new FileInputStream(path);
            } else {
                in = AdClickHandler.class.getClassLoader().getResourceAsStream(ADS_RESOURCE);
            }
            if (in == null) {
                return null;
            }
            Map<String, List<AdItem>> ads = new Gson().fromJson(new InputStreamReader(in, "UTF-8"),
                    new TypeToken<Map<String, List<AdItem>>>() {
                    }.getType());
            return ads == null ? null : ads.get(String.valueOf(virtualModuleId));
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
