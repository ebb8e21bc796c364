package com.g3.news;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.g3.news.activity.ScreenShootActivity;
import com.g3.news.activity.UserResearchActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.adapter.NewsListAdapter2;
import com.g3.news.engine.abtest.ABTest;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.service.DataService;
import com.g3.news.engine.service.FetchNewsService;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;

/**
 * Does the host's part for the tests: starts the app from its launcher intent, shows each screen the
 * app opens, and lets time pass on the main looper while the app's background threads work.
 */
public class AppDriver {

    /** Runs the main looper in 50 ms steps of its clock for about the given real time. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds; false if it doesn't within 10 s. */
    public static boolean idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return true;
            }
            idle(50);
        }
        return condition.call();
    }

    /** Subscribes to an observable of the app and idles until it completes; its last value, or its error. */
    public static <T> T await(Observable<T> observable) throws Exception {
        final List<T> values = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        final boolean[] done = {false};
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
                done[0] = true;
            }

            @Override
            public void onNext(T value) {
                values.add(value);
            }
        });
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        })) {
            throw new AssertionError("no answer within 10 s");
        }
        if (!errors.isEmpty()) {
            throw new Exception(errors.get(0));
        }
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** Idles until the Application's start thread is done (its last step stores the user's name). */
    public static void awaitAppStart() throws Exception {
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.g3.news.entity.AppPreferences.getInstance().getString("USER_NAME", null) != null;
            }
        })) {
            throw new AssertionError("the app's start didn't finish within 10 s");
        }
    }

    /** Creates, starts and shows the activity the app started last. */
    public static <T extends Activity> T next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the app as the launcher does and follows it past the splash to the main feed; on a first
     * run the survey is answered with the topics given (by their labels), or left as it is.
     */
    public static MainActivity startToMain(String... topics) throws Exception {
        // Frames then come only as the clock advances, so endless view animations don't spin idle().
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        idle(3500);
        Intent intent = Shadows.shadowOf(app).peekNextStartedActivity();
        if (intent != null && intent.getComponent().getClassName().equals(UserResearchActivity.class.getName())) {
            UserResearchActivity survey = next(UserResearchActivity.class);
            idle(300);
            for (String topic : topics) {
                clickText(survey.getWindow().getDecorView(), topic);
            }
            survey.findViewById(R.id.btnEnter).performClick();
        }
        MainActivity main = next(MainActivity.class);
        // The feed covers its first frame with a blank screenshot screen 10 ms after it opens.
        idle(100);
        next(ScreenShootActivity.class);
        return main;
    }

    /**
     * Opens a news item's detail page as the feed does: NewsDetailActivity with the item as NEWS and
     * the channel as CHANNEL; the page is shown in the locker when inLocker is true.
     */
    public static ActivityController<NewsDetailActivity> openNews(NewsBean news, boolean inLocker) {
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra("NEWS", news);
        intent.putExtra("CHANNEL", "For You");
        intent.putExtra("intent_extra_key_is_show_in_locker", inLocker);
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        idle(500);
        return detail;
    }

    /** The server's news item. */
    public static NewsBean news(String newsId) throws Exception {
        return await(ApiClient.getInstance().fetchNewsBean(newsId));
    }

    /** Opens the detail page of the server's news item (see openNews(NewsBean, boolean)). */
    public static NewsDetailActivity openNews(String newsId) throws Exception {
        return openNews(news(newsId), false).get();
    }

    /** The detail page's article WebView, told that its page has finished loading, as a WebView tells it. */
    public static WebView articleLoaded(Activity detail) {
        WebView article = (WebView) ((ViewGroup) detail.findViewById(R.id.content)).getChildAt(0);
        Shadows.shadowOf(article).getWebViewClient().onPageFinished(article, "blarg://ignored");
        idle(500);
        return article;
    }

    /** Hands the result of a finished activity to the activity that started it, as Android does. */
    public static void returnResult(Activity finished, Activity caller) {
        ShadowActivity shadow = Shadows.shadowOf(finished);
        if (!finished.isFinishing()) {
            throw new AssertionError(finished + " did not finish");
        }
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle(500);
    }

    /** The news titles the main feed's current channel shows. */
    public static List<String> shownTitles(Activity main) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (TextView view : texts(pager, null)) {
            if (view.getId() == R.id.title_or_descri) {
                titles.add(view.getText().toString());
            }
        }
        return titles;
    }

    /** The news titles shown under root, as the news lists show them. */
    public static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        for (TextView view : texts(root, null)) {
            if (view.getId() == R.id.title_or_descri) {
                titles.add(view.getText().toString());
            }
        }
        return titles;
    }

    /** Picks the item of the main screen's drawer, as a tap on it does. */
    public static void drawerItem(Activity main, int itemId) {
        waitOutFastClick();
        ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(itemId, 0);
    }

    /** Idles until the main feed's current channel shows the title; false if it doesn't within 10 s. */
    public static boolean showsTitle(final Activity main, final String title) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownTitles(main).contains(title);
            }
        });
    }

    /** Scrolls the main feed's current channel to the item with the title; false if it isn't shown within 10 s. */
    public static boolean scrollToTitle(final Activity main, final String title) throws Exception {
        return idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) currentPage(main).findViewById(R.id.scroll);
                List<NewsBean> items = ((NewsListAdapter2) list.getAdapter()).getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (title.equals(items.get(i).getTitle())) {
                        list.scrollToPosition(i);
                    }
                }
                return shownTitles(main).contains(title);
            }
        });
    }

    /** The main feed's page on screen. */
    public static View currentPage(Activity main) {
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).isShown() && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Drags a finger down the view from its top, as a pull-to-refresh does. */
    public static void pullDown(View view) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 10; y <= 610; y += 30) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 700, android.view.MotionEvent.ACTION_UP, x, 610, 0));
    }

    /** Pulls the main feed's current channel down and idles until it shows its prompt, which it returns. */
    public static String refreshFeed(Activity main) throws Exception {
        final TextView prompt = (TextView) currentPage(main).findViewById(R.id.refresh_prompt);
        prompt.setText("");
        pullDown(currentPage(main).findViewById(R.id.swipeRefreshLayout));
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prompt.getText().length() > 0;
            }
        })) {
            throw new AssertionError("the feed didn't answer the refresh within 10 s");
        }
        return prompt.getText().toString();
    }

    /** Scrolls the main feed's current channel to its end and idles until the next page is added; the list. */
    public static RecyclerView loadMore(Activity main) throws Exception {
        final RecyclerView list = (RecyclerView) currentPage(main).findViewById(R.id.scroll);
        final int count = list.getAdapter().getItemCount();
        list.smoothScrollToPosition(count - 1);
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > count;
            }
        })) {
            throw new AssertionError("the feed didn't load more within 10 s");
        }
        return list;
    }

    /**
     * Sends a notification alarm's broadcast, runs the FetchNewsService that it starts, and idles
     * until the notification with the id is posted.
     */
    public static Notification notificationOnAlarm(String action, final int id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(action));
        idle(100);
        Intent fetch = Shadows.shadowOf(app).getNextStartedService();
        if (fetch == null || !fetch.getComponent().getClassName().equals(FetchNewsService.class.getName())) {
            throw new AssertionError("expected FetchNewsService to start, got " + fetch);
        }
        Robolectric.buildService(FetchNewsService.class, fetch).create().startCommand(0, 1);
        final ShadowNotificationManager notifications = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notifications.getNotification(id) != null;
            }
        })) {
            throw new AssertionError("no notification " + id + " within 10 s");
        }
        return notifications.getNotification(id);
    }

    /** The alarms set for broadcasts of the action. */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        android.app.AlarmManager manager = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(manager).getScheduledAlarms()) {
            if (action.equals(Shadows.shadowOf(alarm.operation).getSavedIntent().getAction())) {
                found.add(alarm);
            }
        }
        return found;
    }

    /** Puts the device in a time zone where the local time is now the given hhmm, e.g. 2330. */
    public static void setLocalTime(int hhmm) {
        long day = 24 * 3600 * 1000L;
        long offset = ((hhmm / 100) * 60 + hhmm % 100) * 60 * 1000L - System.currentTimeMillis() % day;
        offset = (offset % day + day + day / 2) % day - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    /** The local hhmm of a moment, to the nearest minute. */
    public static int localTime(long millis) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(millis + 30 * 1000);
        return calendar.get(java.util.Calendar.HOUR_OF_DAY) * 100 + calendar.get(java.util.Calendar.MINUTE);
    }

    /** Scrolls the scroll view until the child's top shows, the last bit by a finger's drag. */
    public static void scrollTo(View scrollView, View child) {
        int top = 0;
        for (View view = child; view != scrollView; view = (View) view.getParent()) {
            top += view.getTop();
        }
        scrollView.scrollTo(0, top - 60);
        long time = android.os.SystemClock.uptimeMillis();
        scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int y = 90; y >= 40; y -= 10) {
            scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 140 - y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        scrollView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 110, android.view.MotionEvent.ACTION_UP, 10, 40, 0));
        idle(100);
    }

    /** Clicks the view whose text is the given label, or its nearest clickable parent. */
    public static void clickText(View root, String label) {
        waitOutFastClick();
        List<TextView> found = texts(root, label);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + label);
        }
        View view = found.get(0);
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = parent;
        }
        view.performClick();
    }

    /** The shown text views under root, with the given text if one is given. */
    public static List<TextView> texts(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    /** Waits until the app has started the service, then creates it with the app's intent and runs its start. */
    public static <T extends android.app.Service> T startService(final Class<T> type) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = {null};
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while (started[0] == null && (intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
                    if (intent.getComponent().getClassName().equals(type.getName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        })) {
            throw new AssertionError("the app did not start " + type.getName());
        }
        return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
    }

    /**
     * Runs the data service that the app starts and fires the A/B alarm it sets, due at once, as a
     * device does; idles until the A/B service's answer has switched the start ad's slot on.
     */
    public static void abTestAtStart() throws Exception {
        startService(DataService.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(ABTest.ABTEST_ACTION)) {
            alarm.operation.send();
        }
        if (!idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppPreferences.getInstance().isAdOn(5);
            }
        })) {
            throw new AssertionError("the A/B config didn't arrive within 10 s");
        }
    }

    /** Sets the app's install time the given minutes back. */
    public static void installedMinutesAgo(int minutes) {
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_go_user", android.content.Context.MODE_PRIVATE).edit()
                .putLong("key_user_install_time", System.currentTimeMillis() - minutes * 60 * 1000L).commit();
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && (text == null || text.contentEquals(((TextView) view).getText()))) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** A user's taps come further apart than the app's fast-click window (AppUtils.isFastClick). */
    private static void waitOutFastClick() {
        idle(600);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
