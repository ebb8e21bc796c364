/*
 * Pages through the news of one topic, passed as a Parcelable extra, with pull-to-refresh and
 * paging driven by the topic's expire time. On open it reuses news stored in NewsDatabase when the
 * topic was updated within 24 hours and stored rows exist, and it scrolls back to the item whose
 * id was saved as the subtitle; otherwise it calls loadData(true). As the reader moves, the next
 * item's title, id and image are stored on the topic. saveTopicState writes the topic with a fresh
 * update time and deletes its stored news, both on background threads. Finishing returns the
 * updated topic to the caller with result code 1.
 */
package com.go.news.activity.detail;

import android.content.Intent;
import android.view.View;

import com.go.news.R;
import com.go.news.adapter.NewsListAdapter;
import com.go.news.db.NewsDatabase;
import com.go.news.engine.statistics.EventTracker;
import com.go.news.engine.network.TopicUrlBuilder;
import com.go.news.entity.model.Topic;
import com.go.news.entity.model.TopicNewsBean;
import com.go.news.ui.refreshlayout.RefreshDrawable;
import com.go.news.ui.refreshlayout.RefreshLayout;
import com.go.news.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicNewsPagerActivity extends AbstractNewsPagerActivity {
    private Topic topic;

    @Override
    void initData() {
        topic = getIntent().getParcelableExtra("topic");
    }

    @Override
    void configureRefresh(final RefreshLayout refreshLayout) {
        refreshLayout.setRefreshDrawable(new RefreshDrawable(refreshLayout));
        refreshLayout.setCanRefresh(true);
        refreshLayout.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(String channel) {
                loadData(true);
                // The refreshing state is cleared as soon as loadData is called, not when the load
                // completes.
                refreshLayout.setRefreshing(false);
                EventTracker.getInstance().event("t000_down_update").setChannel("2").setSource(topic.getName()).report();
            }
        });
    }

    @Override
    void setupAdapter() {
        adapter = new NewsListAdapter(this, new ArrayList<TopicNewsBean>());
        adapter.setChannelInfo(channelName, topic.getSourceId());
        adapter.setChannelName(topic.getName());
        adapter.setSubscribed(topic.isSubscribe());
    }

    @Override
    boolean canLoadMore() {
        // An expire time of 0 means there is no further page. Any other value is sent with the
        // next request by getRequestUrl and replaced through updateExpireTime.
        return topic.getExpireTime() != 0;
    }

    @Override
    void updateExpireTime(long nextRefreshTime) {
        topic.setExpireTime(nextRefreshTime);
    }

    @Override
    String getChannelName() {
        return topic.getName();
    }

    @Override
    String getRequestUrl() {
        return TopicUrlBuilder.buildTopicUrl(topic.getSourceId(), topic.getExpireTime());
    }

    @Override
    void onPositionChanged(int position) {
        // Uses the item after the current one, so nothing is saved at the last index. With 10
        // items, position 9 is skipped and position 3 saves item 4.
        if (position < adapter.getItems().size() - 1) {
            TopicNewsBean news = (TopicNewsBean) adapter.getItems().get(position + 1);
            // A null entry is the loading row that restorePosition appends at the end of the list.
            if (news != null) {
                topic.setRichDescription(news.getTitle());
                topic.setSubtitle(news.getNewsId());
                topic.setCoverImage(news.getImage());

                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        NewsDatabase.getInstance().getTopicDao().insert(topic);
                    }
                });
            }
        }
    }

    @Override
    String getPageTag() {
        return topic.getName();
    }

    @Override
    int getTopicId() {
        return topic.getSourceId();
    }

    @Override
    String getTagValue() {
        return topic.isSubscribe() ? "1" : "2";
    }

    @Override
    boolean isSourceSubscribed(TopicNewsBean news) {
        return topic.isSubscribe();
    }

    @Override
    protected void restorePosition() {
        // 24l * 3600 * 1000 is one day in milliseconds, computed as a long. A topic untouched for
        // longer than that is reloaded with loadData(true) instead of being read from the
        // database.
        if (System.currentTimeMillis() - topic.getUpdateTime() > 24l * 3600 * 1000) {
            loadData(true);
        } else {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The query runs off the main thread, and the adapter is touched only back on
                    // the main thread.
                    final List<TopicNewsBean> items = NewsDatabase.getInstance().queryNewsByTopic(topic.getSourceId());
                    if (items.size() == 0) {
                        loadData(true);
                    } else {
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.loading).setVisibility(View.GONE);
                                adapter.setItems(items);
                                adapter.notifyDataSetChanged();

                                if (topic.getExpireTime() != 0) {
                                    // A null item is appended as the loading row when another page
                                    // can still be fetched.
                                    adapter.addItem(null);// loading
                                    adapter.notifyItemInserted(adapter.getItemCount() - 1);
                                }

                                final String subtitle = topic.getSubtitle();
                                if (subtitle != null) {
                                    // Looks for the stored item whose id matches the subtitle
                                    // saved by onPositionChanged and scrolls to it. If no item
                                    // matches, no scroll happens.
                                    for (int i = 0; i < items.size(); i++) {
                                        if (subtitle.equals(items.get(i).getNewsId())) {
                                            recyclerView.scrollToPosition(i);
                                            scrollToItem(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void saveTopicState() {
        // Stamped here so that restorePosition can check the 24-hour window on the next open.
        this.topic.setUpdateTime(System.currentTimeMillis());
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                NewsDatabase.getInstance().getTopicDao().insert(topic);
            }
        });

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Removes the stored news for this topic, while the topic row written above is
                // kept.
                NewsDatabase.getInstance().deleteNewsByTopic(topic.getSourceId());
            }
        });
    }

    @Override
    public void finish() {
        // Reuses the launching intent as the result data, carrying the topic with any changes to
        // its subtitle, cover image and expire time.
        Intent data = getIntent();
        data.putExtra("topic", topic);
        setResult(1, data);
        super.finish();
    }
}
