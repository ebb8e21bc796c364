/*
 * Process-wide singleton that loads the cached A/B test data when it is built and schedules a
 * repeating alarm with id 1. The first firing comes after the cache's remaining lifetime, and
 * later ones every 8 hours. On each alarm, UpdateCallback starts a background task that sends an
 * AbTestRequest. A successful result is saved to the cache, and every registered Listener is then
 * told through onChanged. The listener list is copy-on-write, and both adding and notifying hold
 * the same lock, so each listener gets its callbacks one at a time.
 */
package com.evrotia.commerce.ad.abtest;

import android.content.Context;

import com.jb.ga0.commerce.util.AlarmHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * <br>类描述: 管理abtest相关
 * 
 */
public class AbTestManager {
    /**
     * The singleton keeps the application context, not whichever context the first caller passed
     * in.
     */
    private Context appContext;

    // 处理数据
    private AbTestCache config;
    /**
     * One object acts as alarm listener, background Runnable and request callback, so the whole
     * update cycle shares it.
     */
    private UpdateCallback updater;
    /**
     * Serialises addListener against notifyListeners, so a listener cannot be registered halfway
     * through a notification pass.
     */
    private byte[] lock = new byte[0];
    private List<Listener> listeners;

    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a half-built instance.
     */
    private static volatile AbTestManager instance;

    private AbTestManager(Context context) {
        appContext = context.getApplicationContext();

        updater = new UpdateCallback();
        config = new AbTestCache();
        // Must run before checkAndUpdate, which bases the first alarm delay on the loaded save
        // time.
        config.load(appContext);

        // 监听列表，数据改变时会收到事件通知
        listeners = new CopyOnWriteArrayList<AbTestManager.Listener>();

        // 检查缓存并安排定时更新
        checkAndUpdate();
    }

    /**
     * 获取单例
     * @param context 上下文
     * @return 实例
     */
    public static AbTestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AbTestManager.class) {
                if (instance == null) {
                    // The second null check stops two threads that passed the first check from
                    // each building an instance.
                    instance = new AbTestManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取abtest的数据
     * @return abtest info
     */
    public AbTestInfo getInfo() {
        return config.getInfo();
    }

    /**
     * 添加Abtest数据监听
     * @param listener Listener
     */
    public void addListener(final Listener listener) {
        if (listener != null) {
            synchronized (lock) {
                if (!listeners.contains(listener)) {
                    // A late subscriber gets an immediate onChanged, on the caller's thread and
                    // under the lock, when valid data already exists, so it does not have to wait
                    // up to 8 hours for the next fetch.
                    if (config.isCacheValid()) {
                        // 缓存有效..
                        listener.onChanged();
                    }
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 通知监听数据变化事件
     */
    private void notifyListeners() {
        synchronized (lock) {
            for (Listener listener : listeners) {
                // Runs on whichever thread triggered the change, such as the request callback
                // thread after a fetch.
                listener.onChanged();
            }
        }
    }

    /**
     * 动态更新AbTest数据
     */
    private void checkAndUpdate() {
        // 需要计算实际更新时间，可能还在缓存期限内
        long duration = config.getRemainingTime();
        if (duration <= 0) {
            duration = 0;
        }

        // 缓存有效
        if (duration > 0) {
            notifyListeners();
        }

        // 第一次等待多久进行更新...
        scheduleUpdate(duration);
    }

    /**
     * 定时更新
     * 
     * @param first 第一次延迟等待时间
     */
    private void scheduleUpdate(long first) {
        // Cancelling id 1 first leaves at most one pending A/B test alarm, even when this runs
        // again.
        com.evrotia.commerce.alarm.AlarmScheduler.getInstance(appContext).cancel(1);
        // The repeat interval equals the cache lifetime, so a refresh is due each time the data
        // expires.
        com.evrotia.commerce.alarm.AlarmScheduler.getInstance(appContext).schedule(1, first,
                AbTestCache.getCacheDuration(), true, updater);
    }

    /**
     * 
     * <br>类描述:定时更新及拉取完成后的回调
     * 
     */
    class UpdateCallback implements AlarmHelper.OnAlarmListener, AbTestRequest.Callback, Runnable {
        @Override
        public void run() {
            // Runs on the background task started in onAlarm, so the request begins off the
            // alarm's thread.
            new AbTestRequest(appContext, this).start();
        }

        @Override
        public void onSuccess(AbTestInfo info) {
            // A failed response keeps the old cache and notifies no one; the repeating alarm tries
            // again at the next interval.
            if (info.isSuccess()) {
                config.save(appContext, info);
                notifyListeners();
            }
        }

        @Override
        public void onAlarm(int alarmId) {
            new com.evrotia.commerce.thread.BackgroundTask("ABTestUpdateTask", this).start();
        }
    }

    /**
     * 
     * <br>类描述: 数据监听接口
     * 
     */
    public interface Listener {
        /**
         * 数据有改变的时候回调此方法
         */
        public void onChanged();
    }
}
