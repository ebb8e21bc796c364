/*
 * Shows one news comment with its replies, and lets the user reply to, like or delete either. The
 * parent comment arrives as a parcelable intent extra and is copied into a CommentReply kept at
 * adapter index 0. Replies are fetched a page at a time with replyCursor and appended after it,
 * and a reply the user posts is inserted at index 1. targetId and replyPosition together record
 * what the next post answers; they are set by tapping a row or the empty footer, and reset when
 * the chosen reply is deleted. On leaving, the parent's counts and like flag, or a delete flag if
 * the list was cleared, go back to the caller as the activity result.
 */
package com.g3.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.adapter.CommentAdapter;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.adapter.ReplyAdapter;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.CommentReply;
import com.g3.news.entity.model.CommentReplyDetail;
import com.g3.news.entity.model.NewsComment;
import com.g3.news.entity.model.NewsUser;
import com.g3.news.entity.model.PostReplyResponse;
import com.g3.news.ui.LoadingView;
import com.g3.news.util.DateUtils;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.Subscriber;

public class CommentReplyActivity extends AppCompatActivity {
    private ScrollView scrollView;

    private RecyclerView repliesList;
    private ReplyAdapter adapter;
    private TextView loadMoreView;
    private LoadingView loadingView;
    private TextView noMoreView;
    private View emptyView;

    private ImageButton backButton;
    private EditText inputEditText;
    private View postButton;

    /**
     * Position of this comment in the caller's list; it is only echoed back in the result intent.
     */
    private int commentPosition;
    /**
     * The copy of the parent comment held at adapter index 0; its id is the fetch key and the
     * default reply target.
     */
    private CommentReply comment;
    /**
     * Adapter index of the row the next post answers, where 0 is the parent comment; insertions
     * and removals above it shift it so it keeps pointing at the same row.
     */
    private int replyPosition;

    /**
     * Paging cursor sent to fetchReplies; it starts at 0 and is replaced by the next cursor of
     * each non-empty page.
     */
    private long replyCursor;
    /**
     * Id sent with postReply: the parent comment id, or a reply id once a reply row is chosen.
     */
    private String targetId;
    /**
     * Last hasMore value from the server; refreshFooter reads it and forces it to false once the
     * list is empty.
     */
    private boolean hasMoreReplies = true;
    /**
     * bindViews must run first because loadCommentFromIntent writes into the adapter and input
     * field it creates; loadReplies then reads comment, which loadCommentFromIntent sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);

        bindViews();

        loadCommentFromIntent();

        loadReplies();
    }

    /**
     * Copies the fields a row needs from the NewsComment extra into a CommentReply, so the parent
     * and its replies share one adapter item type, and points the input hint at the comment's
     * author.
     */
    private void loadCommentFromIntent() {
        NewsComment item = getIntent().getParcelableExtra("news_comment");
        commentPosition = getIntent().getIntExtra("comment_position", 0);
        targetId = item.getId();
        inputEditText.setHint(String.format(getString(R.string.reply_comment_hint), item.getUser().getName()));
        CommentReply commentItem = new CommentReply();
        commentItem.setLikeCount(item.getLikeCount());
        commentItem.setLike(item.isLike());
        commentItem.setContent(item.getContent());
        commentItem.setCommentTime(item.getCommentTime());
        commentItem.setId(item.getId());
        commentItem.setReplyCount(item.getReplyCount());
        commentItem.setUser(item.getUser());
        // The listeners below all treat position 0 as the parent comment itself, so it must sit at
        // this index.
        adapter.insertItem(0, commentItem);
        adapter.notifyDataSetChanged();
        comment = commentItem;
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        repliesList = (RecyclerView) findViewById(R.id.replies);
        loadMoreView = (TextView) findViewById(R.id.load_more_replies);
        noMoreView = (TextView) findViewById(R.id.no_more_replies);
        loadingView = (LoadingView) findViewById(R.id.load_replies_progress);

        // The adapter starts empty and uses a single row layout; rows are added by
        // loadCommentFromIntent, loadReplies and addLocalReply.
        adapter = new ReplyAdapter(this, new ArrayList<>(), new int[]{R.layout.item_comment});
        loadMoreView.setOnClickListener(clickListener);
        adapter.setReplyListener(new CommentAdapter.CommentReplyListener<CommentReply>() {
            @Override
            public void onReply(CommentReply user, int position) {
                // Row 0 is addressed by its comment id, and every reply row by its reply id.
                if (position == 0) {
                    setReplyTarget(user.getId(), user.getUser(), position);
                } else {
                    setReplyTarget(user.getReplyId(), user.getUser(), position);
                }
            }
        });
        adapter.setDeleteListener(new CommentAdapter.CommentDeleteListener<CommentReply>() {
            @Override
            public void onDelete(CommentReply value, int position) {
                // Deleting the parent clears every row; finishWithResult then finds no rows and
                // reports comment_delete.
                if (position==0) {
                    ApiClient.getInstance().reportComment(value.getId());
                    adapter.getItems().clear();
                } else {
                    ApiClient.getInstance().reportReply(value.getReplyId());
                    adapter.removeItem(position);
                    // Removing a row above the chosen reply moves that reply up one, so the index
                    // is decremented. For example, with replyPosition 3 and row 1 deleted, it
                    // becomes 2.
                    if (position < replyPosition) {
                        replyPosition--;
                    } else if (position == replyPosition) {
                        // The picked reply is gone, so the next post goes to the parent again.
                        replyPosition = 0;
                        targetId = comment.getId();
                    }
                }
                StatisticsManager.getInstance().upload518Basic("t000_remark_delete", "-1", "-1", "-1", "-1", "-1", "-1");
                adapter.notifyDataSetChanged();
                refreshFooter();
            }
        });
        adapter.setLikeListener(new CommentAdapter.CommentLikeListener<CommentReply>() {
            @Override
            public void onLike(CommentReply value, int position) {
                if (position==0) {
                    // The request sends the inverse of value.isLike(), while the like statistic is
                    // uploaded only when value.isLike() reads true here.
                    ApiClient.getInstance().setCommentLike(value.getId(), !value.isLike());
                    if (value.isLike()) {
                        StatisticsManager.getInstance().upload518Basic("c000_remark_like", value.getId(), "-1", "-1", "-1", "-1", "-1");
                    }
                } else {
                    ApiClient.getInstance().setReplyLike(value.getReplyId(), !value.isLike());
                    if (value.isLike()) {
                        StatisticsManager.getInstance().upload518Basic("c000_remark_like", value.getReplyId(), "-1", "-1", "-1", "-1", "-1");
                    }
                }
            }
        });

        // A tap on a row picks the same target as the reply action above.
        adapter.setListener(new ItemAdapter.OnItemClickListener<CommentReply>() {
            @Override
            public void onItemClick(int position, CommentReply value, List data) {
                if (position == 0) {
                    setReplyTarget(value.getId(), value.getUser(), position);
                } else {
                    setReplyTarget(value.getReplyId(), value.getUser(), position);
                }
            }
        });
        // With vertical scrolling turned off, the list does not scroll on its own inside the
        // enclosing ScrollView.
        repliesList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // The empty layout becomes the adapter's footer. Its id of -100 is what clickListener
        // matches, so tapping it makes the parent comment the reply target.
        emptyView = getLayoutInflater().inflate(R.layout.comment_empty_layout, null);
        emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setId((-100));
        emptyView.setOnClickListener(clickListener);
        adapter.setFooterView(emptyView);
        repliesList.setAdapter(adapter);

        backButton.setOnClickListener(clickListener);
        inputEditText = (EditText) findViewById(R.id.et_input);
        postButton = findViewById(R.id.btn_post);
        postButton.setOnClickListener(clickListener);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The post button is enabled only while DateUtils.isBlank reports the text as not
                // blank.
                if (DateUtils.isBlank(s.toString())) {
                    postButton.setEnabled(false);
                } else {
                    postButton.setEnabled(true);
                }
            }
        });
        // Setting the text fires afterTextChanged, so the post button starts out disabled.
        inputEditText.setText("");
    }

    /**
     * System back also goes through finishWithResult, so the caller gets the result and the
     * slide-out animation.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
    /**
     * The result code is always RESULT_OK. The extras hold either the like count, reply count and
     * like flag of row 0, or comment_delete=true when no rows remain.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("comment_position", commentPosition);
        if (adapter.getItems().size() >0){
            resultIntent.putExtra("comment_like_count", adapter.getItem(0).getLikeCount());
            resultIntent.putExtra("comment_reply_count", adapter.getItem(0).getReplyCount());
            resultIntent.putExtra("comment_islike", adapter.getItem(0).isLike());
        } else {
            resultIntent.putExtra("comment_delete", true);
        }
        setResult(RESULT_OK, resultIntent);
        finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }
    /**
     * Requests the page after replyCursor for the parent comment. An error leaves the list, cursor
     * and footer as they were.
     */
    private void loadReplies() {
        ApiClient.getInstance().fetchReplies(comment.getId(), replyCursor).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleReplies((NewsApi.CommentReplyList) o);
            }

            public void handleReplies(NewsApi.CommentReplyList replyList) {
                // A null or empty page keeps the cursor and rows unchanged, but the response's
                // hasMore value is still applied and the footer refreshed.
                if (replyList.getReplys() == null || replyList.getReplys().size() == 0) {
                    // No more.
                } else {
                    replyCursor = replyList.getNextCursor();
                    adapter.appendItems(replyList.getReplys());
                    adapter.notifyDataSetChanged();
                }
                hasMoreReplies = replyList.getHasMore();
                refreshFooter();
            }
        });
    }
    /**
     * Records the row and id that the next post answers, puts that user's name into the hint, then
     * focuses the input and shows the soft keyboard.
     */
    private void setReplyTarget(String replyId, NewsUser newsUser, int position) {
        replyPosition = position;
        targetId = replyId;
        inputEditText.setHint(String.format(getString(R.string.reply_comment_hint), newsUser.getName()));
        inputEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(inputEditText, 0);
    }

    /**
     * Posts with the news_id intent extra and the current targetId. On success the reply is added
     * locally from the returned reply id rather than by reloading; on error only the failure tip
     * is shown.
     */
    private void postReply(final String commentContent) {
        ApiClient.getInstance().postReply(getIntent().getStringExtra("news_id"), commentContent, targetId)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showPostResult(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((PostReplyResponse) o);
                    }

                    public void handleResponse(PostReplyResponse response) {
                        showPostResult(true);
                        // Render new reply.
                        addLocalReply(response.getReplyId(), commentContent);
                    }
                });
        // This event is uploaded as soon as the request starts, before its outcome is known, and
        // uses targetId as it is at that moment.
        StatisticsManager.getInstance().upload518Basic("t000_remark_reply", targetId, "-1", "-1", "-1", "-1", "-1");
    }

    public void showPostResult(boolean success) {
        TextView hintView = (TextView) findViewById(R.id.tv_comment_posted);
        hintView.setText(success ? R.string.comment_posted_successfully :
                R.string.network_error_please_try_again);
        ViewAnimUtils.playSlideTip(hintView);
    }

    /**
     * Builds the new row from the saved user name and avatar and the device id. Its reply chain is
     * the target row's own reply details followed by a detail for the target row itself; for
     * example, answering a reply whose details are [A] gives [A, target].
     */
    private void addLocalReply(String replyId,  final String replyContent) {
        CommentReply item = new CommentReply();
        item.setReplyTime(System.currentTimeMillis());
        item.setContent(replyContent);
        item.setReplyId(replyId);
        NewsUser user = new NewsUser();
        user.setName(AppPreferences.getInstance().getString("USER_NAME", ""));
        user.setAvatar(AppPreferences.getInstance().getString("USER_AVATAR", ""));
        user.setUserId(DeviceUtils.getDeviceId(CommentReplyActivity.this));
        item.setUser(user);
        item.setReplyDetails(new ArrayList<>());
        if (adapter.getItem(replyPosition).getReplyDetails() != null) {
            item.getReplyDetails().addAll(adapter.getItem(replyPosition).getReplyDetails());
        }
        CommentReplyDetail detailItem = new CommentReplyDetail();
        detailItem.setContent(adapter.getItem(replyPosition).getContent());
        detailItem.setUser(adapter.getItem(replyPosition).getUser());
        item.getReplyDetails().add(detailItem);
        // The target row's reply count goes up by one. When the target is the parent, this is the
        // count returned to the caller.
        adapter.getItem(replyPosition).setReplyCount(adapter.getItem(replyPosition).getReplyCount()+1);
        // New rows go in at index 1, directly under the parent, so a chosen reply at index 1 or
        // later moves down one. For example, replyPosition 2 becomes 3, while 0 stays 0.
        adapter.insertItem(1, item);
        if (replyPosition > 0) {
            replyPosition++;
        }
        adapter.notifyDataSetChanged();
        refreshFooter();
    }
    /**
     * A single handler serves the back button, load-more, post and the empty footer, switching on
     * the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back: {
                    finishWithResult();
                    break;
                }
                case R.id.load_more_replies: {
                    loadReplies();
                    break;
                }
                case R.id.btn_post: {
                    // The text is read before the field is cleared; clearing it also disables the
                    // post button through the watcher.
                    final String replyContent = inputEditText.getText().toString();
                    postReply(replyContent);
                    inputEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    break;
                }
                // -100 is the id bindViews gives the empty footer view.
                case -100: {
                    setReplyTarget(comment.getId(), comment.getUser(), 0);
                    break;
                }
            }
        }
    };

    /**
     * With no rows, every footer view is hidden and paging stops; otherwise either load-more or
     * no-more is shown, depending on hasMoreReplies. loadingView is hidden in every branch.
     */
    private void refreshFooter() {
        if (adapter.isEmpty())  {
            loadMoreView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            hasMoreReplies = false;
        } else if (hasMoreReplies) {
            loadingView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadMoreView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.VISIBLE);
        }
    }
}
