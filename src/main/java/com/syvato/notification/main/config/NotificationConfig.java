/*
 * One ad-module entry: layout and button style numbers, a config id, a module id and a list of
 * time windows. setAdTimes sorts the windows in place, so index 0 is the earliest start. As a
 * Parcelable, writeToParcel and the Parcel constructor must use the same field order. The nested
 * window list goes through AdTime.CREATOR.
 */
package com.syvato.notification.main.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 具体每个数据配置
 */
public class NotificationConfig implements Parcelable {
	/** 布局样式 */
	private int layout = 1;
	/** 按钮样式 */
	private int btnStyle = 0;
	private String configId;
	/** 广告模块号 */
	private String moduleId;

	private List<AdTime> adTimes;

	public NotificationConfig() {

	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public int getLayout() {
		return layout;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public int getBtnStyle() {
		return btnStyle;
	}

	public void setBtnStyle(int btnStyle) {
		this.btnStyle = btnStyle;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public List<AdTime> getAdTimes() {
		return adTimes;
	}

	/**
	 * Sorts the passed list in place. Passing null stores null.
	 */
	public void setAdTimes(List<AdTime> adTimes) {
		if (adTimes != null) {
			Collections.sort(adTimes, new AdTimeSorter());
		}
		this.adTimes = adTimes;
	}

	/**
	 * Orders by clamped start ascending, and for equal starts the later end comes first. Example:
	 * windows 9–11, 9–18 and 7–8 sort to 7–8, 9–18, 9–11. Because the getters clamp, ends of 30
	 * and 24 compare as equal.
	 */
	private class AdTimeSorter implements Comparator<AdTime> {
		@Override
		public boolean equals(Object object) {
			return object == this;
		}

		@Override
		public int compare(AdTime lhs, AdTime rhs) {
			return compareByTime(lhs, rhs);
		}

		public int compareByTime(AdTime lhs, AdTime rhs) {
			if (lhs.getStartTime() == rhs.getStartTime()) {
				if (lhs.getEndTime() == rhs.getEndTime()) {
					return 0;
				} else {
					return lhs.getEndTime() < rhs.getEndTime() ? 1 : -1;
				}
			} else {
				return lhs.getStartTime() == rhs.getStartTime() ? 0 : lhs.getStartTime() > rhs.getStartTime() ? 1 : -1;
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("NotificationConfig{"
				+ "mConfigId=" + configId +
				", mAdLayout="+layout+
				", mBtnStyle="+btnStyle+
				", mAdModuleId="+moduleId);
		// A null list prints a marker. An empty list adds nothing after the module id.
		if (adTimes==null){
			stringBuilder.append(", mAdTimeList=null");
		}else {
			for (AdTime adTime:adTimes) {
				stringBuilder.append(", adTime="+adTime.toString());
			}
		}
		return stringBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is id, layout, button style, times, module id. The Parcel constructor reads
		// back in exactly this order.
		dest.writeString(this.configId);
		dest.writeInt(this.layout);
		dest.writeInt(this.btnStyle);
		dest.writeTypedList(this.adTimes);
		dest.writeString(this.moduleId);
	}

	protected NotificationConfig(Parcel in) {
		this.configId = in.readString();
		this.layout = in.readInt();
		this.btnStyle = in.readInt();
		// Rebuilds each window through AdTime.CREATOR in the order written. It does not go through
		// setAdTimes, so no sort runs here.
		this.adTimes = in.createTypedArrayList(AdTime.CREATOR);
		this.moduleId = in.readString();
	}

	public static final Creator<NotificationConfig> CREATOR = new Creator<NotificationConfig>() {
		public NotificationConfig createFromParcel(Parcel source) {
			return new NotificationConfig(source);
		}

		public NotificationConfig[] newArray(int size) {
			return new NotificationConfig[size];
		}
	};

}
