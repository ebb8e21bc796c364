/*
 * Turns a push message's string map into a notification description and decides whether the device
 * passes the message's postFilter rules. The constructor copies each non-empty field, parses the
 * intent JSON into IntentInfo, and sets the sound, vibrate and light flags from digits in
 * alarmType. It then evaluates postFilter. applyFilterDefaults first marks rule types the filter
 * text never mentions as matched. Each rule object is then checked in order, and it either sets
 * its type's flag or ends the loop with break. The getters expose the parsed values.
 */
package com.tortetix.firebasesdk.message;

import android.content.Context;
import android.text.TextUtils;

import com.tortetix.firebasesdk.util.Logger;
import com.tortetix.net.device.DeviceInfo;

import java.math.BigInteger;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBean {
    private String id;
    private String title;
    private String content;
    private String type;
    private String layout;
    private String intent;
    private IntentInfo intentInfo;
    private String alarmType;
    private String icon;
    private String extra;
    /**
     * Values of the type field. PushService compares getType() against TYPE_NOTIFICATION,
     * TYPE_INTENT and TYPE_NETWORK_CHECK to choose what to do.
     */
    public final String TYPE_NOTIFICATION = "1";
    public final String TYPE_INTENT = "2";
    public final String ALARM_TYPE_NOTIFICATION = "1";
    public final String ALARM_TYPE_INTENT = "2";
    public final String TYPE_NETWORK_CHECK = "3";

    /**
     * Set when alarmType contains the digits 1, 2 and 3. They are exposed as sound, vibrate and
     * light.
     */
    private boolean alarmTypeOne = false;
    private boolean alarmTypeTwo = false;
    private boolean alarmTypeThree = false;
    /**
     * True only when params has no non-empty postFilter. It stays false when params itself is
     * null.
     */
    private boolean noPostFilter = false;
    /**
     * Per-type filter results. Each starts false and becomes true through applyFilterDefaults or a
     * passing rule. A failing version rule also resets versionMatch to false.
     */
    private boolean versionMatch = false;
    private boolean countryMatch = false;
    private boolean langMatch = false;
    private boolean didMatch = false;
    private boolean rndMatch = false;

    /**
     * Null params leaves every field null and every flag false. Each key is copied only when its
     * value is non-empty, so an empty string leaves the field null.
     */
    public NotificationBean(Map<String, String> params, Context context) {
        if (params != null) {
            if (!TextUtils.isEmpty(params.get("id"))) {
                id = params.get("id");
            }
            if (!TextUtils.isEmpty(params.get("title"))) {
                title = params.get("title");
            }
            if (!TextUtils.isEmpty(params.get("content"))) {
                content = params.get("content");
            }
            if (!TextUtils.isEmpty(params.get("layout"))) {
                layout = params.get("layout");
            }
            if (!TextUtils.isEmpty(params.get("type"))) {
                type = params.get("type");
            }
            if (!TextUtils.isEmpty(params.get("intent"))) {
                intent = params.get("intent");
                // The intent must be a JSON object. If parsing fails, the error is logged,
                // intentInfo stays null, and intent still keeps the raw text.
                try {
                    JSONObject object = new JSONObject(intent);
                    intentInfo = new IntentInfo();
                    // optInt yields 0 when type is missing or not numeric.
                    intentInfo.setType(object.optInt("type"));
                    // optString gives "" for a missing action, and that empty string is still
                    // stored. Only the text "null", which a JSON null yields, leaves the target
                    // unset.
                    if (!object.optString("action").equals("null")) {
                        intentInfo.setTarget(object.optString("action"));
                    }
                    intentInfo.setBundle(object.optString("bundle"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(String.valueOf(e));
                }
            }
            if (!TextUtils.isEmpty(params.get("extra"))) {
                extra = params.get("extra");
            }
            if (!TextUtils.isEmpty(params.get("alarmType"))) {
                // Digits are found anywhere in the string, so "13" turns on sound and light and
                // other characters are ignored.
                alarmType = params.get("alarmType");
                if (alarmType.contains("1")) {
                    alarmTypeOne = true;
                }
                if (alarmType.contains("2")) {
                    alarmTypeTwo = true;
                }
                if (alarmType.contains("3")) {
                    alarmTypeThree = true;
                }
            }
            if (!TextUtils.isEmpty(params.get("icon"))) {
                icon = params.get("icon");
            }
            if (!TextUtils.isEmpty(params.get("postFilter"))) {
                // Filters are evaluated only with a context. With a null context, every match flag
                // and noPostFilter stay false.
                if (context != null) {
                    try {
                        // Device values are read once here and shared by every rule in the loop
                        // below.
                        int versionCode = DeviceInfo.getVersionCode(context);
                        String country = DeviceInfo.getCountry(context);
                        String deviceId = DeviceInfo.getDeviceId(context);
                        String language = DeviceInfo.getLanguage(context);
                        // A postFilter that is not a JSON array throws here, before
                        // applyFilterDefaults runs, so every match flag stays false.
                        JSONArray postFilter = new JSONArray(params.get("postFilter"));
                        // The defaults test the raw text, so a type name that appears anywhere in
                        // it, even inside a value, counts as mentioned.
                        applyFilterDefaults(params.get("postFilter"));
                        // Rules are checked in order, and any break ends the loop. Later rules are
                        // then never evaluated and their flags keep their current value.
                        for (int i = 0; i < postFilter.length(); i++) {
                            JSONObject object = postFilter.optJSONObject(i);
                            // Entries that are not objects, or that lack a type, are skipped
                            // instead of failing the filter.
                            if (object == null) {
                                continue;
                            }
                            if (TextUtils.isEmpty(object.optString("type"))) {
                                continue;
                            }
                            if (object.optString("type").equals("version")) {
                                if (TextUtils.isEmpty(object.optString("include"))) {
                                    // The range applies only when both min and max are non-zero,
                                    // because a missing bound reads as 0. With min 100 and max
                                    // 200, version 99 fails and version 200 passes.
                                    if (object.optInt("min", 0) != 0 && object.optInt("max", 0) != 0) {
                                        if (versionCode < object.optInt("min") || versionCode > object.optInt("max")) { //包括最大值和最小值
                                            // The flag is set false explicitly, which undoes a
                                            // true left by an earlier version rule.
                                            versionMatch = false;
                                            break;
                                        } else {
                                            if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                                // Include and exclude lists are matched as
                                                // whole version numbers: with exclude
                                                // "105,106", version 10 is not excluded.
                                                if (listHasVersion(object.optString("exclude"), versionCode)) {
                                                    versionMatch = false;
                                                    break;
                                                } else {
                                                    versionMatch = true;
                                                }
                                            } else {
                                                versionMatch = true;
                                            }
                                        }
                                    } else {
                                        // With no range, an excluded version sets versionMatch
                                        // false but does not break, so the rules after it still
                                        // run.
                                        if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                            if (!listHasVersion(object.optString("exclude"), versionCode)) {
                                                versionMatch = true;
                                            } else {
                                                versionMatch = false;
                                            }
                                        } else {
                                            versionMatch = true;
                                        }
                                    }
                                } else {
                                    // With an include list, the version must appear in it as a
                                    // whole number. The same range and exclude checks as the
                                    // no-include branch then follow.
                                    if (!listHasVersion(object.optString("include"), versionCode)) {
                                        versionMatch = false;
                                        break;
                                    } else {
                                        if (object.optInt("min", 0) != 0 && object.optInt("max", 0) != 0) {
                                            if (versionCode < object.optInt("min") || versionCode > object.optInt("max")) { //包括最大值和最小值
                                                versionMatch = false;
                                                break;
                                            } else {
                                                if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                                    if (listHasVersion(object.optString("exclude"), versionCode)) {
                                                        versionMatch = false;
                                                        break;
                                                    } else {
                                                        versionMatch = true;
                                                    }
                                                } else {
                                                    versionMatch = true;
                                                }
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                                if (!listHasVersion(object.optString("exclude"), versionCode)) {
                                                    versionMatch = true;
                                                } else {
                                                    versionMatch = false;
                                                }
                                            } else {
                                                versionMatch = true;
                                            }
                                        }
                                    }
                                }
                            } else if (object.optString("type").equals("country")) {
                                // Country lists are tested with String.contains on the raw list
                                // text rather than split into items. A failing country rule breaks
                                // without resetting countryMatch, so a true from an earlier
                                // country rule survives.
                                if (TextUtils.isEmpty(object.optString("include"))) {
                                    if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                        if (object.optString("exclude").contains(country)) {
                                            break;
                                        } else {
                                            countryMatch = true;
                                        }
                                    } else {
                                        countryMatch = true;
                                    }
                                } else {
                                    if (!object.optString("include").contains(country)) {
                                        break;
                                    } else {
                                        if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                            if (object.optString("exclude").contains(country)) {
                                                break;
                                            } else {
                                                countryMatch = true;
                                            }
                                        } else {
                                            countryMatch = true;
                                        }
                                    }
                                }
                            } else if (object.optString("type").equals("lang")) {
                                // Language rules use the same contains-based include and exclude
                                // logic as country rules, applied to the device language.
                                if (TextUtils.isEmpty(object.optString("include"))) {
                                    if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                        if (object.optString("exclude").contains(language)) {
                                            break;
                                        } else {
                                            langMatch = true;
                                        }
                                    } else {
                                        langMatch = true;
                                    }
                                } else {
                                    if (!object.optString("include").contains(language)) {
                                        break;
                                    } else {
                                        if (!TextUtils.isEmpty(object.optString("exclude"))) {
                                            if (object.optString("exclude").contains(language)) {
                                                break;
                                            } else {
                                                langMatch = true;
                                            }
                                        } else {
                                            langMatch = true;
                                        }
                                    }
                                }
                            } else if (object.optString("type").equals("did")) {
                                // A missing or zero prime skips the rule without setting didMatch.
                                // Because the filter text mentions "did", the flag stays false
                                // unless an earlier did rule passed.
                                if (object.optInt("prime", 0) != 0) {  //包括最大值和最小值
                                    // The device id is read as hexadecimal: "1f" is 31, and with
                                    // prime 7 the bucket is 31 % 7 = 3. A null or non-hex id
                                    // fails the rule.
                                    if (deviceId == null) {
                                        break;
                                    }
                                    int result;
                                    try {
                                        result = new BigInteger(deviceId, 16).remainder(BigInteger.valueOf(object.optInt("prime"))).intValue();
                                    } catch (NumberFormatException e) {
                                        break;
                                    }
                                    // The bucket must lie within min and max inclusive. Missing
                                    // bounds read as 0, so then only bucket 0 passes.
                                    if (result < object.optInt("min") || result > object.optInt("max")) {
                                        break;
                                    } else {
                                        didMatch = true;
                                    }
                                }
                            } else if (object.optString("type").equals("rnd")) {
                                // A missing or zero prime skips the rule and leaves rndMatch
                                // false.
                                if (object.optInt("prime", 0) != 0) {
                                    int prime = object.optInt("prime");
                                    Random random = new Random();
                                    // The draw lies in 0 to prime minus 1, and it is made again
                                    // each time a bean is built. With prime 10, min 0 and max 2,
                                    // about three draws in ten pass.
                                    int result = random.nextInt(prime);
                                    if (result < object.optInt("min") || result > object.optInt("max")) {
                                        break;
                                    } else {
                                        rndMatch = true;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An absent or empty postFilter sets only noPostFilter, and the per-type flags
                // stay false.
                noPostFilter = true;
            }
        }
    }

    /**
     * Splits on runs of non-digit characters and compares each piece as decimal text. For example,
     * "v120; 121" gives "", "120" and "121". A leading separator only adds an empty piece, which
     * never equals a version.
     */
    private static boolean listHasVersion(String list, int versionCode) {
        for (String item : list.split("\\D+")) {
            if (item.equals(String.valueOf(versionCode))) {
                return true;
            }
        }
        return false;
    }

    // Filter types that the postFilter does not mention count as matched.
    private void applyFilterDefaults(String postFilter) {
        // Runs before the rule loop so that a break there still leaves unmentioned types true. A
        // mentioned type starts false and needs a passing rule.
        if (!postFilter.contains("version")) {
            versionMatch = true;
        }
        if (!postFilter.contains("country")) {
            countryMatch = true;
        }
        if (!postFilter.contains("lang")) {
            langMatch = true;
        }
        if (!postFilter.contains("did")) {
            didMatch = true;
        }
        if (!postFilter.contains("rnd")) {
            rndMatch = true;
        }
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the layout value, which is null when the message had none.
     */
    public String getStyle() {
        return layout;
    }

    /**
     * Null when the intent was absent or was not a valid JSON object.
     */
    public IntentInfo getAction() {
        return intentInfo;
    }

    /**
     * Returns the icon value, which is null when the message had none.
     */
    public String getImageUrl() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Vibrate follows digit 2 of alarmType, sound follows digit 1 and light follows digit 3.
     */
    public boolean isVibrateEnabled() {
        return alarmTypeTwo;
    }

    public boolean isSoundEnabled() {
        return alarmTypeOne;
    }

    public boolean isLightEnabled() {
        return alarmTypeThree;
    }

    /**
     * Holds the parsed intent: its numeric type, the action exposed as target, and the raw bundle
     * text exposed as getExtras.
     */
    public static class IntentInfo {
        private int type;
        private String action;
        private String bundle;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Backed by the action field, and null when the JSON action was the text "null".
         */
        public String getTarget() {
            return action;
        }

        public void setTarget(String action) {
            this.action = action;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        /**
         * Returns the bundle string exactly as given in the intent JSON, or "" when the key was
         * absent.
         */
        public String getExtras() {
            return bundle;
        }
    }
}
