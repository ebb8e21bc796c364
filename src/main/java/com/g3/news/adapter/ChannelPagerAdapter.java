/*
 * Drives a fragment pager with one NewsListFragment page per channel, each titled by the channel
 * name. Channels come from the repository's ordered list at construction, and thirteen fixed
 * channels are appended to that same list when it is empty. The titles list mirrors channels and
 * is what getCount and getPageTitle read, so refreshTitles must rebuild it after each change to
 * channels. updateChannels refills the list in place, and because getItemPosition returns
 * POSITION_NONE, the pager then rebuilds every page.
 */
package com.g3.news.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.g3.news.activity.main.NewsListFragment;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<NewsChannel> channels;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        // This returned list is the one that is later appended to and refilled in place.
        channels = NewsRepository.getInstance().getChannelsOrdered(true);

        if (channels.size() == 0) {
            addDefaultChannels();
            refreshTitles();
        } else {
            refreshTitles();
        }
    }

    public void updateChannels(List<NewsChannel> channelItems) {
        channels.clear();
        channels.addAll(channelItems);
        refreshTitles();

        // Titles are rebuilt before notifying, since the page count is read from titles.
        notifyDataSetChanged();
    }

    private void addDefaultChannels() {

        // Defaults get ids 1 to 13 in display order, each with 0 as the third argument.
        NewsChannel channel1 = new NewsChannel(1, "For You", 0);
        NewsChannel channel2 = new NewsChannel(2, "Video", 0);
        NewsChannel channel3 = new NewsChannel(3, "GIF", 0);
        NewsChannel channel4 = new NewsChannel(4, "Funny", 0);
        NewsChannel channel5 = new NewsChannel(5, "Entertainment", 0);
        NewsChannel channel6 = new NewsChannel(6, "World", 0);
        NewsChannel channel7 = new NewsChannel(7, "Sports", 0);
        NewsChannel channel8 = new NewsChannel(8, "Politics", 0);
        NewsChannel channel9 = new NewsChannel(9, "Health", 0);
        NewsChannel channel10 = new NewsChannel(10, "Science", 0);
        NewsChannel channel11 = new NewsChannel(11, "Tech", 0);
        NewsChannel channel12 = new NewsChannel(12, "Fashion", 0);
        NewsChannel channel13 = new NewsChannel(13, "Food", 0);


        channels.add(channel1);
        channels.add(channel2);
        channels.add(channel3);
        channels.add(channel4);
        channels.add(channel5);
        channels.add(channel6);
        channels.add(channel7);
        channels.add(channel8);
        channels.add(channel9);
        channels.add(channel10);
        channels.add(channel11);
        channels.add(channel12);
        channels.add(channel13);

    }

    private void refreshTitles() {
        titles.clear();
        for (NewsChannel channel : channels) {
            titles.add(channel.getName());
        }
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        NewsChannel channel = channels.get(position);
        // A blank channel name yields null instead of a fragment.
        return !DateUtils.isBlank(channel.getName()) ? NewsListFragment.newInstance(channel) : null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged discard and recreate all pages, so a
     * reordered or shortened channel list shows instead of stale fragments.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        return -2;
    }
}
