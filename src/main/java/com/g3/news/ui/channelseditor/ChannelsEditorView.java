/*
 * Lets the user move news channels between two grids and then writes the result back through
 * NewsRepository. Each grid has its own ChannelGridAdapter, filled from the repository when the
 * view is built. A tap in either grid calls moveChannel with source and destination swapped, which
 * also sets the changed flag. The caller must invoke saveChannels to store the edit. It renumbers
 * the channels from the adapters' current lists, clears the flag, and then notifies the listener.
 */
package com.g3.news.ui.channelseditor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.g3.news.R;
import com.g3.news.adapter.ChannelGridAdapter;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.model.NewsChannel;

import java.util.List;

/**
 * 频道编辑
 * <p>
 * The subscribed channels in their order, and below them the other channels. A tap on a
 * subscribed channel moves it to the others, a tap on another channel appends it to the
 * subscribed ones. Nothing is stored until saveChannels().
 */
public class ChannelsEditorView extends LinearLayout {

    private ChannelGridAdapter subscribedAdapter;
    private ChannelGridAdapter otherAdapter;
    // 本次编辑是否改动过频道
    private boolean changed = false;
    private OnChannelsChangedListener channelsChangedListener;

    public interface OnChannelsChangedListener {
        void onChannelsChanged();
    }

    public ChannelsEditorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_channels_editor, this, true);

        // The true or false argument picks which repository list fills each adapter. From here
        // until saveChannels, the editor's state lives only in these two adapters.
        subscribedAdapter = new ChannelGridAdapter(context, NewsRepository.getInstance().getChannelsOrdered(true));
        otherAdapter = new ChannelGridAdapter(context, NewsRepository.getInstance().getChannelsOrdered(false));

        GridView subscribedGrid = (GridView) findViewById(R.id.subscribed_channels);
        GridView otherGrid = (GridView) findViewById(R.id.other_channels);
        subscribedGrid.setAdapter(subscribedAdapter);
        otherGrid.setAdapter(otherAdapter);
        subscribedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both grids use the same moveChannel with source and destination swapped, so a
                // tap always sends the channel across to the other grid.
                moveChannel(subscribedAdapter, otherAdapter, position);
            }
        });
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moveChannel(otherAdapter, subscribedAdapter, position);
            }
        });
    }

    public void setOnChannelsChangedListener(OnChannelsChangedListener listener) {
        channelsChangedListener = listener;
    }

    /**
     * The channel is fetched before the delete so it is still in hand once the source adapter
     * drops it. setDeletePosition must come before deleteChannel, because deleteChannel takes no
     * index of its own.
     */
    private void moveChannel(ChannelGridAdapter from, ChannelGridAdapter to, int position) {
        NewsChannel channel = from.getChannel(position);
        from.setDeletePosition(position);
        from.deleteChannel();
        to.addChannel(channel);
        // This flag alone lets saveChannels write anything. Without it, a save after a move would
        // be skipped.
        changed = true;
    }

    /**
     * Stores the edit: subscribed channels get their position as order number, the others -1.
     * The listener is told only when something was moved.
     */
    public void saveChannels() {
        // The early return also skips the listener, so an unchanged edit is not reported.
        if (!changed) {
            return;
        }
        List<NewsChannel> subscribed = subscribedAdapter.getChannels();
        for (int i = 0; i < subscribed.size(); i++) {
            NewsChannel channel = subscribed.get(i);
            // Example: subscribed [A, B, C] are stored as 0, 1, 2, and every channel left in the
            // other grid is stored as -1.
            channel.setOrderNumber(i);
            NewsRepository.getInstance().saveChannel(channel);
        }
        for (NewsChannel channel : otherAdapter.getChannels()) {
            channel.setOrderNumber(-1);
            NewsRepository.getInstance().saveChannel(channel);
        }
        // Resetting the flag means a second save with no new move writes nothing and does not
        // notify again.
        changed = false;

        if (channelsChangedListener != null) {
            channelsChangedListener.onChannelsChanged();
        }
    }
}
