/*
 * Binds a flat list in which module title rows sit among channel rows, told apart by an order
 * number of -1. Channel rows show their name, picture and a follow button. A tap hands the channel
 * to a new ChannelSubscriptionController, which flips the follow state. Its listener mirrors the
 * change into the channel object and the local store, then redraws the row.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.activity.detail.ChannelSubscriptionController;
import com.g3.news.data.ChannelManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.model.NewsChannel;

import java.util.List;

/**
 * The discover list: a title row for each module (a channel with order number -1) followed by
 * its channels, each with its picture and a follow button.
 */
public class ChannelAdapter extends ItemAdapter<NewsChannel> {

    /**
     * These values match the positions of their layouts in LAYOUTS below.
     */
    private static final int TYPE_CHANNEL = 0;
    private static final int TYPE_MODULE = 1;

    private static final int[] LAYOUTS = {
            R.layout.item_discover_channel, // type:0 channel
            R.layout.item_discover_module,  // type:1 module title
    };

    /**
     * Zero until setFrom is called; it is passed to toggleSubscription on each tap.
     */
    private int mFrom;

    public ChannelAdapter(Activity activity, List<NewsChannel> channels) {
        super(activity, channels, LAYOUTS);
    }

    /**
     * The screen that opened the list, for the statistics of the follow button.
     */
    public void setFrom(int from) {
        mFrom = from;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only rows the base class types as ordinary items are checked, so any other type it
        // returns passes through unchanged.
        if (type == TYPE_ITEM && items.get(position).getOrderNumber() == -1) {
            type = TYPE_MODULE;
        }
        return type;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final NewsChannel channel, final int position) {
        // Module rows carry only a title, so they skip the picture and the button.
        if (getItemViewType(position) == TYPE_MODULE) {
            holder.setText2(R.id.module_title, channel.getName());
            return;
        }
        holder.setText2(R.id.channel_name, channel.getName());
        ImageView image = holder.findView(R.id.channel_img);
        if (channel.getImage() != null) {
            ImageLoader.with(activity).load(channel.getImage()).into(image);
        }
        final View followButton = holder.findView(R.id.subscribe_btn);
        followButton.setSelected(channel.isSubscribed());
        // Re-enabled on every bind because a tap disables the button until notifyItemChanged
        // rebinds the row, which blocks a second tap while a change is pending.
        followButton.setEnabled(true);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.setEnabled(false);
                ChannelSubscriptionController controller = new ChannelSubscriptionController(channel);
                controller.addListener(new ChannelSubscriptionController.SubscriptionListener() {
                    @Override
                    public void onSubscriptionChanged(boolean subscribed) {
                        // Following marks the channel as new and of type 3 before saving it.
                        // Unfollowing turns off its notifications before removing it under type 3.
                        channel.setSubscribed(subscribed);
                        if (subscribed) {
                            channel.setNew(true);
                            channel.setChannelType(3);
                            ChannelManager.getInstance().saveChannel(channel);
                        } else {
                            channel.setNotificationEnable(false);
                            ChannelManager.getInstance().removeChannel(channel.getChannelId(), 3);
                        }
                        // Uses the position captured at bind time; the redraw refreshes the
                        // button's selected state and enables it again.
                        notifyItemChanged(position);
                    }
                });
                // mFrom tells the controller which screen the tap came from.
                controller.toggleSubscription(mFrom);
            }
        });
    }
}
