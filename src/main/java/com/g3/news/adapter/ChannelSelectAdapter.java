/*
 * Backs an editable channel grid where channels are added, dragged to new positions and deleted,
 * working on its own copy of the list passed in. Each add, move and delete uploads an event
 * through StatisticsManager and redraws the grid. A move records its target in movedPosition and
 * sets pendingSelect, so the next getView of that cell outside edit mode draws it blank and
 * selected, once. Deletion takes two calls: setDeletePosition marks a cell and deleteChannel
 * removes it. The first cell is normally drawn disabled without a close icon.
 */
package com.g3.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.model.NewsChannel;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Target index of the last move; getView reads it only while pendingSelect is set.
     */
    private int movedPosition;
    private boolean editMode = false;
    /**
     * Set by moveChannel and cleared by the first getView of the moved cell outside edit mode, so
     * the placeholder look shows for one render only.
     */
    private boolean pendingSelect = false;
    boolean addVisible = true;
    private TextView titleView;
    public List<NewsChannel> channels = new ArrayList<>();
    public int deletePosition = -1;

    public ChannelSelectAdapter(Context context, List<NewsChannel> channels) {
        this.context = context;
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
        // A new view is inflated on every call, so enabled, selected and visibility changes made
        // for one position never carry over to another.
        view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);

        titleView = (TextView) view.findViewById(R.id.text_item);
        NewsChannel channel = getChannel(position);
        titleView.setText(channel.getName());
        if (position == 0) {// the first channel can't be changed
            titleView.setEnabled(false);
            view.findViewById(R.id.iconClose).setVisibility(View.GONE);
        }
        if (pendingSelect && position == movedPosition && !editMode) {// now is moving, do it when moved
            titleView.setText("");
            titleView.setSelected(true);
            titleView.setEnabled(true);
            pendingSelect = false;
        }
        // With addVisible false, the last cell's whole view is hidden but still takes its grid
        // slot.
        if (!addVisible && (position == (channels.size() - 1))) {
            view.setVisibility(View.INVISIBLE);
            titleView.setSelected(true);
            titleView.setEnabled(true);
        }
        // The marked cell keeps its slot but shows nothing until deleteChannel removes it.
        if (deletePosition == position) {
            titleView.setText("");
            titleView.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.iconClose).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void addChannel(NewsChannel item) {
        channels.add(item);
        StatisticsManager.getInstance().upload468Basic("cha_more_add", item.getName(), String.valueOf(-1), String.valueOf(-1));
        notifyDataSetChanged();
    }

    public void moveChannel(int startPos, int endPos) {

        // 1 when the channel moves toward the end, 0 when it moves toward the start; it stays -1
        // for a move onto itself, and then no event is uploaded.
        int isKeep = -1;
        if (endPos > startPos) {
            isKeep = 1;
        } else if (endPos < startPos) {
            isKeep = 0;
        }

        if (isKeep != -1)
            StatisticsManager.getInstance().upload468Basic("cha_more_move", channels.get(startPos).getName(), String.valueOf(-1), String.valueOf(isKeep));

        movedPosition = endPos;
        NewsChannel channel = getChannel(startPos);

        // Insert first, then remove the old copy. Forward: [A,B,C,D,E] moving 1 to 3 adds B at 4,
        // giving [A,B,C,D,B,E], then removes index 1, leaving [A,C,D,B,E]. Backward: moving 3 to 1
        // adds D at 1, which shifts the original D to 4; removing index 4 leaves [A,D,B,C,E].
        if (startPos < endPos) {
            channels.add(endPos + 1, channel);
            channels.remove(startPos);
        } else {
            channels.add(endPos, channel);
            channels.remove(startPos + 1);
        }

        pendingSelect = true;
        notifyDataSetChanged();
    }

    public NewsChannel getChannel(int position) {
        return channels == null || channels.size() == 0 ? null : channels.get(position);
    }

    public List<NewsChannel> getChannels() {
        return channels;
    }

    public void setDeletePosition(int position) {
        deletePosition = position;
        notifyDataSetChanged();
    }

    public void deleteChannel() {
        // The grid is redrawn only when a marked cell was actually removed.
        if (deletePosition != -1) {
            StatisticsManager.getInstance().upload468Basic("cha_more_del", channels.get(deletePosition).getName(), String.valueOf(-1), String.valueOf(-1));
            channels.remove(deletePosition);
            deletePosition = -1;
            notifyDataSetChanged();
        }
    }

    public void setAddVisible(boolean visible) {
        addVisible = visible;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
