/*
 * Shows a comment detail page. Row 0 is the original comment, given a highlight background and
 * 16dp padding. Later rows are replies, restored to the layout's own background and padding, which
 * are captured from the first row bound. Each reply's text has its chain of earlier replies
 * appended. When only the original comment exists, a second row is reserved for the empty footer.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.g3.news.R;
import com.g3.news.entity.model.CommentReply;
import com.g3.news.entity.model.CommentReplyDetail;
import com.g3.news.util.DensityUtil;

import java.util.List;

public class ReplyAdapter extends CommentAdapter<CommentReply> {
    /**
     * Kept as a ConstantState so each row can get its own Drawable through newDrawable instead of
     * sharing one instance between views.
     */
    private Drawable.ConstantState defaultBackground;
    private int[] defaultPadding;

    public ReplyAdapter(Activity activity, List<CommentReply> items, int[] layoutIds) {
        super(activity, items, layoutIds);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CommentReply comment, int position) {
        super.bindItem(holder, comment, position);

        // bind extra
        holder.findView(R.id.extra).setVisibility(View.GONE);

        // Remember the layout's own background and padding before any row is styled.
        if (defaultPadding == null) {
            View itemView = holder.getItemView();
            Drawable bg = itemView.getBackground();
            // Captured before any styling is applied, so the values come from the inflated layout
            // itself.
            defaultBackground = bg == null ? null : bg.getConstantState();
            defaultPadding = new int[]{itemView.getPaddingLeft(), itemView.getPaddingTop(),
                    itemView.getPaddingRight(), itemView.getPaddingBottom()};
        }

        // Background, divider and padding are set in both branches because a view recycled from
        // row 0 may be bound to a reply row, and the reverse.
        if (position == 0) {
            holder.getItemView().setBackgroundColor(activity.getResources().getColor(R.color
                    .comment_detail_bg));
            holder.findView(R.id.divider).setVisibility(View.GONE);
            int padding16 = DensityUtil.dpToPx(activity, 16);
            holder.getItemView().setPadding(padding16, padding16, padding16, padding16);
        } else {
            holder.getItemView().setBackgroundDrawable(defaultBackground == null ? null
                    : defaultBackground.newDrawable(activity.getResources()));
            holder.findView(R.id.divider).setVisibility(View.VISIBLE);
            holder.getItemView().setPadding(defaultPadding[0], defaultPadding[1],
                    defaultPadding[2], defaultPadding[3]);
        }
    }

    @Override
    public String getTextOf(CommentReply c) {
        StringBuffer sb = new StringBuffer();
        sb.append(c.getContent());
        if (c.getReplyDetails() != null) {
            // Goes from the last detail to the first. Content "ok" with details [A:"hi", B:"yo"]
            // becomes "ok//@B:yo//@A:hi".
            for (int index = c.getReplyDetails().size() - 1; index >= 0; index--) {
                CommentReplyDetail detail = c.getReplyDetails().get(index);
                sb.append("//@");
                sb.append(detail.getUser().getName()).append(":");
                sb.append(detail.getContent());
            }
        }
        return sb.toString();
    }

    @Override
    public long getTimeOf(CommentReply c, int position) {
        // Row 0 shows when the original comment was posted; reply rows show their reply time.
        if (position == 0) {
            return c.getCommentTime();
        }
        return c.getReplyTime();
    }

    @Override
    public int getItemCount() {
        // With only the original comment it reports two rows, so that row 1 can be the empty
        // footer.
        if (items.size() == 1) {
            return 2;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 1 && position == 1 && footerView != null) {
            return TYPE_FOOTER_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public boolean isEmpty() {
        // Checks position 1, because row 0 always holds the original comment.
        return getItemViewType(1) == TYPE_FOOTER_EMPTY;
    }
}
