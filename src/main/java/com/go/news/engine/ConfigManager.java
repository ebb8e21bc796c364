/*
 * Fetches two kinds of remote configuration and caches the results in the "sp_go_config_news"
 * preference store: per-item ad settings from an A/B test request, and five named basis settings
 * from a signed POST. The single shared instance holds the A/B test group. setAbTestGroup stores
 * that group and then starts a new A/B fetch, so the request carries it. Both fetches are
 * asynchronous. Results are written only in the success callbacks, and failures are logged without
 * touching stored values. BasisConfigReceiver starts the basis fetch from a broadcast and asks for
 * exactly the five keys that the success handler later writes.
 */
package com.go.news.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.go.news.NewsSDK;
import com.go.news.engine.abtest.ABTest;
import com.go.news.engine.pref.PrefStore;
import com.go.news.entity.model.AbTestResponse;
import com.go.news.utils.AppUtils;
import com.go.news.utils.LogUtils;
import com.sytadex.net.http.request.RequestInfo;
import com.tortetix.abtest.AbRequest;
import com.tortetix.abtest.exception.AbException;
import com.tortetix.crypto.CryptoUtils;
import com.tortetix.crypto.SignUtils;
import com.tortetix.http.HttpCallback;
import com.tortetix.http.HttpClient;
import com.tortetix.http.HttpExecutor;
import com.tortetix.http.device.DeviceInfo;
import com.tortetix.http.request.HttpRequest;
import com.tortetix.http.response.HttpResponse;
import com.tortetix.http.task.HttpTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置管理
 */
public class ConfigManager {
    // 买量，获取AB测试配置时上传
    private String abTestGroup;

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily,
     * and Java class initialization makes that creation happen once even across threads.
     */
    private static final class SingletonHolder {
        private static final ConfigManager instance = new ConfigManager();
    }

    /**
     * 设置买量并重新获取AB测试配置
     */
    public void setAbTestGroup(String abTestGroup) {
        LogUtils.debug("设置买量，重新获取ABTest配置");
        // Stored before the fetch because fetchAbTestConfig reads this field when it builds the
        // request; it stays null until first set.
        this.abTestGroup = abTestGroup;
        fetchAbTestConfig();
    }

    /**
     * 获取AB测试配置
     */
    public void fetchAbTestConfig() {
        Context context = NewsSDK.getContext();
        // Without an SDK context nothing is sent, and previously stored values stay as they are.
        if (context != null) {
            AbRequest.Builder.Env env = AbRequest.Builder.Env.MAIN_PACKAGE;
            // Debug builds target the test environment instead of the main package environment.
            if (NewsSDK.isDebug()) {
                env = AbRequest.Builder.Env.TEST;
            }
            // User type is 1 when ABTest reports a test user for "w" and 2 otherwise; the group
            // from setAbTestGroup is passed as it stands, null included.
            AbRequest request = new AbRequest.Builder()
                    .setProductIds(new int[]{325})
                    .setCid(NewsSDK.getCid())
                    .setCid2(NewsSDK.getCid2())
                    .setVersionCode(AppUtils.getVersionCode(context))
                    .setCountry(Locale.getDefault().getCountry())
                    .setEnv(env)
                    .setUserId(NewsPreloader.getInstance().getUserId())
                    .setUserType(ABTest.getInstance().isTestUser("w") ? 1 : 2)
                    .setAndroidId(Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .setAbTestGroup(abTestGroup)
                    .setEncrypted(true)
                    .build(context);
            try {
                request.execute(new AbRequest.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.debug("abtest callback response : " + response);
                        try {
                            AbTestResponse testResponse = new Gson().fromJson(response, AbTestResponse.class);
                            List<AbTestResponse.Data.Configs.AbTestItem> items = testResponse.getData().getConfigs().getItems();
                            // Each item's id becomes a key suffix, so an item with id "7" is
                            // stored under AD_SWITCH7, AD_ID7, AD_SHOW_COUNT7, AD_SHOW_SPLIT7 and
                            // AD_FIRST_TIME7; a later item with the same id overwrites the earlier
                            // item's values.
                            for (AbTestResponse.Data.Configs.AbTestItem item : items) {
                                // A non-numeric id throws NumberFormatException, which ends the
                                // loop: items before it stay stored and the rest are skipped.
                                int id = Integer.parseInt(item.getId());
                                PrefStore.open("sp_go_config_news").put("AD_SWITCH" + id, item.getSwitch());
                                PrefStore.open("sp_go_config_news").put("AD_ID" + id, item.getAdId());
                                PrefStore.open("sp_go_config_news").put("AD_SHOW_COUNT" + id, item.getShowCount());
                                PrefStore.open("sp_go_config_news").put("AD_SHOW_SPLIT" + id, item.getShowSplit());
                                PrefStore.open("sp_go_config_news").put("AD_FIRST_TIME" + id, item.getFirstTime());
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(RequestInfo requestInfo, String s, int i) {
                        LogUtils.debug(" get abtest config error : " + s);
                    }

                    @Override
                    public void onProgress(RequestInfo requestInfo, int i) {

                    }
                });
            } catch (AbException e) {
                // Thrown by execute itself, before any callback runs; it is only logged.
                e.printStackTrace();
                LogUtils.debug(" get abtest config error : " + e.getErrorMessage());
            }
        }
    }

    /**
     * 获取基础配置
     */
    public void fetchBasisConfig(Context context, String configNames) {
        String validDevice = null;
        try {
            // Device info built from buildDeviceParams is turned into a string and encrypted
            // before it is sent, and the request below also carries the header X-Encrypt-Device
            // with value 1.
            String device = DeviceInfo.build(context, buildDeviceParams(context)).toString();
            validDevice = CryptoUtils.encrypt(device, "YOUR_DEVICE_ENCRYPT_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.debug("basis config device data converse failed");
            // A JSON failure while building the device data ends the fetch before any request is
            // made.
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A signed POST that names the wanted configurations in config_names and is stamped with
        // the current time in milliseconds.
        HttpRequest request = HttpClient.newRequest()
                .setHost("https://config.example")
                .setPath("/api/v4/configurations")
                .setSign(true, SignUtils.generate(), "YOUR_SIGN_SECRET")
                .addHeader("Content-Type", "application/json")
                .addHeader("X-Encrypt-Device", "1")
                .addParam("app_key", "YOUR_APP_KEY")
                .addParam("config_names", configNames)
                .addParam("device", validDevice)
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .setMethod(HttpRequest.METHOD_POST)
                .setRetryPolicy(HttpRequest.RETRY_POLICY_DEFAULT)
                .setTimeout(HttpRequest.TIMEOUT_DEFAULT)
                .build();
        // The task runs on HttpExecutor, so this callback fires after fetchBasisConfig has already
        // returned.
        HttpTask task = new HttpTask(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                String responseBody = response.getBody();
                LogUtils.debug("basis config response : " + responseBody);
                try {
                    // optInt and optString fall back to 0 and an empty string for keys missing
                    // from the response, and those defaults overwrite whatever was stored before.
                    JSONObject data = new JSONObject(responseBody);
                    PrefStore prefStore = PrefStore.open("sp_go_config_news");
                    prefStore.put("details_way", data.optInt("details_way"));
                    prefStore.put("sdkbanner_control", data.optString("sdkbanner_control"));
                    prefStore.put("newspage_sdkcontrol", data.optString("newspage_sdkcontrol"));
                    prefStore.put("sdklist_name", data.optString("sdklist_name"));
                    prefStore.put("sdk_listad_location", data.optString("sdk_listad_location"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception exception) {
                LogUtils.error("basis config load error : " + exception.getMessage());
            }
        });
        HttpExecutor.getInstance().execute(task);
    }

    /**
     * Fields passed to DeviceInfo.build: a fixed channel string, the default locale's language and
     * country, and the app's version code.
     */
    public Map<String, Object> buildDeviceParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "200");
        params.put("lang", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("cversion_number", AppUtils.getVersionCode(context));
        return params;
    }

    /**
     * 基础配置轮询广播
     */
    public static class BasisConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own context is passed on, but the fetch only runs once the SDK holds
            // a context.
            if (NewsSDK.getContext() != null) {
                // Produces
                // "details_way,sdkbanner_control,newspage_sdkcontrol,sdklist_name,sdk_listad_location",
                // the same five keys that onSuccess stores; a key added here needs a matching
                // write there.
                StringBuilder configNames = new StringBuilder();
                configNames.append("details_way").append(",");
                configNames.append("sdkbanner_control").append(",");
                configNames.append("newspage_sdkcontrol").append(",");
                configNames.append("sdklist_name").append(",");
                configNames.append("sdk_listad_location");
                ConfigManager.getInstance().fetchBasisConfig(context, configNames.toString());
                LogUtils.debug("基础配置轮询获取");
            }
        }
    }
}
