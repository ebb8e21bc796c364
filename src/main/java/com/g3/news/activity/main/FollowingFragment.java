package com.g3.news.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.g3.news.R;
import com.g3.news.activity.discover.DiscoverNewsActivity;
import com.g3.news.adapter.ChannelAdapter;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.data.ChannelManager;
import com.g3.news.entity.model.NewsChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels the user follows; a tap opens the channel's page. The list is read again each time
 * the page shows, so a channel followed or unfollowed meanwhile is taken in.
 */
public class FollowingFragment extends Fragment {

    /**
     * The source the channel page reports for a channel opened from here.
     */
    private static final int FROM_FOLLOWING = 3;

    private final List<NewsChannel> channels = new ArrayList<>();
    private ChannelAdapter adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_following, container, false);
        emptyView = v.findViewById(R.id.empty_view);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.following_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChannelAdapter(getActivity(), channels);
        adapter.setFrom(FROM_FOLLOWING);
        adapter.setListener(new ItemAdapter.OnItemClickListener<NewsChannel>() {
            @Override
            public void onItemClick(int position, NewsChannel item, List<NewsChannel> items) {
                DiscoverNewsActivity.start(getActivity(), item, FROM_FOLLOWING);
            }
        });
        list.setAdapter(adapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        channels.clear();
        channels.addAll(ChannelManager.getInstance().getSubscribedChannels());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
