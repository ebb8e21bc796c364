/*
 * Abstract base for comment lists. bindItem fills each row in four steps: header, circular avatar,
 * like/reply/delete actions, and content with an expand toggle. Subclasses supply each row's text
 * and time through getTextOf and getTimeOf. Likes update the comment object and the row right
 * away, before the optional listener is told. Reply and delete clicks only call their listeners.
 * An empty list shows just the footer view.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.g3.news.R;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.ui.ExpandableTextView;
import com.g3.news.util.DateUtils;
import com.g3.news.util.DeviceUtils;

import java.util.List;

public abstract class CommentAdapter<T extends NewsComment> extends ItemAdapter<T> {
    private CommentReplyListener commentReplyListener;
    private CommentDeleteListener deleteListener;
    private CommentLikeListener likeListener;


    public CommentAdapter(Activity activity, List<T> items, int[] layoutIds) {
        super(activity, items, layoutIds);
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, final T comment, final int position) {
        bindHeader(holder, comment, position);
        bindAvatar(holder, comment);
        bindActions(holder, comment, position);
        bindContent(holder, comment);
    }

    protected void bindHeader(ItemViewHolder holder, T comment, int position) {
        holder.setText2(R.id.username, comment.getUser().getName());
        // getTimeOf takes the position so a subclass can pick a different timestamp per row.
        holder.setText2(R.id.time, DateUtils.formatRelativeTime(getTimeOf(comment, position), true));
        // With 3 replies the extra line reads "Check out all comments (3)". With none it is set to
        // GONE so it takes no space.
        if (comment.getReplyCount() > 0) {
            holder.findView(R.id.extra).setVisibility(View.VISIBLE);
            holder.setText2(R.id.extra, "Check out all comments (" + comment.getReplyCount() + ")");
        } else {
            holder.findView(R.id.extra).setVisibility(View.GONE);
        }
    }

    protected void bindAvatar(ItemViewHolder holder, final NewsComment comment) {
        final ImageView avatarView = holder.findView(R.id.avatar);
        // Glide loads the avatar as a center-cropped bitmap. setResource wraps it in a circular
        // drawable instead of showing the square bitmap.
        Glide.with(activity).load(comment.getUser().getAvatar()).asBitmap().centerCrop().into(new BitmapImageViewTarget(avatarView) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
                circularBitmapDrawable.setCircular(true);
                avatarView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    protected void bindActions(final ItemViewHolder holder, final T comment, final int position) {
        holder.setText2(R.id.like_count, "" + comment.getLikeCount());
        holder.setText2(R.id.reply_count, "" + comment.getReplyCount());

        // The selected state mirrors isLike so that selector drawables and colours show whether
        // the comment is liked.
        holder.findView(R.id.like_btn).setSelected(comment.isLike());
        holder.findView(R.id.like_count).setSelected(comment.isLike());

        holder.findView(R.id.like_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The views are set to the new state first, then the flag is flipped and the count
                // moves by one to match. For example, liking at 10 shows and stores 11, and
                // unliking goes back to 10. The listener receives the already updated comment and
                // the position captured at bind time.
                holder.findView(R.id.like_btn).setSelected(!comment.isLike());
                holder.findView(R.id.like_count).setSelected(!comment.isLike());
                comment.setLike(!comment.isLike());
                if (comment.isLike()) {
                    holder.setText2(R.id.like_count, "" + (comment.getLikeCount() + 1));
                    comment.setLikeCount(comment.getLikeCount() + 1);
                } else {
                    holder.setText2(R.id.like_count, "" + (comment.getLikeCount() - 1));
                    comment.setLikeCount(comment.getLikeCount() - 1);
                }
                if (CommentAdapter.this.likeListener != null) {
                    CommentAdapter.this.likeListener.onLike(comment, position);
                }

            }
        });

        holder.findView(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentReplyListener != null) {
                    commentReplyListener.onReply(comment, position);
                }
            }
        });

        // Delete appears only on comments whose user id matches this device's user id. INVISIBLE
        // keeps the button's space in the layout.
        if (comment.getUser().getUserId() != null && comment.getUser().getUserId().equals(DeviceUtils.getUserId(activity))){
            holder.findView(R.id.delete).setVisibility(View.VISIBLE);
            holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) deleteListener.onDelete(comment,position);
                }
            });
        } else {
            holder.findView(R.id.delete).setVisibility(View.INVISIBLE);
        }
    }

    protected void bindContent(final ItemViewHolder holder, T comment) {
        holder.setText2(R.id.content, getTextOf(comment));

        final TextView contentView = holder.findView(R.id.content);
        // A recycled view gets a new listener stored in its tag, so an older listener that finds a
        // different tag removes itself on the next layout pass. The current listener stays
        // attached and recomputes the toggle after every layout.
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentView.getTag(R.id.content) != this) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }
                Layout l = contentView.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    // With no layout yet, or zero lines, the toggle's visibility is left as it
                    // was.
                    if (lines > 0) {
                        // A last line with ellipsized characters means the text was cut short, so
                        // the toggle is shown. For example, a 3-line limit on a 5-line comment
                        // gives an ellipsis count above 0.
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            holder.findView(R.id.toggle_text).setVisibility(View.VISIBLE);
                        } else {
                            holder.findView(R.id.toggle_text).setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        // Keyed by R.id.content; this tag is what lets stale listeners detect that they have been
        // replaced.
        contentView.setTag(R.id.content, layoutListener);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        holder.findView(R.id.toggle_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content view in every layout must be an ExpandableTextView, or this cast
                // fails with a ClassCastException.
                ExpandableTextView t = holder.findView(R.id.content);
                t.toggle();
            }
        });
    }

    public abstract String getTextOf(T c);

    public abstract long getTimeOf(T c, int position);

    @Override
    public int getItemViewType(int position) {
        // Replaces the base rule: an empty list shows only the empty footer, and there is never a
        // loading footer, so showFooter has no effect here.
        if (items.size() == 0) {
            return TYPE_FOOTER_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One row for the footer only if a footer view exists. An empty list without one has no
        // rows.
        if (items.size() == 0 && footerView != null) {
            return 1;
        }
        return items.size();
    }

    public void setReplyListener(CommentReplyListener commentReplyListener) {
        this.commentReplyListener = commentReplyListener;
    }

    public void setDeleteListener(CommentDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }

    public void setLikeListener(CommentLikeListener likeListener){
        this.likeListener = likeListener;
    }

    /**
     * The listener interfaces are generic, but the setters take raw types, so T is not checked
     * against this adapter's comment type.
     */
    public interface CommentReplyListener<T> {

        void onReply(T comment, int position);
    }

    public interface CommentDeleteListener<T>{
        void onDelete(T comment, int position);
    }

    public interface CommentLikeListener<T>{
        void onLike(T comment, int position);
    }
}
