/*
 * Lays children out left to right and wraps to a new line when the next child, margins included,
 * would exceed the width. It supports an optional line limit and left, centre or right alignment
 * per line. onMeasure walks the children once to size the layout as the widest line and the sum of
 * line heights. onLayout walks them again, groups visible children into per-line lists with each
 * line's height and width kept in fields, then positions each line. Both passes must apply the
 * same wrap and maxLines rules, or the measured size and the placement disagree. addViewAnimated
 * inserts a child that fades and scales in.
 */
package com.g3.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.g3.news.res.Styleable;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * 0 is left, 1 centre, 2 right; any other value falls back to left.
     */
    private int alignment;

    protected boolean singleLine = false;
    private int maxLines = Integer.MAX_VALUE;

    /**
     * Filled by onLayout: the children, height and total width of each line at matching indices.
     * lineView is the line currently being built.
     */
    private List<List<View>> lineViews = new ArrayList<List<View>>();
    private List<Integer> lineHeights = new ArrayList<Integer>();
    private List<View> lineView = new ArrayList<View>();
    private List<Integer> lineWidths = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    /**
     * maxLines defaults to unlimited, and any negative value also means unlimited. singleLine,
     * when true, overrides it with 1.
     */
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.LabelWrapLayout);
        alignment = a.getInt(1, 0);
        maxLines = a.getInt(0, maxLines);
        if (maxLines < 0) maxLines = Integer.MAX_VALUE;
        singleLine = a.getBoolean(2, singleLine);
        if (singleLine) maxLines = 1;
        a.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get MarginLayoutParams, so the margin reads in both passes
        // find their margins.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        // Counts lines started so far; it starts at 1 because the first child opens the first
        // line.
        int lineNums = 1;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still has to close the current line, otherwise the last line's
                // height would never be added.
                if (i == cCount - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = 0;
            int childHeight = 0;
            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            if (child.getLayoutParams() != null && (child.getLayoutParams() instanceof MarginLayoutParams)) {
                LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                    leftMargin = mlp.leftMargin;
                    rightMargin = mlp.rightMargin;
                    topMargin = mlp.topMargin;
                    bottomMargin = mlp.bottomMargin;
                }
            }

            childWidth = leftMargin + child.getMeasuredWidth() + rightMargin;
            childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;

            // Example: with sizeWidth 100 and child widths 40, 40 and 30, the lines become 80 and
            // 30, giving width 80 and a height equal to both line heights added.
            if (lineWidth + childWidth > sizeWidth) {
                // break line
                if (lineNums >= maxLines) {
                    // new line over maxLines, stop measure.
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                    break;
                } else {
                    // new line
                    width = Math.max(width, Math.max(lineWidth, childWidth));
                    // Closes the previous line into width and height, then starts a new line
                    // holding only this child.
                    lineNums++;
                    lineWidth = childWidth;
                    height += lineHeight;
                    lineHeight = childHeight;
                }
            } else {
                // normal
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // measure to the end
            if (i == cCount - 1) {
                // Closes the final line when the last child is visible.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        // final width and height
        setMeasuredDimension(
                // width
                (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                // height
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Line lists are rebuilt from scratch on every layout pass.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int lineNums = 0;
        lineView.clear();

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int leftMargin = 0;
            int rightMargin = 0;
            int topMargin = 0;
            int bottomMargin = 0;

            if (child.getLayoutParams() != null && (child.getLayoutParams() instanceof MarginLayoutParams)) {
                LayoutParams lp = child.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                    leftMargin = mlp.leftMargin;
                    rightMargin = mlp.rightMargin;
                    topMargin = mlp.topMargin;
                    bottomMargin = mlp.bottomMargin;
                }
            }

            // Same rule as onMeasure. Here lineNums counts completed lines from 0, so lineNums + 1
            // >= maxLines matches onMeasure's lineNums >= maxLines counted from 1.
            if (childWidth + leftMargin + rightMargin + lineWidth > width) {
                // break line
                if (lineNums + 1 >= maxLines) {
                    // new line over maxLines, stop laying out.
                    break;
                }

                // new line
                lineHeights.add(lineHeight);
                // The index equals the current list size, so this appends.
                lineWidths.add(lineNums, lineWidth);
                lineViews.add(lineView);
                lineView = new ArrayList<View>();
                lineNums++;
                lineWidth = 0;
            }

            lineWidth += childWidth + leftMargin + rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + topMargin + bottomMargin);
            lineView.add(child);
        }

        // the last line
        lineHeights.add(lineHeight);
        // The line in progress is always added, so lineViews has at least one entry even when no
        // child is visible.
        lineViews.add(lineView);
        lineWidths.add(lineNums, lineWidth);

        int left = 0;
        int top = 0;

        // set child in viewgroup
        int lsCount = lineViews.size();
        for (int i = 0; i < lsCount; i++) {
            lineView = lineViews.get(i);
            int lineHeight_tmp = lineHeights.get(i);

            int cLeft = left;

            int temp = lineView.size();
            for (int j = 0; j < temp; j++) {
                View child = lineView.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams imlp;
                int lc = 0;
                int tc = 0;
                int rc = 0;
                if (child.getLayoutParams() != null && (child.getLayoutParams() instanceof MarginLayoutParams)) {
                    LayoutParams lp = child.getLayoutParams();
                    if (lp instanceof MarginLayoutParams) {
                        imlp = (MarginLayoutParams) child.getLayoutParams();
                        lc = imlp.leftMargin;
                        rc = imlp.rightMargin;
                        tc = imlp.topMargin;
                    }
                }

                int cl = 0;
                int ct = 0;
                int cr = 0;

                // here's your alignment logic
                switch (alignment) {
                    case 0: // left
                        cl = cLeft + lc;
                        break;

                    case 1: // center
                        // The centre offset is half the spare width: with getWidth 300 and a line
                        // width of 200, every child in that line shifts 50 px right.
                        cl = cLeft + lc + ((getWidth() - lineWidths.get(i)) / 2);
                        break;

                    case 2: // right
                        // Right alignment shifts the line by all of the spare width, 100 px in the
                        // same example.
                        cl = cLeft + lc + getWidth() - lineWidths.get(i);
                        break;

                    default:
                        cl = cLeft + lc;
                        break;
                }

                // Only the top margin offsets the child; the bottom margin counts only toward the
                // line height.
                ct = tc + top;
                cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                child.layout(cl, ct, cr, cb);

                // iterate very step computing the left bound
                cLeft += (child.getMeasuredWidth() + rc + lc);
            }

            // The next line starts below the tallest child of this one, margins included.
            top += lineHeight_tmp;
        }
    }

    public void addViewAnimated(View child, int index) {
        // Alpha and scale are zeroed before the view is added, so its first drawn frame is
        // invisible.
        prepareForAnimation(child, index);
        super.addView(child, index);

        // Two animators run over 300 ms: one fades to full alpha, the other scales both axes to 1.
        ViewCompat.animate(child).alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        ViewCompat.animate(child).scaleXBy(0.5f).scaleX(1).scaleYBy(0.5f).scaleY(1)
                .setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }

    private void prepareForAnimation(View child, int index) {
        child.setAlpha(0);
        child.setScaleX(0);
        child.setScaleY(0);
    }
}
