package com.g3.news.entity.event.channel;

import com.g3.news.entity.model.NewsChannel;

import java.util.Collections;

/**
 * One channel was followed (type 0) or unfollowed (type 1).
 */
public class ChannelStateEvent extends ChannelListEvent {
    private final int mType;

    ChannelStateEvent(int type, NewsChannel channel, String... targets) {
        super(Collections.singletonList(channel), targets);
        mType = type;
    }
}
