package com.g3.news.entity.event.report;

/**
 * A news item was reported from the list of the given pager and channel, at the given position.
 */
public class NewsReportEvent {
    private final int mPagerType;
    private final String mChannelName;
    private final int mPosition;

    public NewsReportEvent(int pagerType, String channelName, int position) {
        mPagerType = pagerType;
        mChannelName = channelName;
        mPosition = position;
    }
}
