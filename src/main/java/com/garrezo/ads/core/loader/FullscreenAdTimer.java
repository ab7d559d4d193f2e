/*
 * Repeating timer that runs a given task on the main thread every showInterval milliseconds, with
 * the first run one interval after start. A java.util.Timer thread posts each tick through a
 * main-looper Handler. The running flag keeps at most one timer live, and stop cancels it so that
 * start can create a new one.
 */
package com.garrezo.ads.core.loader;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.garrezo.ads.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏视频定时器
 */
public class FullscreenAdTimer {

    public static final String TAG = "FullscreenVideoAdTimer";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable tickTask;
    @Nullable
    public Timer timer;
    /**
     * True between a start that scheduled a timer and the next stop. start ignores its interval
     * while this is set.
     */
    public boolean running;
    /**
     * Once cleared by a non-positive interval, it is never set again, so every later start is
     * ignored.
     */
    public boolean enabled = true;

    public FullscreenAdTimer(Runnable tickTask) {
        this.tickTask = tickTask;
    }

    public void stop() {
        Logger.i(TAG, "stop: 停止定时任务");
        if (timer != null) {
            // A cancelled Timer cannot be rescheduled, which is why it is dropped here and rebuilt
            // in start.
            timer.cancel();
            timer = null;
            running = false;
        }
    }

    public void start(long showInterval) {
        if (showInterval <= 0) {
            Logger.i(TAG, "start: 禁用全屏视频广告");
            // 禁用全局全屏视频
            enabled = false;
        }
        // 开始定时任务
        if (enabled) {
            Logger.i(TAG, "start: 开始定时任务");
            if (!running) {
                timer = new Timer();
                timer.schedule(new FullscreenAdTimerTask(),
                        showInterval,
                        showInterval);
                running = true;
            }
        }
    }

    public class FullscreenAdTimerTask extends TimerTask {
        @Override
        public void run() {
            Logger.i(TAG, "是时候展示全屏广告了");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (tickTask != null) {
                        tickTask.run();
                    }
                }
            });
        }
    }
}
