package com.g3.news.entity.event.channel;

import com.g3.news.entity.model.NewsChannel;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Tells the screens that show channels that some channels changed. The targets name the screens
 * that should take the change ("4" is the discover list).
 */
public class ChannelListEvent {
    private final List<NewsChannel> mChannels;
    private final Collection<String> mTargets;

    public ChannelListEvent(List<NewsChannel> channels, String... targets) {
        mChannels = channels;
        mTargets = Arrays.asList(targets);
    }

    public List<NewsChannel> getChannels() {
        return mChannels;
    }

    public Collection<String> getTargets() {
        return mTargets;
    }
}
