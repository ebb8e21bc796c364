/*
 * Binds search results into a single row layout: the title rendered from HTML, the source, an
 * optional image sized from dimension resources, and a divider hidden on the last row.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.util.DateUtils;

import java.util.List;

public class SearchResultAdapter extends ItemAdapter<NewsBean> {

    private String keyword;

    private int imgWidth;
    private int imgHeight;

    public SearchResultAdapter(Activity activity, List<NewsBean> dataList, String keyword) {
        super(activity, dataList, new int[]{R.layout.search_result_item});
        this.keyword = keyword;

        // getDimension returns pixels as a float and the cast truncates, so 90.7 becomes 90.
        imgWidth = (int) activity.getResources().getDimension(R.dimen.search_result_imgWidth);
        imgHeight = (int) activity.getResources().getDimension(R.dimen.search_result_imgHeight);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, NewsBean item, int position) {
        // The highlighted title wins when present; either one goes through Html.fromHtml, so
        // markup in it becomes styling.
        String title = item.getHighlightTitle() != null ? item.getHighlightTitle() : item.getTitle();
        // A blank title clears the view, so a reused holder shows no stale text.
        if (!DateUtils.isBlank(title))
            holder.setText2(R.id.title, new SpannedString(Html.fromHtml(title)));
        else
            holder.setText2(R.id.title, new SpannedString(""));

        holder.setText2(R.id.descri, item.getSource());


        if (item.hasImage()) {
            holder.findView(R.id.mImageView).setVisibility(View.VISIBLE);
            ImageLoader.create(activity).load(item.getImages().get(0).getUrl()).size(activity,imgWidth,imgHeight).into((ImageView) holder.findView(R.id.mImageView));
        } else {
            // GONE rather than INVISIBLE, so the row leaves no empty image space.
            holder.findView(R.id.mImageView).setVisibility(View.GONE);
        }

        // The divider is reset to visible first because holders are reused; only the row at
        // getItemCount() - 1 hides it.
        holder.findView(R.id.divider).setVisibility(View.VISIBLE);
        if (position == getItemCount() - 1)
            holder.findView(R.id.divider).setVisibility(View.INVISIBLE);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
