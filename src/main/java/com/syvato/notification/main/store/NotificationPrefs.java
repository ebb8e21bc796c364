/*
 * Persists notification state flags and timestamps in the "NotificationSDK" preferences file. It
 * works through one lazily created instance bound to the application context. Each setter calls
 * commit, so the write has finished when it returns. Each getter falls back to false or 0 when
 * nothing has been stored.
 */
package com.syvato.notification.main.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储通知栏相关的状态
 */
public class NotificationPrefs {
	private static NotificationPrefs instance;
	private SharedPreferences prefs;

	private NotificationPrefs(Context context) {
		prefs = context.getSharedPreferences("NotificationSDK", Context.MODE_PRIVATE);
	}

	/**
	 * Returns null for a null context, so callers must check. Otherwise it builds the single
	 * instance once, under double-checked locking.
	 */
	public static NotificationPrefs getInstance(Context context) {
		if (context == null) {
			return null;
		}
		if (instance == null) {
			synchronized (NotificationPrefs.class) {
				if (instance == null) {
					instance = new NotificationPrefs(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 标记已抢到展示的位置
	 */
	public void markTakeShowPos() {
		// Only ever sets the flag to true. Nothing in this class sets it back to false.
		prefs.edit().putBoolean("isTakeShowPos", true).commit();
	}

	/**
	 * 是否抢到展示的位置
	 */
	public boolean isTakeShowPos() {
		boolean isOldUser = prefs.getBoolean("isTakeShowPos", false);
		return isOldUser;
	}

	/**
	 * Stores whatever time the caller passes. Since the getter's default is also 0, a stored 0 and
	 * a never-set value look the same.
	 */
	public void setLastShowNotificationTime(long lastShowNotificationTime) {
		prefs.edit().putLong("lastShowNotificationTime",
				lastShowNotificationTime).commit();
	}

	public long getLastShowNotificationTime() {
		return prefs.getLong("lastShowNotificationTime", 0);
	}

	public void setLastShowNotificationFailTime(long lastShowNotificationFailTime) {
		prefs.edit().putLong("lastShowNotificationFailTime",
				lastShowNotificationFailTime).commit();
	}

	public long getLastShowNotificationFailTime() {
		return prefs.getLong("lastShowNotificationFailTime", 0);
	}

	/**
	 * 设置手动是否关闭了通知栏
	 */
	public void setManualStop(boolean isManualClose) {
		// Stored under "isManualStop". It reads as false until first set.
		prefs.edit().putBoolean("isManualStop", isManualClose).commit();
	}

	/**
	 * 手动是否关闭了通知栏
	 * 
	 * @return true表示手动关闭了通知栏
	 */
	public boolean isManualStop() {
		return prefs.getBoolean("isManualStop", false);
	}
}
