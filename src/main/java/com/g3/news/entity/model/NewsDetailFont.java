/*
 * Holds one shared set of pixel text sizes for the news detail screen, chosen from five levels (0
 * to 4) and applied to a WebView body, title, source and time views, or to a plain TextView body.
 * The constructor reads the saved level from AppPreferences under "font_size", defaulting to 2,
 * and getSize maps it onto the public size fields. The level-changing setFontSize overloads update
 * the level, recompute the sizes, apply them, then save the level, so the next process starts at
 * the same level.
 */
package com.g3.news.entity.model;

import android.util.TypedValue;
import android.webkit.WebView;
import android.widget.TextView;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.DensityUtil;

public class NewsDetailFont {
    /**
     * Created lazily by getInstance and then reused, so every screen sees the same level and
     * sizes.
     */
    private static NewsDetailFont sInstance;
    /**
     * Public size fields in pixels, filled only by getSize; they stay 0 if the level never matched
     * a case.
     */
    public int mDetailFontSize;
    public int mSiteNameAndTimeFontSize;

    public int mTitleFontSize;
    public int mTagSpace;

    /**
     * Field initializers run before the constructor body, so these resource sizes are already
     * loaded when the constructor calls getSize.
     */
    private int mFontSize_22 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_22);
    private int mFontSize_24 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_24);
    private int mFontSize_26 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_26);
    private int mFontSize_28 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_28);
    private int mFontSize_30 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_30);
    private int mFontSize_32 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_32);
    private int mFontSize_34 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_34);
    private int mFontSize_36 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_36);
    private int mFontSize_38 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_38);
    private int mFontSize_40 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_font_size_40);

    private int mPTagSpace_36 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_p_space_32);
    private int mPTagSpace_38 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_p_space_34);
    private int mPTagSpace_40 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_p_space_38);
    private int mPTagSpace_42 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_p_space_42);
    private int mPTagSpace_44 = NewsApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.detail_p_space_44);

    /**
     * Current level, 0 to 4 for the cases getSize handles; it is also the value written back to
     * preferences.
     */
    private int mFontLevel;

    private NewsDetailFont() {
        // Level 2 is the default when nothing has been saved yet, which picks the middle row of
        // getSize.
        mFontLevel = AppPreferences.getInstance().getDefaultInt("font_size", 2);
        getSize(mFontLevel);

    }

    //修改字体级别
    public void setFontSize(WebView pvWebView, TextView tvNewsTitle, TextView tvNewsSource, TextView tvNewsTime, int level) {
        // The order matters: the sizes must be recomputed before they are applied to the views,
        // and the level is saved only after that.
        mFontLevel = level;
        getSize(mFontLevel);
        setFontSize(pvWebView, tvNewsTitle, tvNewsSource, tvNewsTime);
        AppPreferences.getInstance().putDefaultInt("font_size", mFontLevel);
    }

    public void setFontSize(WebView pvWebView, TextView tvNewsTitle, TextView tvNewsSource, TextView tvNewsTime) {
        // The WebView takes its default font size through DensityUtil.getWebFontSize rather than
        // the raw pixel value that the TextViews receive.
        pvWebView.getSettings().setDefaultFontSize(DensityUtil.getWebFontSize(NewsApplication.getAppContext(), mDetailFontSize));
        updateTitleFont(tvNewsTitle, tvNewsSource, tvNewsTime);
    }

    /**
     * Same update, apply and save sequence as the WebView overload, but only one content TextView
     * is resized.
     */
    public void setFontSize(TextView tvNewsContent, int level) {
        mFontLevel = level;
        getSize(mFontLevel);
        setFontSize(tvNewsContent);
        AppPreferences.getInstance().putDefaultInt("font_size", mFontLevel);
    }

    public void setFontSize(TextView tvNewsContent) {
        // COMPLEX_UNIT_PX makes the view use the pixel value from the dimension resource without
        // scaling it again.
        tvNewsContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDetailFontSize);
    }

    //更新标题的字体大小
    public void updateTitleFont(TextView tvNewsTitle, TextView tvNewsSource, TextView tvNewsTime) {
        tvNewsTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
        tvNewsSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSiteNameAndTimeFontSize);
        tvNewsTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSiteNameAndTimeFontSize);
    }

    public static NewsDetailFont getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each building an instance.
        if (sInstance == null) {
            synchronized (NewsDetailFont.class) {
                if (sInstance == null) {
                    sInstance = new NewsDetailFont();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sets all four size fields from one level; for example, level 2 picks detail_font_size_32 for
     * the body, _36 for the title and _26 for source and time. A level outside 0 to 4 matches no
     * case and leaves the fields as they were.
     */
    private void getSize(int level) {
        switch (level) {
            case 0:
                mDetailFontSize = mFontSize_28;
                mSiteNameAndTimeFontSize = mFontSize_22;
                mTitleFontSize = mFontSize_32;
                mTagSpace = mPTagSpace_36;
                break;
            case 1:
                mDetailFontSize = mFontSize_30;
                mSiteNameAndTimeFontSize = mFontSize_24;
                mTitleFontSize = mFontSize_34;
                mTagSpace = mPTagSpace_38;
                break;
            case 2:
                mDetailFontSize = mFontSize_32;
                mSiteNameAndTimeFontSize = mFontSize_26;
                mTitleFontSize = mFontSize_36;
                mTagSpace = mPTagSpace_40;
                break;
            case 3:
                mDetailFontSize = mFontSize_34;
                mSiteNameAndTimeFontSize = mFontSize_28;
                mTitleFontSize = mFontSize_38;
                mTagSpace = mPTagSpace_42;
                break;
            case 4:
                mDetailFontSize = mFontSize_36;
                mSiteNameAndTimeFontSize = mFontSize_30;
                mTitleFontSize = mFontSize_40;
                mTagSpace = mPTagSpace_44;
                break;
        }
    }

    /**
     * 获得字体大小等级
     */
    public int getFontSize() {
        return mFontLevel;
    }


}
