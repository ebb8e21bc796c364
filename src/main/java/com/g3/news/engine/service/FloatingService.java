/*
 * Shows a small overlay window while the home screen is in front, and opens the news screen when
 * the window is tapped or pulled down. onCreate adds the window hidden, then a Timer polls
 * isHomeForeground every second on its own thread and posts message 1 (show) or 0 (hide) to a
 * Handler, which does the view work. TouchHandler and the click and long-click listeners share the
 * window's LayoutParams and the expanded and dragMode flags to drag, stretch or open the window.
 */
package com.g3.news.engine.service;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.g3.news.R;
import com.g3.news.activity.desktop.DesktopNewsActivity;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.DensityUtil;
import com.g3.news.util.Logger;
import com.g3.news.engine.statistics.StatisticsManager;
import com.jb.ga0.commerce.util.app.TopAppUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingService extends Service {

    /**
     * True while a downward pull has grown the window to 240 dp; set in ACTION_MOVE, cleared on
     * ACTION_UP, and while true a long press does not enter drag mode.
     */
    private boolean expanded = false;
    private static final int[] windowIcons = new int[]{R.drawable.floating_window1,R.drawable.floating_window2,R.drawable.floating_window3};
    /**
     * Static, so the icon position carries over to a new service instance in the same process; it
     * steps 0, 1, 2 and wraps back to 0.
     */
    private static int iconIndex = 0;
    /**
     * Starts true, so the first open in a process takes the wiggle branch and clears it; the first
     * open of any later instance then plays the animator set instead.
     */
    private static boolean hintShown = true;
    private static final int[][] periodRanges = new int[][]{{6, 10}, {12, 14}, {18, 21}};
    /**
     * Set by a long press and cleared on ACTION_UP; while true, ACTION_MOVE moves the window
     * instead of stretching it.
     */
    private boolean dragMode = false;
    /**
     * Remembers what was last posted, so a show or hide message goes out once per change of
     * foreground app.
     */
    private boolean windowOpened = false;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ViewGroup rootView;
    LinearLayout contentLayout;
    ImageView iconView;
    ImageView lineView;
    ImageView markView;
    /**
     * lastX and lastY hold the previous pointer position, so each move applies only its own delta;
     * downX and downY keep the press point for the 4 px and 100 px thresholds.
     */
    private int lastX;
    private int lastY;
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int moveX;
    private int moveY;
    private boolean wasDragged;
    private Handler handler;
    private Timer timer;
    private boolean running = true;
    private boolean pendingAnimation = true;


    /**
     * Resolves the home activity; when no default launcher is set, the result is the framework
     * resolver in package "android", so an empty string comes back and the non-empty checks in
     * isHomeForeground fail.
     */
    public static String getLauncherPackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        final PackageManager packageManager = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo != null && resolveInfo.activityInfo != null && !resolveInfo.activityInfo.packageName.equals("android")) {
            return resolveInfo.activityInfo.packageName;
        }
        return "";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logInfo("window","service start");
        addFloatView();

        timer = new Timer();
        // The task posts through handler, which is assigned further down in this method, so it
        // relies on the one-second initial delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!running) {
                    return;
                }
                if(FloatingService.this.isHomeForeground()){
                    // Opens only when the stored home-press time is more than 5000 ms old: after a
                    // press at 10000 ms, ticks skip until 15000 ms, then one tick opens the window
                    // and logs the statistic.
                    if (!windowOpened && (AppPreferences.getInstance().getLongValue("DESKTOP_NEWS_HOME_PRESSED_TIME") + 5000) < System.currentTimeMillis()){
                        windowOpened = true;
                        handler.sendEmptyMessage(1);
                        StatisticsManager.getInstance().upload468WithExtra("f000_lanuchernews","-1");
                    }
                }else if(windowOpened){
                    windowOpened = false;
                    handler.sendEmptyMessage(0);
                }

            }
        }, 1000, 1000);

        // Created on the service's main thread, so handleMessage can change views while the timer
        // thread only posts codes.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1){
                    Log.i("window", "open");
                    rootView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(windowIcons[iconIndex]);
                    markView.setVisibility(View.GONE);
                    // The animator set needs pendingAnimation still true and hintShown already
                    // false, which only holds on the first open of a later instance; every other
                    // open wiggles.
                    if(pendingAnimation && !hintShown){
                        pendingAnimation = false;

                        AnimatorSet animator = (AnimatorSet) AnimatorInflater.loadAnimator(FloatingService.this, R.animator.floating_window);
                        animator.setTarget(rootView);
                        animator.start();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iconIndex++;
                                if(iconIndex >= windowIcons.length){
                                    iconIndex = 0;
                                }
                                iconView.setImageResource(windowIcons[iconIndex]);

                            }
                        },500);
                    }else{
                        hintShown = false;
                        pendingAnimation = false;
                        // Pivots 40 dp from the left edge at the top; CycleInterpolator(1) runs
                        // one sine period, so over 1000 ms the angle goes 0, 5, -5 and back to 0
                        // degrees.
                        RotateAnimation animation = new RotateAnimation(0f,5f, DensityUtil.dpToPx(FloatingService.this,40), 0);
                        animation.setDuration(1000);
                        animation.setInterpolator(new CycleInterpolator(1f));

                        rootView.findViewById(R.id.ll).startAnimation(animation);
                    }
                }else{
                    Log.i("window", "close");
                    rootView.setVisibility(View.GONE);
                }
            }
        };


    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so no further show or hide messages are posted after destruction.
        if(rootView !=null){
            windowManager.removeView(rootView);
        }
        timer.cancel();
        Logger.logInfo("window","service end");
    }
    private void addFloatView() {
        Log.i("window thread:", Thread.currentThread().getName());
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        rootView = (ViewGroup) View.inflate(this, R.layout.layout_float_widget, null);
        int LAYOUT_FLAG;
        // Picks a window type the API level accepts: the application overlay from O, the toast
        // type from KitKat, and the phone type below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so keys stay with the app underneath, and not touch-modal, so touches
        // outside the window pass through.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // Gravity is top-left, so x counts from the left edge. For example, 1080 px
        // wide at density 3 gives x = 1080 - 240 = 840, placing the window near the right edge.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = getResources().getDisplayMetrics().widthPixels - DensityUtil.dpToPx(this,80);
        layoutParams.y = 0;
        windowManager.addView(rootView, layoutParams);
        bindViews();
        rootView.setVisibility(View.GONE);
    }

    private void bindViews() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll);
        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        lineView = (ImageView) rootView.findViewById(R.id.iv_line);
        markView = (ImageView) rootView.findViewById(R.id.iv_mark);
        // TouchHandler returns false, so the icon still gets its click and long-click events.
        iconView.setOnTouchListener(new TouchHandler());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsActivity();
            }
        });
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!expanded){
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                    dragMode = true;
                }
                return true;
            }
        });
    }

    private void openNewsActivity(){
        Intent intent = new Intent(FloatingService.this, DesktopNewsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        StatisticsManager.getInstance().upload468WithExtra("c000_lanuchernews","-1");
        AppPreferences.getInstance().saveLong("DESKTOP_CLICK_TIME",System.currentTimeMillis());
    }

    private boolean isHomeForeground() {
        boolean home;
        // Usage events are used on API 24 and above and on release 6.0.1; other devices ask
        // TopAppUtil.
        if (Build.VERSION.SDK_INT >= 21 && (Build.VERSION.SDK_INT >= 24 || Build.VERSION.RELEASE.equals("6.0.1"))) {
            long end = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents.Event event = new UsageEvents.Event();
            // Keeps the package of the latest foreground event in the last 600000 ms; with no such
            // event the name stays empty and the result is false.
            UsageEvents usageEvents = usageStatsManager.queryEvents(end - 600000, end);
            String lastPackageName = "";
            while (usageEvents.hasNextEvent()) {
                usageEvents.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    lastPackageName = event.getPackageName();
                }
            }
            Logger.logMessage("UsageStatsManager:" + lastPackageName);
            home = !lastPackageName.isEmpty() && lastPackageName.equals(getLauncherPackage(this));
        } else {
            String topPackageName = TopAppUtil.getTopPackageName(this);
            home = !topPackageName.isEmpty() && topPackageName.equals(getLauncherPackage(this));
        }
        return home;
    }

    /**
     * Drags the floating window after a long press, otherwise stretches it downwards
     * and opens the news when pulled far enough.
     */
    private class TouchHandler implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            Log.i("action", "" + event.getAction());
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    wasDragged = false;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();
                    if (Math.abs(downX - upX) < 1 && Math.abs(downY - upY) < 1) {

                    }else{
                        wasDragged = true;
                    }
                    // Every release snaps the window back to the top edge at 120 dp tall, with the
                    // content shrunk to match; the x position from a drag is kept.
                    int closeHeight = DensityUtil.dpToPx(FloatingService.this, 120);
                    layoutParams.y = 0;
                    layoutParams.height = closeHeight;
                    windowManager.updateViewLayout(rootView, layoutParams);
                    ViewGroup.LayoutParams linearLayoutParams = contentLayout.getLayoutParams();
                    linearLayoutParams.height = closeHeight;
                    contentLayout.setLayoutParams(linearLayoutParams);
                    if(expanded){
                        // Opens the news only when the finger ends more than 100 px below the
                        // press point, for example a press at y 300 and a release at y 450.
                        if (upY > downY + 100) {
                            openNewsActivity();
                        }
                    }
                    dragMode = false;
                    expanded = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getRawX();
                    moveY = (int) event.getRawY();

                    // The window follows the finger: moving from x 500 to x 520 adds 20 to
                    // layoutParams.x.
                    if(dragMode){
                        layoutParams.x += moveX - lastX;
                        layoutParams.y += moveY - lastY;
                        windowManager.updateViewLayout(rootView, layoutParams);
                    }else{
                        if(moveY > downY + 4){
                            if(!expanded){
                                expanded = true;
                                layoutParams.height = DensityUtil.dpToPx(FloatingService.this,240);
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        }
                        // This local belongs to contentLayout and shadows the window's field. Its
                        // height grows by each move's delta and is clamped to 120 to 240 dp; at
                        // density 3 that is 360 to 720 px, so a 200 px pull from 360 gives 560.
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                        layoutParams.height += moveY - lastY;
                        int maxHeight = DensityUtil.dpToPx(FloatingService.this, 240);
                        if(layoutParams.height > maxHeight){
                            layoutParams.height = maxHeight;
                        }
                        int minHeight = DensityUtil.dpToPx(FloatingService.this, 120);
                        if(layoutParams.height < minHeight){
                            layoutParams.height = minHeight;
                        }
                        contentLayout.setLayoutParams(layoutParams);
                    }
                    lastX = moveX;
                    lastY = moveY;
                    break;

                default:
                    break;
            }
            // Leaving the event unconsumed lets the view's own click and long-click handling run.
            return false;
        }
    }
}
