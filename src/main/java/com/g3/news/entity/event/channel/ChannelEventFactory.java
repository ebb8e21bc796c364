package com.g3.news.entity.event.channel;

import com.g3.news.entity.model.NewsChannel;

public class ChannelEventFactory {

    /**
     * The event for a channel followed (type 0) or unfollowed (type 1), for the screens named by
     * the targets.
     */
    public static ChannelStateEvent create(int type, NewsChannel channel, String... targets) {
        return new ChannelStateEvent(type, channel, targets);
    }
}
