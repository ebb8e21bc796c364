/*
 * TextView that applies a bold sans typeface, loaded from the app's assets in its constructor.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with PT sans bold font.
 */
public class PTSansTextView extends TextView {

    public PTSansTextView(Context context) {
        this(context, null);
    }

    public PTSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Each instance loads the font file from assets again; the path is relative to the assets
        // folder.
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(),
                "font/PT_Sans_Bold.ttf");
        setTypeface(typeface);
    }

}
