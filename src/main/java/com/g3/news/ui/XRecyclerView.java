/*
 * Adds load-more and GIF auto-play to a RecyclerView. A scroll listener set in the constructor
 * records the first and last visible positions while scrolling. When scrolling stops it may call
 * the load-more listener and show the adapter's footer, then plays a visible GIF. The loading flag
 * stays set from that call until finishLoadMore, blocking further loads in between.
 */
package com.g3.news.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.engine.video.ijkplayer.GifPlayerManager;
import com.g3.news.engine.video.ijkplayer.NewsGifPlayer;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加载更多的RecyclerView
 * 封装常用逻辑简化使用
 */
public class XRecyclerView extends RecyclerView {

    // 是否正在加载更多
    private boolean loading = false;
    // 是否可以加载更多
    private boolean loadMoreEnabled = true;

    // 触发加载更多的偏移量：如果倒数第5项滚动到了前台，就加载更多
    private int preloadOffset = 5;

    private String text = "";

    private OnLoadMoreListener loadMoreListener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Expects a LinearLayoutManager and an ItemAdapter; the casts below fail with any other
        // kind.
        super.addOnScrollListener(new OnScrollListener() {

            int firstVisible;
            int lastVisible;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only on idle: with 30 items and an offset of 5, this fires once lastVisible
                    // reaches 24. loading stays true until finishLoadMore; it is set only when a
                    // listener fires.
                    if (lastVisible + 1 >= getAdapter().getItemCount() - preloadOffset && !loading) {
                        // 触发加载更多
                        if (loadMoreListener != null && loadMoreEnabled) {
                            loading = true;
                            loadMoreListener.onLoadMore();
                            ((ItemAdapter) getAdapter()).showFooter();
                        }
                    }

                    // 播放当前可见的GIF
                    playVisibleGif();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                firstVisible = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastVisible = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }


    /**
     * 播放当前可见的GIF
     */
    public void playVisibleGif() {
        // Nothing plays unless the device check allows auto-play.
        if (DeviceUtils.isAutoPlayAllowed(NewsApplication.getAppContext())) {
            Rect rect = new Rect();
            List<NewsGifPlayer> visibleGifPlayers = new ArrayList<>();
            // Child indexes count on-screen children in layout order, not adapter positions, so
            // index 0 is the topmost view shown.
            for (int i = 0; i < 5; i++) { // 只检查前5个子View
                View child = getChildAt(i);
                if (child != null) {
                    NewsGifPlayer newsGifPlayer = (NewsGifPlayer) child.findViewById(R.id.gif_player);
                    if (newsGifPlayer != null) {
                        boolean visible = newsGifPlayer.getLocalVisibleRect(rect);
                        Logger.logInfo("rect", newsGifPlayer.hashCode() + " " + visible + " " + rect);
                        // A player counts only when more than half its height is on screen: a
                        // 400-pixel player needs over 200 visible pixels.
                        if (visible && rect.height() > newsGifPlayer.getHeight()/2) {
                            visibleGifPlayers.add(newsGifPlayer);
                        }
                    }
                }
            }

            // If a visible player is already the current one, it keeps playing and no other is
            // started.
            for (NewsGifPlayer newsGifPlayer : visibleGifPlayers) {
                if (newsGifPlayer == GifPlayerManager.getCurrentGifPlayer()) {
                    Logger.logInfo("gif", "already playing ");
                    // 已经在播放了
                    return;
                }
            }

            if (visibleGifPlayers.size() > 0) {
                // 播放正在最上面显示的那个
                visibleGifPlayers.get(0).startPlayback();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 停止加载更多
     */
    public void finishLoadMore() {
        // Must be called once the load started by onLoadMore ends, or no later scroll will trigger
        // another.
        loading = false;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        // Turning this off stops new load-more calls but leaves an ongoing load flagged until
        // finishLoadMore.
        loadMoreEnabled = enabled;
    }

    /**
     * 是否正在加载更多
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 设置触发加载更多的偏移量
     *
     * @param offset 末尾第几项
     */
    public void setPreloadOffset(int offset) {
        // Counted from the end of the adapter; an offset of 0 waits until the last item is
        // visible.
        preloadOffset = offset;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
