/*
 * Adapts the hot-news list on top of NewsListAdapter2 and adds a hot-label banner to header rows.
 * createItemViewHolder maps type 101 to footerView and type 102 to a loading footer. When
 * headerLayoutId is set, types below headerLimit get the header layout, holding the hotnews header
 * followed by the type's item layout; other types get the plain item layout. bindItem fills the
 * banner before the base binding runs. A banner shows only at the start of a run of items that
 * share the same nonzero hot style.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.model.NewsBean;

import java.util.List;

public class HotNewsAdapter extends NewsListAdapter2 {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HotNewsAdapter(Activity activity, List<NewsBean> items) {
        super(activity, items, 0);
    
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder;
        switch (viewType) {
            case 101:
                holder = new ItemViewHolder(footerView);
                break;
            case 102:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_loading, parent, false));
                break;
            default:
                // A headerLayoutId above -1 means a header layout is set; only view types below
                // headerLimit get wrapped in it.
                if (headerLayoutId > -1 && viewType < headerLimit) {
                    ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false);
                    // The hot header goes in at child index 0 and the item layout at index 1, so
                    // the banner comes first inside the header container.
                    layout.addView(LayoutInflater.from(parent.getContext()).inflate(R.layout.hotnews_header, layout, false), 0);
                    layout.addView(LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], layout, false), 1);
                    holder = new ItemViewHolder(layout);
                } else {//正常布局
                    View view = LayoutInflater.from(parent.getContext()).inflate(layoutIds[viewType], parent, false);
                    holder = new ItemViewHolder(view);
                }
                break;
        }

        return holder;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, NewsBean item, int position) {
        //绑定热门标签
         bindHotLabel(holder,position,item);
        super.bindItem(holder, item, position);
        
    }

    private void bindHotLabel(ItemViewHolder holder, int position, NewsBean item) {
        // When the holder has no header view, the banner step is skipped.
        TextView textView = (TextView) holder.findView(R.id.header);
        if(textView != null){
            if(item.getHotLabel() == null){
                textView.setVisibility(View.GONE);
            }else{
                int hotType = item.getHotLabel().getHotStyle();
                // The banner shows when the style is nonzero and the item is first, or its
                // predecessor has no label, or its predecessor has another style. Example: styles
                // 2, 2, 3 at positions 0, 1, 2 show a banner at 0 and 2 but not at 1.
                if(hotType != 0 && (position <= 0 || items.get(position - 1).getHotLabel() == null || items.get(position - 1).getHotLabel().getHotStyle() != item.getHotLabel().getHotStyle())){
                    textView.setVisibility(View.VISIBLE);
                    // Style values index the recommend_hotstyle array from 1, so style 1 reads
                    // entry 0.
                    textView.setText(activity.getResources().getStringArray(R.array.recommend_hotstyle)[hotType-1]);
                    if(hotType == 1){
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notification_recomm_hot, 0, 0, 0);
                    }else if(hotType == 2){
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notification_recomm_break, 0, 0, 0);
                    }else if(hotType == 3){
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notification_recomm_trending, 0, 0, 0);
                    }else if(hotType == 4) {
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_notification_reomm_like, 0, 0, 0);
                    }
                }else{
                    // Style 0, or a repeat of the previous item's style, hides the banner.
                    textView.setVisibility(View.GONE);
                }

            }
        }
    }
}
