/*
 * Builds one statistic record from a ReportParams, the stored channel info and values kept in
 * SharedPreferences, then passes it to uploadStatisticData with the ids 103 and 670. A caller
 * fills a ReportParams through its chained setters and hands it to report. report appends eight
 * fields in a fixed order, separated by "||".
 */
package com.evrotia.commerce.buychannel.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.ga0.commerce.util.statistic.AbsBaseStatistic;
import com.evrotia.commerce.buychannel.ChannelInfoProvider;
import com.evrotia.commerce.buychannel.ChannelPreferences;
import com.evrotia.commerce.buychannel.core.bean.ChannelInfo;
import com.evrotia.commerce.buychannel.core.util.StringUtils;

/**
 * 开始填写数据统计
 */
public class StatsReporter extends AbsBaseStatistic {

	// Last values written, kept across calls
	private static String sReferrer;
	private static String sConversionData;

	public static void report(Context context, ReportParams params) {
		SharedPreferences prefs = ChannelPreferences.getInstance(context).getSharedPreferences(context);

		ChannelInfo chInfo = ChannelInfoProvider.getChannelInfo(context);

		// Read before the record is built and appended as the last of the eight fields.
		String oldCid = prefs.getString("cid_45", null);

		// Fields are joined with "||"
		StringBuffer reports = new StringBuffer();
		appendField(reports, "670");
		reports.append("||");
		appendField(reports, chInfo.getBuyChannel());
		reports.append("||");
		appendField(reports, params.channel);
		reports.append("||");
		appendField(reports, "1");

		reports.append("||");
		// A referrer passed in is used as given, even an empty one. Only null falls back to the
		// stored "referrer" value.
		if (params.referrer != null) {
			sReferrer = params.referrer;
		} else {
			sReferrer = prefs.getString("referrer", null);
		}
		appendField(reports, sReferrer);

		reports.append("||");
		// Unlike the referrer, this goes through StringUtils.isEmpty rather than a plain null test
		// before falling back to the stored "conversionData" value.
		if (!StringUtils.isEmpty(params.conversionData)) {
			sConversionData = params.conversionData;
		}else {
			sConversionData = prefs.getString("conversionData", null);
		}
		appendField(reports, sConversionData);

		reports.append("||");
		// code is an int field, so it is sent as "0" when setCode was never called.
		appendField(reports, String.valueOf(params.code));

		reports.append("||");
		appendField(reports, oldCid);

		uploadStatisticData(context, 103, 670, reports);
	}
	
	/**
	 * Each setter returns this so calls chain, as in new ReportParams().setChannel(c).setCode(1).
	 */
	public static class ReportParams {
		protected String appId;
		protected String channel;
		protected String referrer;
		protected int code;
		protected String conversionData;
		
		public ReportParams setAppId(String appId) {
			this.appId = appId;
			return this;
		}
		public ReportParams setChannel(String channel) {
			this.channel = channel;
			return this;
		}
		public ReportParams setReferrer(String referrer) {
			this.referrer = referrer;
			return this;
		}
		public ReportParams setCode(int code) {
			this.code = code;
			return this;
		}
		public ReportParams setConversionData(String conversionData) {
			this.conversionData = conversionData;
			return this;
		}
	}
}
