/*
 * Lists the user's saved news, loaded a page at a time through fetchUserInfo. The first page is
 * requested with a null cursor; after each non-empty page the save time of its last item goes into
 * saveTime and is sent as the cursor for the next load-more request. All items are tagged with the
 * "Other" channel. Tapping an item opens the detail screen for result 111, and a result of 222
 * with an "id" extra removes that item from the list. A failed first load shows a no-network
 * layout that retries on tap.
 */
package com.g3.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.g3.news.R;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.adapter.ItemAdapter.OnItemClickListener;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.ui.XRecyclerView;
import com.g3.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SavedActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    private NewsListAdapter2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (XRecyclerView) findViewById(R.id.scroll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list style is parsed from the default preference under key_list_style, "0" when
        // unset, and true is passed as the adapter's last argument.
        adapter = new NewsListAdapter2(this, new ArrayList<NewsBean>(), Integer.parseInt(AppPreferences
                .getInstance().getDefaultString(getString(R.string.key_list_style), "0")), true);
        adapter.setListener(new OnItemClickListener<NewsBean>() {
            @Override
            public void onItemClick(final int position, NewsBean item, List<NewsBean> dataSet) {
                // isFastClick screens out rapid repeated taps so the detail screen is not opened
                // twice.
                if (!AppUtils.isFastClick()) {
                    Intent intent = new Intent(SavedActivity.this, NewsDetailActivity.class);
                    intent.putExtra("NEWS", item);
                    intent.putExtra("CHANNEL", item.getChannel());
                    SavedActivity.this.startActivityForResult(intent, 111);
                    overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                    StatisticsManager.getInstance().upload518Basic("c000_save_read", item.getNewsId(),"-1", "-1", "-1", "-1", "-1");
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Errors on later pages are ignored, leaving the list and saveTime as they were.
                ApiClient.getInstance().fetchUserInfo(saveTime).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }


                    @Override
                    public void onNext(Object response) {
                        handleSavedPage((NewsListResponse) response);
                    }


                    /**
                     * 加载更多的新闻
                     * @param response 从服务器取的数据
                     */
                    public void handleSavedPage(NewsListResponse response) {
                        List<NewsBean> news = response.getItems();
                        // A page with fewer than 10 items is treated as the last one: with 7 items
                        // the footer is hidden and saveTime moves to the 7th item's save time. An
                        // empty page leaves saveTime unchanged.
                        if (news.size() < 10) {
                            adapter.hideFooter();
                        }
                        for (NewsBean newsBean : news) {
                            newsBean.setChannel("Other");
                        }
                        if (news.size() > 0) {
                            adapter.appendItems(news);
                            saveTime = news.get(news.size() - 1).getSaveTime();
                        }
                    }
                });
            }
        });
        loadSavedNews();
        StatisticsManager.getInstance().upload468Simple("c000_tool_save");
    }


    /**
     * 加载首屏的新闻
     */
    private void loadSavedNews() {
        // A null cursor requests the first page.
        ApiClient.getInstance().fetchUserInfo(null).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is hidden and a tappable no-network layout is shown;
                // onClick hides it again and repeats this request.
                findViewById(R.id.loading).setVisibility(View.GONE);
                View noNetworkLayout = findViewById(R.id.no_network_layout);
                noNetworkLayout.setVisibility(View.VISIBLE);
                noNetworkLayout.setOnClickListener(SavedActivity.this);
            }

            @Override
            public void onNext(Object response) {
                handleSavedNews((NewsListResponse) response);
            }


            /**
             * 加载第一屏的新闻
             * @param response 从服务器取的数据
             */
            public void handleSavedNews(NewsListResponse response) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                List<NewsBean> news = response.getItems();
                for (NewsBean newsBean : news) {
                    newsBean.setChannel("Other");
                }
                if (news.size() > 0) {
                    // response.getItems() is the same list as news, already tagged above.
                    adapter.appendItems(response.getItems());
                    adapter.notifyDataSetChanged();
                    saveTime = news.get(news.size() - 1).getSaveTime();
                }
            }
        });
    }


    private long saveTime;
    private XRecyclerView recyclerView;

    /**
     * Opens the screen for request code 2 with a slide in from the right; finish plays the
     * matching slide out.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SavedActivity.class);
        activity.startActivityForResult(intent, 2);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_network_layout:
                v.setVisibility(View.GONE);
                findViewById(R.id.loading).setVisibility(View.VISIBLE);
                loadSavedNews();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a detail result with code 222 is handled; its "id" extra names the news to remove
        // from the list.
        if (requestCode == 111 && resultCode == 222) {
            String id = data.getStringExtra("id");
            adapter.removeNewsById(id);
        }
    }
}
