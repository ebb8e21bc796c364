package com.g3.news.data;

import com.g3.news.entity.model.NewsChannel;
import com.orm.SugarRecord;
import com.orm.query.Condition;

import java.util.List;

/**
 * The channels the user follows, kept with the other channels in the NewsRepository store.
 */
public class ChannelManager {

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The stored channel with this channel id, or null.
     */
    public NewsChannel findChannel(int channelId) {
        return com.orm.query.Select.from(NewsChannel.class)
                .where(Condition.prop("M_ID").eq(channelId)).first();
    }

    /**
     * Stores the channel. A copy of a stored channel (one handed over from another screen) replaces
     * that record and keeps its place among the tabs; a channel new to the device goes after the
     * channels shown as tabs.
     */
    public void saveChannel(NewsChannel channel) {
        if (channel.getId() == null) {
            NewsChannel stored = findChannel(channel.getChannelId());
            if (stored != null) {
                channel.setId(stored.getId());
                channel.setOrderNumber(stored.getOrderNumber());
            } else {
                channel.setOrderNumber(NewsRepository.getInstance().getChannelsOrdered(true).size());
            }
        }
        NewsRepository.getInstance().saveChannel(channel);
    }

    /**
     * Deletes the stored channel with this channel id if it is of the given type.
     */
    public void removeChannel(int channelId, int channelType) {
        SugarRecord.deleteAll(NewsChannel.class, "M_ID = ? AND M_CHANNEL_TYPE = ?",
                String.valueOf(channelId), String.valueOf(channelType));
    }

    public List<NewsChannel> getSubscribedChannels() {
        return com.orm.query.Select.from(NewsChannel.class)
                .where(Condition.prop("M_SUBSCRIBED").eq(1)).list();
    }

    private static final class InstanceHolder {
        private static final ChannelManager INSTANCE = new ChannelManager();
    }
}
