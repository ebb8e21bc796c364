package com.g3.news.res;

import com.g3.news.R;

/**
 * Attribute arrays of the custom views, for obtainStyledAttributes. Each view reads them by
 * index, so the order here is the views' index order (and ascending attribute ids).
 */
public class Styleable {
    public static final int[] FinishView = {R.attr.finishStrokeWidth, R.attr.finishColor, R.attr.finishDuration};

    public static final int[] BubblesView = {R.attr.bubblesAnchorPercent, R.attr.bubblesText, R.attr.bubblesToTop};

    public static final int[] LabelWrapLayout = {R.attr.labelMaxLines, R.attr.labelAlignment, R.attr.labelSingleLine};

    public static final int[] ScrollViewWithMaxHeight = {R.attr.scrollMaxHeight};

    public static final int[] ImageViewPlus = {R.attr.imageBorderMode, R.attr.imageBorderColor, R.attr.imageBorderWidth, R.attr.imageCornerRadius};

    public static final int[] WebToggleBtn = {R.attr.toggleAnimDuration, R.attr.toggleActiveColor, R.attr.toggleInactiveColor,
            R.attr.toggleAnimScale, R.attr.toggleTextColor, R.attr.toggleTextSize};

    public static final int[] LoadingView = {R.attr.dotColor, R.attr.dotCount, R.attr.dotMinRadius, R.attr.dotMaxRadius,
            R.attr.dotSpacing};
}
