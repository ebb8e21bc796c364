/*
 * Lists preference channels with an image and a name, and adds a check mark and overlay for
 * checked items. Rows reuse the recycled view through a ViewHolder stored in its tag. When an item
 * is now checked but its check mark is still INVISIBLE, the mark gets a brief shared scale pulse,
 * so the pulse plays when a row turns from unchecked to checked. The list is held by reference, so
 * changes the caller makes to it show on the next redraw.
 */
package com.g3.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.model.UserResearchBean;

import java.util.List;

public class UserPreferenceAdapter extends BaseAdapter {

    private List<UserResearchBean> items;
    private LayoutInflater inflater;
    private ScaleAnimation scaleAnimation;

    public UserPreferenceAdapter(List<UserResearchBean> items, Context context) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A view is inflated and its holder built only when there is none to reuse; otherwise the
        // holder comes from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.user_preference_item, null);
            viewHolder = new ViewHolder();
            viewHolder.channelImage = (ImageView) view.findViewById(R.id.channel_img);
            viewHolder.channelName = (TextView) view.findViewById(R.id.channel_name);
            viewHolder.checkImage = (ImageView) view.findViewById(R.id.check_img);
            viewHolder.overlay = view.findViewById(R.id.overlay);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.channelName.setText(items.get(i).getChannelName());
        viewHolder.channelImage.setImageResource(items.get(i).getImgId());
        // Visibility is tested before it is set to VISIBLE; swapping these steps would stop the
        // pulse from ever starting.
        if (items.get(i).isChecked()) {
            if (viewHolder.checkImage.getVisibility() == View.INVISIBLE)//判断是否是从未选中到选中的动Animation
                startScaleAnimation(viewHolder.checkImage);
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            viewHolder.overlay.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkImage.setVisibility(View.INVISIBLE);
            viewHolder.overlay.setVisibility(View.INVISIBLE);
        }
        return view;
    }


    /****
     * View holder of a preference item
     */
    class ViewHolder {
        private ImageView channelImage;
        private TextView channelName;
        private ImageView checkImage;
        private View overlay;
    }

    private void startScaleAnimation(View view) {
        // Built once on first use and shared by every row that pulses.
        if (scaleAnimation == null) {
            // Scales from 100% to 80% around the view's centre over 100 ms, then repeats once in
            // reverse back to 100%, about 200 ms in all.
            scaleAnimation = new ScaleAnimation((float) 1, (float) 0.8, (float) 1, (float) 0.8,
                    Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
            scaleAnimation.setDuration(100);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
        }
        view.startAnimation(scaleAnimation);
    }

}
