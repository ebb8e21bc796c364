/*
 * Wraps two SharedPreferences stores behind one lazily built instance: a private store named by
 * APPFLAG for flags, counters and ad settings, and the app's default preference store used by the
 * Default methods. Typed save methods skip keys that DateUtils.isBlank rejects and write with
 * commit, while the ad-time and default-store setters write with apply. Fields such as hasRated,
 * readCount, detailsShare and firstStart keep their initial values until loadPreferences copies
 * the stored ones in. loadPreferences also zeroes the daily ad counters when the day changes and
 * makes sure a device UUID is stored.
 */
package com.g3.news.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.g3.news.NewsApplication;
import com.g3.news.util.DateUtils;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.Logger;
import com.g3.news.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class AppPreferences {
	/**
	 * Both stores come from the application context, so NewsApplication.getAppContext() must
	 * already return a context when getInstance is first called.
	 */
	private AppPreferences() {
		appPrefs = NewsApplication.getAppContext().getSharedPreferences(APPFLAG,
				Context.MODE_PRIVATE);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(NewsApplication
				.getAppContext());

	}

	/**
	 * Holder idiom: the JVM builds INSTANCE when this nested class is first used, which is the
	 * first getInstance call, and class initialization runs it once even across threads.
	 */
	private static class SingletonHolder {
		private static final AppPreferences INSTANCE = new AppPreferences();
	}

	public static AppPreferences getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private static final String APPFLAG = "app_config";
	/**
	 * Static, so it is shared across the process; loadPreferences sets it true only on the call
	 * that finds first_start_key still unwritten.
	 */
	public static boolean firstStart = true;
	public int appLaunchCount = 0;
	private boolean showNewsAd = true;
	private int listStyle = 1;
	private int cacheSize = 4;

	private int ratingThreshold = 5;
	private boolean debugEnabled = true;
	private int loadStyle = 1;
	private boolean hasRated = false;
	private boolean hasShownGuide = false;
	private boolean hasRemark = false;
	private int unusedCounter = 0;
	private int readCount = 0; // 文章阅读量统计
	private int detailsWay = 2;
	private int detailsShare = 1;

	private SharedPreferences appPrefs = null;
	private SharedPreferences defaultPrefs = null;
	private boolean readFlag = false;

	/**
	 * commit blocks until the write finishes, unlike the apply calls used by the ad-time and
	 * default-store setters.
	 */
	public void saveBoolean(final String key, final boolean value) {
		if (DateUtils.isBlank(key)) {
			return;
		}
		appPrefs.edit().putBoolean(key, value).commit();
	}

	public void saveString(final String key, final String value) {
		if (DateUtils.isBlank(key)) {
			return;
		}
		appPrefs.edit().putString(key, value).commit();
	}

	public void saveInt(final String key, final int value) {
		if (DateUtils.isBlank(key)) {
			return;
		}
		appPrefs.edit().putInt(key, value).commit();
	}

	public void saveLong(final String key, final long value) {
		if (DateUtils.isBlank(key)) {
			return;
		}
		appPrefs.edit().putLong(key, value).commit();
	}

	/**
	 * These getters pass the key through with no blank check, and the caller picks the default.
	 */
	public int getInt(final String key, final int defValue) {
		return appPrefs.getInt(key, defValue);
	}

	public long getLong(final String key, final long defValue) {
		return appPrefs.getLong(key, defValue);
	}

	public boolean getBoolean(final String key, final boolean defValue) {
		return appPrefs.getBoolean(key, defValue);
	}

	public String getString(final String key, final String defValue) {
		return appPrefs.getString(key, defValue);
	}

	/**
	 * The Value getters fix the default: 0, false or null when the key is absent.
	 */
	public int getIntValue(final String key) {
		return appPrefs.getInt(key, 0);
	}

	public long getLongValue(final String key) {
		return appPrefs.getLong(key, 0);
	}

	public boolean getBooleanValue(final String key) {
		return appPrefs.getBoolean(key, false);
	}

	public String getStringValue(final String key) {
		return appPrefs.getString(key, null);
	}

	public void loadPreferences() {
		String today = DateUtils.today();
		// 日期变化时重置广告展示次数
		if (!appPrefs.getString("ad_show_day", "").equals(today)) {
			// One editor batches the new day and every counter reset, so they are applied
			// together.
			SharedPreferences.Editor edit = appPrefs.edit().putString("ad_show_day",
					today);
			// Zeroes AD_SHOW_TIMES0_0 through AD_SHOW_TIMES0_6.
			for (int i = 0; i < 7; i++) {
				edit.putInt("AD_SHOW_TIMES0_" + i, 0);
			}
			// Zeroes AD_SHOW_TIMES1 through AD_SHOW_TIMES6, the keys getAdShowTimes reads for
			// ad_from 1 to 6; AD_SHOW_TIMES58 is reset on the next line.
			for (int i = 1; i < 7; i++) {
				edit.putInt("AD_SHOW_TIMES" + i, 0);
			}
			edit.putInt("AD_SHOW_TIMES58", 0);
			edit.apply();
		}

		this.detailsWay = appPrefs.getInt("details_way", 2);
		this.detailsShare = appPrefs.getInt("details_share", 1);
		this.hasRated = appPrefs.getBoolean("has_rate", false);
		// The key carries the version code, e.g. has_show_guide_version42 for version code 42, so
		// each new version starts with the guide not yet shown.
		this.hasShownGuide = appPrefs.getBoolean(
				String.format("has_show_guide_version%d", AppUtils.getVersionCode(NewsApplication.getAppContext())), false);
		this.hasRemark = appPrefs.getBoolean("remark", false);
		this.readCount = appPrefs.getInt("read_count", 0);
		// The flag is read before it is cleared: the first call ever sees the default true, and
		// later calls see false because saveBoolean commits at once.
		firstStart = getBoolean("first_start_key", true);
		getInstance().saveBoolean("first_start_key", false);
		ensureUuid();
	}

	private void ensureUuid() {
		// An ID is made only when none is stored, so the saved value stays the same across later
		// calls.
		if (getString("CELLTICK_UUID", null) == null) {
			String imei = DeviceUtils.getImei(NewsApplication.getAppContext());
			String android_id = DeviceUtils.getAndroidId(NewsApplication.getAppContext());
			try {
				UUID uuid;
				// Prefers a name-based UUID from the IMEI's UTF-8 bytes, then from the Android ID
				// unless it is null or the excluded value, and otherwise a random one; name-based
				// UUIDs repeat for the same input.
				if (!imei.equals("")) {
					uuid = UUID.nameUUIDFromBytes(imei.getBytes("utf-8"));
				} else if (android_id != null && !android_id.equals("9774d56d682e549c")) {
					uuid = UUID.nameUUIDFromBytes(android_id.getBytes("utf-8"));
				} else {
					uuid = UUID.randomUUID();
				}
				saveString("CELLTICK_UUID", uuid.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		Logger.logInfo("uuid", "uuid:" + getStringValue("CELLTICK_UUID"));

	}

	/**
	 * Ad settings are keyed by ad_from, e.g. ad_from 3 uses ad_is_on_3 and ad_rate_3; an unset
	 * switch reads false and an unset rate reads 99.
	 */
	public void setAdOn(int ad_from, boolean is_on) {
		saveBoolean("ad_is_on_" + ad_from, is_on);
	}

	public void setAdRate(int ad_from, int adRate) {
		saveInt("ad_rate_" + ad_from, adRate);
	}

	public boolean isAdOn(int ad_from) {
		return appPrefs.getBoolean("ad_is_on_" + ad_from, false);
	}

	public int getAdRate(int ad_from) {
		return appPrefs.getInt("ad_rate_" + ad_from, 99);
	}

	public int getAdShowTimes(int ad_from) {
		return appPrefs.getInt("AD_SHOW_TIMES" + ad_from, 0);
	}

	/**
	 * Reads the count and writes it plus one, e.g. 4 becomes 5.
	 */
	public void setAdShowTimes(int ad_from) {
		int showTimes = getAdShowTimes(ad_from);
		saveInt("AD_SHOW_TIMES" + ad_from, ++showTimes);
	}

	/**
	 * splitNo indexes the two-entry default arrays, so it must be 0 or 1; start defaults are 8 and
	 * 17 and end defaults 12 and 21. Keys join both numbers, e.g. splitNo 1 with defaultStart 5
	 * gives AD_START_TIME1_5.
	 */
	public int getAdStartTime(int defaultStart, int splitNo) {
		int[] dateStarts = {8, 17};
		return appPrefs.getInt("AD_START_TIME" + splitNo + "_"
				+ defaultStart, dateStarts[splitNo]);
	}

	public int getAdEndTime(int defaultStart, int splitNo) {
		int[] dateEnds = {12, 21};
		return appPrefs.getInt("AD_END_TIME" + splitNo + "_"
				+ defaultStart, dateEnds[splitNo]);
	}

	/**
	 * apply finishes the disk write in the background, but a getter called right after already
	 * sees the new value.
	 */
	public void setAdStartTime(int defaultStart, int splitNo, int startTime) {
		appPrefs.edit().putInt("AD_START_TIME" + splitNo + "_"
				+ defaultStart, startTime).apply();
	}

	public void setAdEndTime(int defaultStart, int splitNo, int endTime) {
		appPrefs.edit().putInt("AD_END_TIME" + splitNo + "_"
				+ defaultStart, endTime).apply();
	}


	public int getCacheSize() {
		return cacheSize;
	}

	public int getDetailsShare() {
		return detailsShare;
	}

	public boolean hasRate() {
		return hasRated;
	}

	/**
	 * Updates the field and the stored has_rate key together, so hasRate stays consistent without
	 * another loadPreferences.
	 */
	public void setHasRate(boolean hasRated) {
		this.hasRated = hasRated;
		saveBoolean("has_rate", hasRated);
	}

	/**
	 * Counts from the value loadPreferences read; called before it, counting starts at 0 and
	 * overwrites the stored total.
	 */
	public void incrementReadCount() {
		readCount++;
		saveInt("read_count", readCount);
	}

	public int getPendingCount() {
		return unusedCounter;
	}

	/**
	 * These read and write the default preference store, not app_config, so a key here is separate
	 * from the same key in the save methods.
	 */
	public boolean getDefaultBooleanOnly(String key) {
		return defaultPrefs.getBoolean(key, false);
	}

	public boolean getDefaultBoolean(String key, boolean def) {
		return defaultPrefs.getBoolean(key, def);
	}

	public int getDefaultInt(String key, int def) {
		return defaultPrefs.getInt(key, def);
	}

	/**
	 * readFlag lives only in memory and resets to false with each new instance.
	 */
	public boolean isReadFlag() {
		return readFlag;
	}

	public void setReadFlag(boolean readFlag) {
		this.readFlag = readFlag;
	}
	
	public void putDefaultInt(String key, int value) {
		defaultPrefs.edit().putInt(key, value).apply();
	}
	
	public void putDefaultBoolean(String key, boolean value) {
		defaultPrefs.edit().putBoolean(key, value).apply();
	}
	
	public void putDefaultString(String key, String value) {
		defaultPrefs.edit().putString(key, value).apply();
	}
	
	public String getDefaultString(String key, String defaultValue) {
		return defaultPrefs.getString(key, defaultValue);
	}
	
	/**
	 * Returns 0 when no time has been recorded.
	 */
	public long getUnlockFullAdShowTime() {
		return getLongValue("unlock_full_ad_show");
	}
	
	public void setUnlockFullAdShowTime(long showtime) {
		saveLong("unlock_full_ad_show", showtime);
	}
	
	/**
	 * Stores the current wall-clock time in milliseconds.
	 */
	public void saveLockerAdShowTime() {
		saveLong("locker_ad_show_time", System.currentTimeMillis());
	}
	
	public long getLockerAdShowTime() {
		return getLong("locker_ad_show_time", 0);
	}
	
	/**
	 * Locker switches default to true, unlike isAdOn, which defaults to false.
	 */
	public boolean isLockerListAdOn() {
		return getBoolean("locker_list_ad_awitch", true);
	}
	
	public void setLockerListAdOn(boolean isOn) {
		saveBoolean("locker_list_ad_awitch", isOn);
	}
	
	public boolean isLockerSingleAdOn() {
		return getBoolean("locker_single_ad_awitch", true);
	}
	
	public void setLockerSingleAdOn(boolean isOn) {
		saveBoolean("locker_single_ad_awitch", isOn);
	}
	
	public void setLockerAdSplit(int locker_ad_aplit) {
		saveInt("locker_ad_aplit", locker_ad_aplit);
	}
	
	public int getLockerAdSplit() {
		// Defaults to 3 until setLockerAdSplit stores a value.
		return getInt("locker_ad_aplit", 3);
	}
	
	public void setLockerAdOpenType(int locker_ad_open_type) {
		saveInt("locker_ad_open_type", locker_ad_open_type);
	}
	
	public int getLockerAdOpenType() {
		return getInt("locker_ad_open_type", 1);
	}
	
	public void setLockerListAdVirtualId(int virtualId) {
		saveInt("locker_list_ad_virtual_id", virtualId);
	}
	
	public int getLockerListAdVirtualId() {
		return getInt("locker_list_ad_virtual_id", 152008);
	}
	
	public void setLockerSingleAdVirtualId(int virtualId) {
		saveInt("locker_single_ad_virtual_id", virtualId);
	}
	
	public int getLockerSingleAdVirtualId() {
		return getInt("locker_single_ad_virtual_id", 152008);
	}
	
	public void setLockerAvoidPasswordLock(boolean isOn) {
		saveBoolean("locker_avoid_password_lock", isOn);
	}
	
	public boolean isLockerAvoidPasswordLock() {
		return getBoolean("locker_avoid_password_lock", true);
	}
	
	/**
	 * Uses the same keys as setAdShowTimes(6), getAdShowTimes(6), getAdRate(6) and isAdOn(6), so
	 * both paths share one counter and one set of settings.
	 */
	public void setAd6ShowTimes(){
		int showTimes = getAdShowTimes(6);
		saveInt("AD_SHOW_TIMES6", ++showTimes);
	}
	public int  getAd6ShowTimes(){
		return appPrefs.getInt("AD_SHOW_TIMES6", 0);
	}
	public int getAd6Rate(){
		return appPrefs.getInt("ad_rate_6", 99);
	}
	public boolean isAd6On(){
		return appPrefs.getBoolean("ad_is_on_6", false);
	}

	/**
	 * The bubble guide shows until it has been shown once.
	 */
	public boolean isBubbleGuideShown() {
		return getBoolean("bubble_guide_shown", false);
	}

	public void setBubbleGuideShown() {
		saveBoolean("bubble_guide_shown", true);
	}

	/**
	 * The start ad countdown in seconds, as ConfigManager stores it; 3 until the config sets it.
	 */
	public int getCountdownSeconds() {
		return getInt("startpage_adstime", 3);
	}
	
}
