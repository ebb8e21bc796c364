/*
 * Backs the search suggestion list. Each row shows a hot word, tints its leading characters in the
 * accent colour up to the typed keyword's length, and hides the divider on the last row.
 * setKeyword stores the keyword and redraws every row. Row views are reused through a ViewHolder
 * kept in the view's tag.
 */
package com.g3.news.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.entity.model.HotWord;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {
    private List<HotWord> words;
    private Context context;
    /**
     * Starts empty, so no characters are tinted before setKeyword is called. It must not be null,
     * because getView reads its length.
     */
    private String keyword = "";

    public HotWordAdapter(Context context, List<HotWord> words) {
        this.words = words;
        this.context = context;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int i) {
        return words.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row's position is used as its id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated only when there is no recycled view. Otherwise the cached holder
        // avoids repeated findViewById calls.
        if (view == null) {
            view = View.inflate(context, R.layout.search_auto_complete_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.mTextView);
            holder.divider = view.findViewById(R.id.mListDivider);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String word = words.get(position).getWord();
        // Only the length is used and the text is not compared. Keyword "new" tints "new" in
        // "newsroom" and also the first three letters of "weather".
        SpannableString spanText = new SpannableString(word);
        // This colours characters 0 to keyword.length() of the word, stopping at the end of the word
        // if the keyword is longer.
        spanText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.accent)), 0, Math.min(keyword.length(), word.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.text.setText(new SpannedString(spanText));

        // 隐藏最后一项的divider
        holder.divider.setVisibility(View.VISIBLE);
        if (position == words.size() - 1) {
            holder.divider.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        TextView text;
        View divider;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }
}
