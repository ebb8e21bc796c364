/*
 * Inflates hot_word_view into this layout and keeps its text and fire views, which HotSearchLayout
 * reaches through the getters. setLabe and getLabe write and read the word through the text view.
 */
package com.g3.news.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g3.news.R;

/**
 * One hot word: its text, and a fire icon that HotSearchLayout shows for the top words.
 */
public class HotWordView extends LinearLayout {
    private TextView textView;
    private ImageView hotFire;

    public HotWordView(Context context) {
        super(context);
        // Inflating with this view as root attaches the layout's views here, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.hot_word_view, this);
        textView = (TextView) findViewById(R.id.hot_word_text);
        hotFire = (ImageView) findViewById(R.id.hot_word_fire);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getHotFire() {
        return hotFire;
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setLabe(String label) {
        textView.setText(label);
    }

    public String getLabe() {
        // Returns the text on screen, so it reflects the last setLabe call.
        return textView.getText().toString();
    }
}
