/*
 * Supplies a grid with channel names from its own copy of the list passed in, and inflates a new
 * item view on every getView call with the close icon set invisible. A cell's title is hidden when
 * it is the last cell while addVisible is false, or when it sits at deletePosition. Deleting takes
 * two calls: setDeletePosition marks a cell and redraws, then deleteChannel removes that index and
 * resets the mark to -1.
 */
package com.g3.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.model.NewsChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelGridAdapter extends BaseAdapter {

    private Context context;
    private TextView titleView;
    boolean addVisible = true;
    public List<NewsChannel> channels = new ArrayList<>();
    /**
     * -1 means no cell is marked for deletion.
     */
    public int deletePosition = -1;

    public ChannelGridAdapter(Context context, List<NewsChannel> channels) {
        this.context = context;
        // Channels are copied into this adapter's own list, so later changes to the caller's list
        // do not show here.
        this.channels.clear();
        this.channels.addAll(channels);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View coverView, ViewGroup parent) {
        View view = null;
        // The recycled view is ignored, so each call starts from a freshly inflated layout with no
        // state left from another position.
        view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);

        titleView = (TextView) view.findViewById(R.id.text_item);
        view.findViewById(R.id.iconClose).setVisibility(View.INVISIBLE);
        NewsChannel channel = getChannel(position);
        titleView.setText(channel.getName());
        if (!addVisible && (position == (channels.size() - 1))) {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (deletePosition == position) {
            titleView.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public NewsChannel getChannel(int position) {
        // An empty list gives null; a non-empty list with an out-of-range position throws from
        // get.
        return channels == null || channels.size() == 0 ? null : channels.get(position);
    }

    public List<NewsChannel> getChannels() {
        return channels;
    }

    public void addChannel(NewsChannel item) {
        channels.add(item);
        notifyDataSetChanged();
    }

    public void setDeletePosition(int position) {
        deletePosition = position;
        notifyDataSetChanged();
    }

    public void deleteChannel() {
        if (deletePosition != -1) {
            channels.remove(deletePosition);
            deletePosition = -1;
        }
        notifyDataSetChanged();
    }

    public void setAddVisible(boolean visible) {
        // No redraw happens here; the new value is used on the next getView.
        addVisible = visible;
    }
}
