package com.g3.news.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

/**
 * Styles parts of a text: each Builder names words of the text and how they look, and build
 * applies them where the words first appear.
 */
public class SpanUtil {

    public interface ClickListener {
        void onClick();
    }

    public static class Builder {
        private String mText;
        private String mTextColor;
        private String mBackgroundColor;
        private boolean mUnderline = true;
        private ClickListener mClickListener;

        public static Builder create() {
            return new Builder();
        }

        public Builder setText(String text) {
            mText = text;
            return this;
        }

        /**
         * A colour as Color.parseColor reads it, e.g. "#64bff2".
         */
        public Builder setTextColor(String color) {
            mTextColor = color;
            return this;
        }

        public Builder setBackgroundColor(String color) {
            mBackgroundColor = color;
            return this;
        }

        /**
         * Whether the clickable words are underlined (they are unless set).
         */
        public Builder setUnderline(boolean underline) {
            mUnderline = underline;
            return this;
        }

        /**
         * The text view also needs a LinkMovementMethod for the click to arrive.
         */
        public Builder setClickListener(ClickListener listener) {
            mClickListener = listener;
            return this;
        }
    }

    /**
     * Words that do not appear in the text are left out.
     */
    public static SpannableString build(List<Builder> builders, String text) {
        SpannableString string = new SpannableString(text);
        for (final Builder builder : builders) {
            int start = builder.mText == null ? -1 : text.indexOf(builder.mText);
            if (start < 0) {
                continue;
            }
            int end = start + builder.mText.length();
            if (builder.mClickListener != null) {
                string.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        builder.mClickListener.onClick();
                    }

                    @Override
                    public void updateDrawState(TextPaint paint) {
                        // Keeps the text's own colour rather than the link colour.
                        paint.setUnderlineText(builder.mUnderline);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (builder.mTextColor != null) {
                string.setSpan(new ForegroundColorSpan(Color.parseColor(builder.mTextColor)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (builder.mBackgroundColor != null) {
                string.setSpan(new BackgroundColorSpan(Color.parseColor(builder.mBackgroundColor)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return string;
    }
}
