/*
 * Holds one time window as a start and end value. Values are clamped when read, not when set. The
 * object is passed around as a Parcelable that writes and reads the two longs in the same order.
 */
package com.syvato.notification.main.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 具体每个时间段信息
 */
public class AdTime implements Parcelable {
	/** 开始时间 */
	private long startTime;

	/**结束时间*/
	private long endTime;
	public AdTime() {

	}

	public long getStartTime() {
		// A negative stored start reads as 0, so -3 gives 0. The raw value is still what gets
		// parceled and printed.
		return startTime >= 0 ? startTime : 0;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		// Clamps the end into 0..24: -1 gives 0, 30 gives 24, and 9 stays 9.
		return endTime >= 0 ? endTime > 24 ? 24 : endTime : 0;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public static final Creator<AdTime> CREATOR = new Creator<AdTime>() {
		public AdTime createFromParcel(Parcel source) {
			return new AdTime(source);
		}

		public AdTime[] newArray(int size) {
			return new AdTime[size];
		}
	};

	@Override
	public String toString() {
		return "NotificationAdTime{"
				+"mStartTime="+startTime+
				", mEndTime="+endTime+
				"}";
	}

	/**
	 * Must read in the order writeToParcel writes: start, then end.
	 */
	protected AdTime(Parcel in) {
		startTime = in.readLong();
		endTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(startTime);
		dest.writeLong(endTime);
	}


}
