/*
 * Reads and writes the app's local Sugar ORM tables for news, channels, hot words, comment drafts
 * and file caches through one lazily created singleton. News rows are stored encoded: saveNews and
 * updateNews call encode before writing, and the methods that return news to callers call decode
 * first. The Observable variants run their query inside Observable.create, so it runs on the
 * subscribing thread or the subscribeOn scheduler. The recommendation queries pick unread, not yet
 * recommended items by freshness, shuffle them, and mark and write back the ones returned.
 */
package com.g3.news.data;

import com.orm.query.Condition;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.g3.news.NewsApplication;
import com.g3.news.entity.model.CommentDraft;
import com.g3.news.entity.model.FileCache;
import com.g3.news.entity.model.HotWord;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class NewsRepository {

    private NewsRepository() {

    }

    /**
     * The holder class is initialized on the first call here, so the instance is created once, on
     * first use.
     */
    public static NewsRepository getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Opens the Sugar database named in the manifest meta-data; called once from NewsApplication.
     */
    public void init() {
        SugarContext.init(NewsApplication.getAppContext());
    }

    public Observable<List<NewsBean>> observeNewsByChannel(final String channel) {
        return Observable.create(new Observable.OnSubscribe<List<NewsBean>>() {
            @Override
            public void call(Subscriber<? super List<NewsBean>> subscriber) {
                // The newest 20 rows of the channel by row id are decoded before emission; an
                // empty channel emits an empty list.
                List<NewsBean> list = SugarRecord.find(NewsBean.class, "M_CHANNEL = ? ", new String[] {channel}, null, "ID DESC", "20");
                for (NewsBean bean : list) {
                    bean.decode();
                }
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<NewsBean> observeNewsById(final String id) {
        return Observable.create(new Observable.OnSubscribe<NewsBean>() {
            @Override
            public void call(Subscriber<? super NewsBean> subscriber) {
                List<NewsBean> list = com.orm.query.Select.from(NewsBean.class).where(Condition.prop("M_ID").eq((Object) id)).list();
                NewsBean news = null;
                // Emits null rather than an error when no row, or more than one row, matches the
                // id.
                if (list != null && list.size() == 1) {
                    news = list.get(0);
                    news.decode();
                }
                subscriber.onNext(news);
                subscriber.onCompleted();
            }
        });
    }

    public List<NewsBean> getNewsByChannel(String channel) {
        // Same query as observeNewsByChannel, but run on the calling thread.
        List<NewsBean> list = SugarRecord.find(NewsBean.class, "M_CHANNEL = ? ", new String[] {channel}, null, "ID DESC", "20");
        for (NewsBean bean : list) {
            bean.decode();
        }
        return list;
    }

    public NewsBean getNewsById(String newsId) {
        // The limit of 1 returns at most one row; an unknown id gives null.
        List<NewsBean> list = SugarRecord.find(NewsBean.class, "M_ID = ? ", new String[] {newsId}, null, null, "1");
        if (list.size() > 0) {
            NewsBean news = list.get(0);
            news.decode();
            return news;
        } else {
            return null;
        }
    }

    public long saveNews(NewsBean news) {
        // A zero creation time counts as unset and is stamped with the current time;
        // getRecommendedNews orders by this column.
        if (news.getCreateTime() == 0) {
            news.setCreateTime(System.currentTimeMillis());
        }
        // Encoding precedes the write because rows are stored encoded; save returns the row id.
        news.encode();
        return news.save();
    }

    public void updateNews(NewsBean news) {
        news.encode();
        news.update();
    }

    public void deleteExpiredNews() {
        List<NewsBean> list = com.orm.query.Select.from(NewsBean.class)
                .where(Condition.prop("M_BEHOT_TIME").lt(System.currentTimeMillis()-7*24*60*60*1000)).list();
        for (NewsBean news : list) {
            news.delete();
        }
    }

    public void deleteNewsByChannel(String channel) {
        List<NewsBean> list =  com.orm.query.Select.from(NewsBean.class).where(Condition.prop("M_CHANNEL").eq((Object) channel)).list();
        for (NewsBean news : list) {
            news.delete();
        }
    }

    public void saveChannel(NewsChannel channel) {
        channel.save();
    }

    public List<NewsBean> getRecommendedNews(int count) {
        // Candidates are unread, never recommended For You articles of type "1" whose image list
        // is not "[]", ordered oldest created first so filterRecentNews can walk them newest
        // first.
        List<NewsBean> newsList = com.orm.query.Select.from(NewsBean.class)
                .where(Condition.prop("M_CHANNEL").eq((Object) "For You"),
                        Condition.prop("M_READ").eq(0),
                        Condition.prop("M_IS_RECOMMENDED").eq(0),
                        Condition.prop("M_IMAGES_JSON").notEq("[]"),
                        Condition.prop("M_ARTICLE_TYPE").eq((Object) "1"))
                .orderBy("M_CREATE_TIME").list();
        return filterRecentNews(count, newsList);
    }

    public List<NewsBean> getRecommendedNewsOrVideo(int count) {
        List<NewsBean> videoList = com.orm.query.Select.from(NewsBean.class)
                .where(Condition.prop("M_CHANNEL").eq((Object) "For You"),
                        Condition.prop("M_READ").eq(0),
                        Condition.prop("M_IS_RECOMMENDED").eq(0),
                        Condition.prop("M_ARTICLE_TYPE").eq((Object) "2"))
                .orderBy("M_CREATE_TIME").list();
        // Videos come first from For You. If fewer than count qualify, the rest come from the
        // Video channel: count 5 with 2 found asks the second query for 3.
        videoList = filterRecentNews(count, videoList);

        if (videoList.size() < count) {
            List<NewsBean> secondList = com.orm.query.Select.from(NewsBean.class)
                    .where(Condition.prop("M_CHANNEL").eq((Object) "Video"),
                            Condition.prop("M_READ").eq(0),
                            Condition.prop("M_IS_RECOMMENDED").eq(0),
                            Condition.prop("M_ARTICLE_TYPE").eq((Object) "2"))
                    .orderBy("M_CREATE_TIME").list();
            videoList.addAll(filterRecentNews(count - videoList.size(), secondList));
        }

        return videoList;
    }

    private List<NewsBean> filterRecentNews(int count, List<NewsBean> newsList) {
        List<NewsBean> prioritizedNews= new ArrayList<>();
        long shift = System.currentTimeMillis() - 24*60*60*1000;
        // Walks from the end of the list, which holds the newest created rows.
        for (int i = newsList.size() - 1; i >= 0; i--) {
            NewsBean news = newsList.get(i);
            // Items hot within the current window, initially the last 24 hours, are kept.
            if (news.getBehotTime() > shift) {
                prioritizedNews.add(news);
            } else {
                Logger.logInfo("NEWS_COUNT", "" + prioritizedNews.size());
                // Below count, the window widens by one more day and this item is retested; once
                // count is reached the walk stops. Example with count 3 and hot times 1h, 30h, 60h
                // and 100h ago: keep; widen to 48h and keep; widen to 72h and keep; stop at 100h
                // with three kept.
                if (prioritizedNews.size() < count) {
                    shift -= 24*60*60*1000;
                    if (news.getBehotTime() > shift) {
                        prioritizedNews.add(news);
                    }
                } else {
                    break;
                }
            }
        }

        // Shuffling before the cut picks a random subset of the collected items rather than the
        // newest ones.
        Collections.shuffle(prioritizedNews);
        Logger.logInfo("NEWS_COUNT", "ALL:" + prioritizedNews.size());
        // The subList view has size min(count, collected), so a count of 0 returns an empty list.
        List<NewsBean> resultNewsList = prioritizedNews.subList(0, Math.min(count, prioritizedNews.size()));
        for (NewsBean news : resultNewsList) {
            news.decode();
            // Each returned item is decoded for the caller, marked with setRecommended, and
            // written back through updateNews, which encodes it again before the update.
            news.setRecommended();
            updateNews(news);
        }

        return resultNewsList;
    }

    public List<NewsChannel> getChannels() {
        return com.orm.query.Select.from(NewsChannel.class).list();
    }

    public Observable<List<NewsChannel>> observeChannels() {
        return Observable.create(new Observable.OnSubscribe<List<NewsChannel>>() {
            @Override
            public void call(Subscriber<? super List<NewsChannel>> subscriber) {
                subscriber.onNext(com.orm.query.Select.from(NewsChannel.class).list());
                subscriber.onCompleted();
            }
        });
    }

    public List<NewsChannel> getChannelsOrdered(boolean fixed) {
        Condition condition;
        // fixed selects channels whose order number is above -1, otherwise those below 0; both are
        // sorted by order number.
        if (fixed) {
            condition = Condition.prop("M_ORDER_NUMBER").gt("-1");
        } else {
            condition = Condition.prop("M_ORDER_NUMBER").lt("0");
        }
        return com.orm.query.Select.from(NewsChannel.class).where(condition).orderBy("M_ORDER_NUMBER").list();
    }

    public String buildChannelString() {
        // Builds name:position pairs joined by '#', with positions counted from 0 in list order:
        // channels A and B give "A:0#B:1", and no channels give an empty string.
        List<NewsChannel> channelList = getChannelsOrdered(true);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < channelList.size(); i++) {
            stringBuilder.append(channelList.get(i).getName()).append(":").append(i).append("#");
        }
        if (stringBuilder.length() > 0) {
            // Drops the trailing '#' left by the loop.
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    public void deleteChannel(NewsChannel channel) {
        channel.delete();
    }

    public List<HotWord> getHotWords() {
        return com.orm.query.Select.from(HotWord.class).list();
    }

    public List<HotWord> searchHotWords(String prefix) {
        // Prefix match through SQL LIKE, so a prefix containing % or _ acts as a wildcard.
        return SugarRecord.find(HotWord.class, "M_WORD like ? ", new String[] {prefix+"%"}, null, null, null);
    }

    public void saveHotWord(HotWord word) {
        word.save();
    }

    public void clearHotWords() {
        List<HotWord> hotWords = com.orm.query.Select.from(HotWord.class).list();
        for (HotWord hotWord : hotWords) {
            hotWord.delete();
        }
    }

    /* Draft */
    public void saveDraft(CommentDraft draft) {
        draft.save();
    }

    public CommentDraft getDraft(String newsId) {
        // Returns the first draft for the news id, or null; deleteDraft removes every match.
        List<CommentDraft> drafts = com.orm.query.Select.from(CommentDraft.class).where(Condition.prop("M_NEWS_ID").eq((Object) newsId)).list();
        if (drafts.size() > 0) {
            return drafts.get(0);
        } else {
            return null;
        }
    }

    public void deleteDraft(String newsId) {
        List<CommentDraft> drafts = com.orm.query.Select.from(CommentDraft.class).where(Condition.prop("M_NEWS_ID").eq((Object) newsId)).list();
        for (CommentDraft draft : drafts) {
            draft.delete();
        }
    }

    /* File Cache */

    public void saveFileCache(FileCache fileCache) {
        fileCache.save();
    }

    public FileCache getFileCacheBySize(long size) {
        // Files are matched by content length alone; the first row with that length is returned,
        // or null.
        List<FileCache> fileList = com.orm.query.Select.from(FileCache.class).where(Condition.prop("M_CONTENT_LENGTH").eq(size)).list();
        if (fileList.size() > 0) {
            return fileList.get(0);
        } else {
            return null;
        }
    }

    public FileCache getCachedFile(String url) {
        // Only rows with this URL and a cached flag of 1 match.
        List<FileCache> fileCaches = com.orm.query.Select.from(FileCache.class).where(Condition.prop("M_URL").eq((Object) url), Condition.prop("M_CACHED").eq(
                1)).list();
        if (fileCaches.size() > 0) {
            return fileCaches.get(0);
        } else {
            return null;
        }
    }

    private static final class InstanceHolder {
        private static final NewsRepository instance = new NewsRepository();
    }
}
