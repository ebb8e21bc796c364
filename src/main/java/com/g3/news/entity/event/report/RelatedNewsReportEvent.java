package com.g3.news.entity.event.report;

/**
 * A related news item was reported: the list item at position, and within it the related item at
 * itemPosition.
 */
public class RelatedNewsReportEvent {
    private final int mPagerType;
    private final String mChannelName;
    private final int mPosition;
    private final int mItemPosition;

    public RelatedNewsReportEvent(int pagerType, String channelName, int position, int itemPosition) {
        mPagerType = pagerType;
        mChannelName = channelName;
        mPosition = position;
        mItemPosition = itemPosition;
    }
}
