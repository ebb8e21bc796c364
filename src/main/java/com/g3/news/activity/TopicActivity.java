/*
 * Lists the news for the key passed in the "id" intent extra. onCreate sets up a vertical
 * RecyclerView and requests the matching news through ApiClient. It stores each returned item
 * through NewsRepository and then shows the items with NewsListAdapter2. Leaving through the back
 * view, or any other finish(), plays a slide-out-to-the-right transition.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.data.NewsRepository;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.NewsListResponse;
import com.g3.news.entity.model.NewsBean;

import rx.Subscriber;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        findViewById(R.id.back).setOnClickListener(this);
        final RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        String id = getIntent().getStringExtra("id");
        ApiClient.getInstance().fetchNewsByKey(id).subscribe(new Subscriber<NewsListResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(TopicActivity.this, "Failed to load topic", Toast.LENGTH_SHORT).show();
            }

            // Completion is ignored; errors show a message and received items fill the list.
            @Override
            public void onNext(NewsListResponse newsListResponse) {
                saveNewsList(newsListResponse);
                // Each emitted response replaces the adapter; saving runs first, so every item is
                // passed to the repository before the list shows it.
                rv.setAdapter(new NewsListAdapter2(TopicActivity.this, newsListResponse.getItems(), 0));
            }

            // Saves the items one at a time; an empty item list saves nothing and leaves an empty
            // adapter.
            public void saveNewsList(NewsListResponse response) {
                for (final NewsBean newsBean : response.getItems()) {
                    NewsRepository.getInstance().saveNews(newsBean);
                }
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }
}
