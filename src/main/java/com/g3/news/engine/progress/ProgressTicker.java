/*
 * Calls the listener with progress from 0 to 1 in a few uneven jumps over about totalDuration
 * seconds, on a java.util.Timer thread. start builds ascending marks on a 0–50 scale plus shuffled
 * waits between them, then each scheduled task reports one mark and schedules the next, until stop
 * cancels the timer.
 */
package com.g3.news.engine.progress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 随机分段推进的进度条
 */

public class ProgressTicker {
    private ProgressListener listener;
    private int totalDuration;
    private Timer timer = new Timer();

    private List<Integer> cumulativeSteps;
    private List<Integer> stepDurations;

    public interface ProgressListener {
        void onProgress(float progress);
    }

    /**
     * @param listener      进度条监听
     * @param totalDuration 总时长（秒）
     */
    public ProgressTicker(ProgressListener listener, int totalDuration) {
        this.listener = listener;
        this.totalDuration = totalDuration;
    }

    public ProgressTicker start() {
        // 生成随机的刻度节点
        cumulativeSteps = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Yields 11 to 49, so a random mark always lies strictly between the fixed 20% mark
            // and the end; equal draws are dropped, leaving one to three random marks.
            final int next = new Random().nextInt(39) + 10 + 1;
            // 按大小顺序插入
            int pos = 0;
            boolean add = true;
            for (; pos < cumulativeSteps.size(); pos++) {
                if (next < cumulativeSteps.get(pos)) {
                    break;
                } else if (next == cumulativeSteps.get(pos)) {
                    add = false;
                    break;
                }
            }
            if (add) {
                cumulativeSteps.add(pos, next);
            }
        }

        // 累积值转步长
        stepDurations = new ArrayList<>();
        int last = 0;
        for (Integer per : cumulativeSteps) {
            int duration = per - last;
            stepDurations.add(duration);
            last = per;
        }
        // The final wait runs up to 50, so the shuffled waits sum to 50 units whatever their
        // order.
        stepDurations.add(50 - last);

        // 随机化每个节点之间的间隔
        Collections.shuffle(stepDurations);

        // 首个节点：约1秒走到20%
        cumulativeSteps.add(0, 10);
        // With 50 units spanning totalDuration - 1 seconds, this first wait comes to about 1000
        // ms; totalDuration must exceed 1 or this divides by zero.
        stepDurations.add(0, 50 / (totalDuration - 1));

        scheduleStep(0);
        return this;
    }

    /**
     * Example: totalDuration 6 makes one unit 100 ms; marks [10,20,35] with waits [10,15,20,15]
     * report 0.2 at 1 s, 0.4 at 2.5 s and 0.7 at 4.5 s, and the extra last wait has no mark, so
     * 1.0 comes at 6 s.
     */
    private void scheduleStep(final int index) {
        // 转成毫秒
        final long duration = stepDurations.get(index) * (totalDuration - 1) * 1000 / 50;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 还有节点则继续推进，否则直接走完
                if (index < cumulativeSteps.size()) {
                    listener.onProgress(cumulativeSteps.get(index) / 50f);
                    try {
                        // Scheduling on a cancelled Timer throws IllegalStateException, which is
                        // how stop ends the chain.
                        scheduleStep(index + 1);
                    } catch (IllegalStateException e) {
                        // 计时器已停止，不再推进
                    }
                } else {
                    listener.onProgress(1.0f);
                }
            }
        }, duration);
    }

    public void stop() {
        timer.cancel();
    }
}
