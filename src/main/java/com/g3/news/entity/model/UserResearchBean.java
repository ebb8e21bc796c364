/*
 * In-memory model for one selectable channel in a user survey list, holding its name, image
 * resource id, channel id and a checked flag. The checked flag is the only field that can change
 * after construction.
 */
package com.g3.news.entity.model;

public class UserResearchBean {

    private String mChannelName;
    private int mImgId;
    private int mChannelId;

    private boolean mIsChecked;

    /**
     * The argument order is name, channelId, imgId, isChecked, which differs from the field order;
     * swapping the two int arguments compiles but mixes up the ids.
     */
    public UserResearchBean(String channelName, int channelId, int imgId, boolean isChecked) {
        mChannelName = channelName;
        mImgId = imgId;
        mIsChecked = isChecked;
        mChannelId = channelId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getImgId() {
        return mImgId;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean check) {
        mIsChecked = check;
    }

    public int getChannelId() {
        return mChannelId;
    }
}
