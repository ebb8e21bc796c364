/*
 * Carries the parsed top-level notification ad settings plus the list of per-module configs. The
 * list is sorted in place when it is set, so readers see configs ordered by their first time
 * window. Getters return stored values, except the split, which is floored at 0. toString prints
 * every field and then each config on its own line.
 */
package com.syvato.notification.main.config;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 配置信息类
 */
public class ConfigInfo {
	/** 数据分流abtest id */
	private int abTestId = -1;

	/** 对应服务器端数据表中的过滤id */
	private int filterId;

	/** 安装后多长时间显示通知栏广告 */
	private long canShowAdAfterInstallTime;

	/** 通知栏广告显示与通知栏的间隔 */
	private long showAdSplit;

	/** 广告结束时间 */
	private long adEndHourOfDay;

	/** 配置集合 */
	private List<NotificationConfig> configs;

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}

	public int getAbTestId() {
		return abTestId;
	}

	public void setAbTestId(int abTestId) {
		this.abTestId = abTestId;
	}

	public long getCanShowAdAfterInstallTime() {
		return canShowAdAfterInstallTime;
	}

	public void setCanShowAdAfterInstallTime(long canShowAdAfterInstallTime) {
		this.canShowAdAfterInstallTime = canShowAdAfterInstallTime;
	}

	public long getShowAdSplit() {
		// A negative stored split reads as 0.
		return showAdSplit >= 0 ? showAdSplit : 0;
	}

	public void setShowAdSplit(long showAdSplit) {
		this.showAdSplit = showAdSplit;
	}

	public long getAdEndHourOfDay() {
		return adEndHourOfDay;
	}

	public void setAdEndHourOfDay(long adEndHourOfDay) {
		this.adEndHourOfDay = adEndHourOfDay;
	}

	public List<NotificationConfig> getConfigs() {
		return configs;
	}

	public void setConfigs(List<NotificationConfig> configs) {
		if (configs != null) {
			// Sorts the caller's own list, not a copy. A null list is stored as null without
			// sorting.
			Collections.sort(configs, new ConfigSorter());
		}
		this.configs = configs;
	}

	/**
	 * Orders configs by the first AdTime of each. Starts go ascending, and for equal starts the
	 * later end comes first. A config with a null or empty list compares as start 0, end 0.
	 */
	private class ConfigSorter implements Comparator<NotificationConfig> {

		@Override
		public boolean equals(Object object) {
			return object == this;
		}

		@Override
		public int compare(NotificationConfig lhs, NotificationConfig rhs) {
			return compareByFirstAdTime(lhs, rhs);
		}

		/**
		 * Index 0 is the earliest-start window only when the list went through
		 * NotificationConfig.setAdTimes, which sorts it. Example: A's first window is 8–12 and B's
		 * is 8–20; starts tie and 12 < 20, so this returns 1 and B sorts ahead of A. For A 6–10
		 * against B 8–20 it returns -1.
		 */
		public int compareByFirstAdTime(NotificationConfig lhs, NotificationConfig rhs) {
			long lStartTime = 0;
			long lEndTime = 0;
			if (lhs.getAdTimes() != null && !lhs.getAdTimes().isEmpty()) {
				lStartTime = lhs.getAdTimes().get(0).getStartTime();
				lEndTime = lhs.getAdTimes().get(0).getEndTime();
			}
			long rStartTime = 0;
			long rEndTime = 0;
			if (rhs.getAdTimes() != null && !rhs.getAdTimes().isEmpty()) {
				rStartTime = rhs.getAdTimes().get(0).getStartTime();
				rEndTime = rhs.getAdTimes().get(0).getEndTime();
			}
			if (lStartTime == rStartTime) {
				if (lEndTime == rEndTime) {
					return 0;
				} else {
					return lEndTime < rEndTime ? 1 : -1;
				}
			} else {
				return lStartTime == rStartTime ? 0 : lStartTime > rStartTime ? 1 : -1;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("mAbTestId=" + abTestId);
		stringBuilder.append("\nmFilterId=" + filterId);
		stringBuilder.append("\nmCanShowAdAfterInstallTime=" + canShowAdAfterInstallTime);
		stringBuilder.append("\nmShowAdSplit=" + showAdSplit);
		stringBuilder.append("\nmAdEndHourOfDay=" + adEndHourOfDay);
		if (configs != null) {
			for (NotificationConfig config : configs) {
				stringBuilder.append("\n" + config.toString());
			}
		}
		return stringBuilder.toString();
	}

}
