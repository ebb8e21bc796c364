package com.g3.news.adapter;

import android.app.Activity;
import android.view.View;

import com.g3.news.R;
import com.g3.news.entity.model.NewsBean;

import java.util.List;

/**
 * A news list outside the channel tabs: the feed's rows, each with a menu button.
 */
public class NewsAdapter extends NewsListAdapter2 {

    public interface OnNewsMenuListener {
        /**
         * @param category  the item's article type
         * @param channelId the list's channel id; 0, as such a list shows no one channel
         * @param menuIndex the item's position in the list
         */
        void onNewsMenuClick(int category, int channelId, int menuIndex, String channelName, NewsBean newsInfo);
    }

    private String mSource;
    private OnNewsMenuListener mMenuListener;

    public NewsAdapter(Activity activity, List<NewsBean> items, int listStyle) {
        super(activity, items, listStyle);
    }

    /**
     * The name of the list, handed to the menu as the channel name.
     */
    public void setSource(String source) {
        mSource = source;
    }

    public void setOnNewsMenuListener(OnNewsMenuListener listener) {
        mMenuListener = listener;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, final NewsBean bean, final int position) {
        super.bindItem(holder, bean, position);
        View menu = holder.findView(R.id.news_menu);
        if (menu != null && mMenuListener != null) {
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuListener.onNewsMenuClick(bean.getArticleType(), 0, position, mSource, bean);
                }
            });
        }
    }
}
