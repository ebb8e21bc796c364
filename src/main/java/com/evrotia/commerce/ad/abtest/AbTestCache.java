/*
 * Keeps the latest successful A/B test response in memory and in the multi-process preferences
 * file "adsdk_abtest_config", stamped with the time it was saved, and treats it as valid for 8
 * hours. load() reads the stored JSON and time back, save() writes only a successfully parsed
 * response, and validity is derived only from the saved time.
 */
package com.evrotia.commerce.ad.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrotia.commerce.util.io.MultiprocessSharedPreferences;

/**
 * 
 * <br>类描述: 处理Ab test的缓存
 * 
 */
public class AbTestCache {
    /**
     * After load() this is never null, because load always builds an AbTestInfo, even from a
     * missing value; that object then reports isSuccess() false.
     */
    private AbTestInfo info;
    /**
     * Wall-clock milliseconds of the last save; 0 when nothing is stored, which makes the
     * remaining time 0.
     */
    private long savedTime;

    /**
     * 获取数据，可能为null
     * @return {@link AbTestInfo}
     */
    public AbTestInfo getInfo() {
        return info;
    }

    /**
     * 获取剩余有效时长
     * @return 毫秒，如果过期，则为0
     */
    public long getRemainingTime() {
        return remainingTime(savedTime);
    }

    /**
     * 获取缓存有效期限，毫秒，8h
     * @return 缓存有效期限，毫秒，8h
     */
    public static long getCacheDuration() {
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, which fits in int arithmetic before it is widened to
        // long.
        return 8 * 60 * 60 * 1000;
    }

    /**
     * 判断当前缓存是否有效，是否可以使用
     * @return true，有效，否则为false
     */
    public boolean isCacheValid() {
        // Depends only on the age of savedTime and does not check info.isSuccess().
        return getRemainingTime() > 0;
    }

    /**
     * 加载缓存数据
     */
    public void load(Context context) {
        SharedPreferences sp = getPrefs(context);
        info = new AbTestInfo(sp.getString("json", null));
        savedTime = sp.getLong("time", 0);
    }

    /**
     * 保存数据到缓存中（SharedPreferences）
     */
    public void save(Context context, AbTestInfo info) {
        String json = null;
        // An unsuccessful or empty response leaves both the memory copy and the stored copy
        // unchanged.
        if (info != null && info.isSuccess()) {
            json = info.getJson();
        }

        // 保存
        if (!TextUtils.isEmpty(json)) {
            this.info = info;
            savedTime = System.currentTimeMillis();
            // JSON and time go into one edit, so the stored pair always matches; commit() writes
            // synchronously.
            getPrefs(context).edit().putString("json", json).putLong("time", savedTime).commit();
        }
    }

    private static long remainingTime(long last) {
        // Math.abs counts a saved time that is ahead of the clock the same way as one behind it.
        // Example: saved 2 h ago gives 28,800,000 − 7,200,000 = 21,600,000 ms left.
        long a = Math.abs(System.currentTimeMillis() - last);
        if (a < getCacheDuration()) {
            return getCacheDuration() - a;
        } else {
            return 0;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return MultiprocessSharedPreferences.getSharedPreferences(context, "adsdk_abtest_config", Context.MODE_PRIVATE);
    }
}
