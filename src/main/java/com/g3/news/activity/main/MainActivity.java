/*
 * Main news screen: a side drawer, a header holding channel tabs bound to a ViewPager of
 * per-channel pages, and a channel-editor overlay that slides in inside the header. onCreate
 * builds the views first and then binds data, because initData needs the pager and tabs found by
 * initViews; it then starts engine setup and ad preloading on a background thread. Red-dot hints,
 * editor state across restarts, update-check timing and rate-guide counters are kept in
 * AppPreferences keys that several methods both read and write. The activity is registered with
 * EventBus at the end of initData and unregistered in onDestroy. Day/night switches and some
 * events rebuild it through restartWithScreenshot.
 */
package com.g3.news.activity.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.AboutActivity;
import com.g3.news.activity.BaseActivity;
import com.g3.news.activity.FeedBackActivity;
import com.g3.news.activity.SavedActivity;
import com.g3.news.activity.ScreenShootActivity;
import com.g3.news.activity.SearchActivity;
import com.g3.news.activity.SettingsActivity;
import com.g3.news.activity.StartAdActivity;
import com.g3.news.activity.promotion.NewsPromotionActivity;
import com.g3.news.adapter.ChannelPagerAdapter;
import com.g3.news.data.NewsRepository;
import com.g3.news.dialog.GuideDialog;
import com.news.engine.DataManager;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi.VersionInfo;
import com.g3.news.engine.module.EngineModule;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.ijkplayer.GifPlayerManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.TempDataStore;
import com.g3.news.entity.bean.SearchState;
import com.g3.news.entity.bean.SwitchHolder;
import com.g3.news.entity.bean.ViewState;
import com.g3.news.entity.model.HotWord;
import com.g3.news.ui.channelseditor.ChannelsEditorView;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DayNightAlarms;
import com.g3.news.util.DeviceUtils;
import com.g3.news.util.Logger;
import com.g3.news.widget.WidgetGuideActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页面，承载频道列表和新闻列表
 * <p>
 * 侧边栏 {@link #drawerLayout}<br/>
 * 顶部栏 {@link #header}<br/>
 * 频道新闻页 {@link #viewPager}<br/>
 * 新闻列表 通过{@link #pagerAdapter}加载{@link NewsListFragment}<br/>
 *
 */
public class MainActivity extends BaseActivity {

    /**
     * Used as the log tag in checkGooglePlayServices.
     */
    private static final String TAG = MainActivity.class.getName();
    // 侧边栏
    private DrawerLayout drawerLayout;
    // 侧边栏导航菜单
    private NavigationView navigationView;
    // 顶部栏
    private View header;
    /**
     * Both header buttons share toolbarClickListener, which tells them apart by view id.
     */
    private ImageView settingsButton, searchButton;
    /* 设置按钮相关 */
    // 新版本小红点
    private ImageView settingsBlinkView;
    // 版本更新状态
    private boolean settingNeedDot;
    // 新闻频道
    private TabLayout tabLayout;
    /**
     * Its visibility is switched only by tabSelectedListener, based on whether the affected tab is
     * the last one.
     */
    private View tabsGradient;
    // 频道新闻列表
    private ViewPager viewPager;
    /**
     * Replaced with a new instance by onChannelsChanged and onActivityResult instead of being
     * refreshed in place; updateChannels guards against it being null.
     */
    private ChannelPagerAdapter pagerAdapter;
    /* 侧边栏相关 */
    // 关于红点
    private LinearLayout aboutDotView;
    // 关于更新状态
    private boolean aboutNeedDot;
    // 小组件新功能小红点
    private LinearLayout widgetDotView;
    /* 频道编辑 */
    private FrameLayout channelsEditorContainer;
    // 动画控件
    private TextView channelsEditorTitle;
    private ImageView moreTabsButton;
    /**
     * Looked up with the same id as header, so both fields refer to one view: header's height is
     * changed for the editor and appBarLayout is used for expand and drag control.
     */
    private AppBarLayout appBarLayout;
    // 标识是否为首次选中频道, 首次选中不统计频道切换
    private boolean firstTabPending = true;

    @Override
    protected int getFinalPageType() {
        return 1;
    }

    /***************************************************
     *                                                 *
     *                   基础生命周期                    *
     *                                                 *
     ***************************************************/

    //region
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run before initData: initData uses viewPager, tabLayout and
        // channelsEditorContainer, and its editor restore calls toggleChannelsEditor, which needs
        // header and the animated views.
        initViews();
        initData();
        // 展示启动封面广告
        showStartAdIfNeeded();
        // 在后台线程初始化引擎模块
        new Thread(new Runnable() {
            @Override
            public void run() {
                initEngineModule();
                prepareEngineFirst();
                prepareEngineSecond();
                prepareEngineThird();

                checkGooglePlayServices();
            }
        }).start();

        // API 24 及以上启动一次不带截图的 ScreenShootActivity
        if (Build.VERSION.SDK_INT >= 24) {
            // The task runs on the Timer's own thread about 10 ms after onCreate. It opens
            // ScreenShootActivity with "fade" set to false and no instance animation.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity.this, ScreenShootActivity.class);
                    intent.putExtra("fade", false);
                    // TempDataStore "bitmap" is how ScreenShootActivity receives its image; it is
                    // set to null here, while restartWithScreenshot stores a real capture under
                    // the same key.
                    TempDataStore.put("bitmap", null);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }, 10);
        }
    }
    //endregion

    @Override
    protected void onResume() {
        // onResume runs each time the screen returns to the foreground, so the promotion and
        // rate-guide checks repeat each time; their preference flags stop them from showing again
        // and again.
        super.onResume();

        // 检查GooglePlay服务
        checkGooglePlayServices();
        // 展示GP推广新闻
        showPromotionIfNeeded();

        // 调整侧边栏菜单项文字宽度
        adjustNavigationItemHeights();

        // 展示引导评分
        if (shouldShowRateGuide()) {
            // The counter is raised only after an automatic show. Example: stored 1 becomes 2, and
            // the next shouldShowRateGuide call then stops at its "at least 2 shows" check.
            // guide_show_time feeds the day interval computed there.
            showRateGuide(true);
            int count = AppPreferences.getInstance().getInt("guide_show_times", 0);
            AppPreferences.getInstance().saveInt("guide_show_times", ++count);
            AppPreferences.getInstance().saveLong("guide_show_time", System.currentTimeMillis());
        }
    }

    /***************************************************
     *                                                 *
     *                     视图加载                    *
     *                                                 *
     ***************************************************/

    //region
    private void initViews() {
        /* 侧边栏相关 */
        drawerLayout = (DrawerLayout) findViewById(R.id.root);
        settingsButton = (ImageView) findViewById(R.id.settings);
        searchButton = (ImageView) findViewById(R.id.search);
        settingsButton.setOnClickListener(toolbarClickListener);
        searchButton.setOnClickListener(toolbarClickListener);
        settingsBlinkView = (ImageView) findViewById(R.id.settings_blink);
        // navigationView must be assigned before setNavigationTextColors and
        // updateAboutAndWidgetDots, which both work on it.
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // 显示icon的原色
        navigationView.setItemIconTintList(null);
        // 侧边栏文字颜色
        setNavigationTextColors();
        updateAboutAndWidgetDots();
        // 点击监听
        navigationView.setNavigationItemSelectedListener(navigationItemListener);

        /* 频道编辑相关 */
        header = findViewById(R.id.header);
        ViewCompat.setElevation(header, getResources().getDimension(R.dimen.toolbar_elevation));
        tabsGradient = findViewById(R.id.tabs_gradient);
        tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Scrollable mode lets any number of channels fit in one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The listener is added before initData binds the pager, so selections made while the tabs
        // are first set up also reach it; firstTabPending keeps that first selection out of the
        // statistics.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        viewPager = (ViewPager) findViewById(R.id.pager);

        moreTabsButton = (ImageView) findViewById(R.id.more_tabs);
        moreTabsButton.setOnClickListener(toolbarClickListener);
        channelsEditorContainer = (FrameLayout) findViewById(R.id.channels_editor);
        channelsEditorTitle = (TextView) findViewById(R.id.channels_editor_title);

        appBarLayout = (AppBarLayout) findViewById(R.id.header);
        // Sets up the drag lock now, but it only takes effect once a layout pass has occurred.
        lockAppBarWhileEditing();

        // 显示红点
        showSettingsDot();
    }

    private void initData() {
        // View Pager
        pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The tabs take their titles from the adapter. onTabReselected compares those titles with
        // each fragment's channel name.
        tabLayout.setupWithViewPager(viewPager);
        // 切换日夜模式重建后，恢复频道编辑界面的打开状态
        if (AppPreferences.getInstance().getBoolean("channels_editor_state", false)) {
            // The flag is written by the night-mode drawer item just before the restart. It is
            // cleared right after reopening so that a normal launch does not open the editor.
            toggleChannelsEditor();
            AppPreferences.getInstance().saveBoolean("channels_editor_state", false);
        }
        // 搜索热词
        loadHotWords();
        // 检查版本更新
        checkForUpdate();
        // 注册EventBus
        EventBus.getDefault().register(this);
    }


    /**
     * 当处于编辑模式时，将{@link AppBarLayout}的拖动能力关闭，{@link ChannelsEditorView}不滚动
     */
    private void lockAppBarWhileEditing() {
        // The listener stays attached and sets the drag callback again on every global layout. The
        // Behavior is read from the CoordinatorLayout params and cast to AppBarLayout.Behavior.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CoordinatorLayout.LayoutParams params =
                        (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
                behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        // The editor is open exactly when the container has a child, so dragging
                        // is allowed only while it is closed.
                        return channelsEditorContainer.getChildCount() == 0;
                    }
                });
            }
        });
    }
    //endregion

    /***************************************************
     *                                                 *
     *                   消息接收                      *
     *                                                 *
     ***************************************************/

    //region
    // 收到频道变更事件后更新频道
    @Subscribe
    public void updateChannels(SearchState searchState) {
        // Reloads the adapter's channel list in place, using the repository's ordered channels,
        // without creating a new adapter.
        if (pagerAdapter != null) {
            // 频道重新加载
            pagerAdapter.updateChannels(NewsRepository.getInstance().getChannelsOrdered(true));
        }
    }

    //endregion

    /***************************************************
     *                                                 *
     *                   频道编辑                      *
     *                                                 *
     ***************************************************/

    //region
    private void toggleChannelsEditor() {
        // Open or closed is decided from the container's child count, not a separate flag. Opening
        // adds the editor view at once; closing removes it only when the close animation ends.
        if (channelsEditorContainer.getChildCount() == 0) {
            // Changing layout height to show tabs in ChannelEditor
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // The header grows to full height so the editor inside it has room. onAnimationEnd
            // sets it back to WRAP_CONTENT.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            header.setLayoutParams(params);

            // Channel Editor open
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setFillAfter(true);
            fadeIn.setDuration(333);
            TranslateAnimation translation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            translation.setFillAfter(true);
            translation.setDuration(333);

            // Open button turns 45 degrees clockwise
            RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(333);

            AnimationSet as = new AnimationSet(true);
            as.addAnimation(fadeIn);
            as.addAnimation(translation);
            // Expands the app bar in case scrolling had collapsed it, so the editor shows in full.
            appBarLayout.setExpanded(true, true);
            ChannelsEditorView channelsEditorView = new ChannelsEditorView(this);
            channelsEditorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The close branch finds this view again by id 101, so both branches must use the same
            // value.
            channelsEditorView.setId(101);
            channelsEditorView.setOnChannelsChangedListener(channelsChangedListener);
            channelsEditorContainer.startAnimation(as);
            channelsEditorTitle.startAnimation(fadeIn);
            moreTabsButton.startAnimation(rotate);

            // Added after the animations start. On close, the child count stays above zero until
            // the animation finishes.
            channelsEditorContainer.addView(channelsEditorView);
            channelsEditorTitle.setVisibility(View.VISIBLE);
            channelsEditorTitle.setClickable(true);
        } else {

            // Channel editor close
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setFillAfter(true);
            fadeOut.setDuration(333);
            TranslateAnimation translation =
                    new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            translation.setFillAfter(true);
            translation.setDuration(333);

            RotateAnimation rotate = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(333);

            AnimationSet as1 = new AnimationSet(true);
            as1.addAnimation(fadeOut);
            as1.addAnimation(translation);
            // Cleanup waits until the slide-out finishes so it stays visible. saveChannels runs
            // before removeAllViews because the editor must still be attached to be found. Removal
            // drops the child count to 0, so the next toggle opens again and the app bar can be
            // dragged.
            as1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Layoutparams of Header changed to wrap content
                    ViewGroup.LayoutParams params = header.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    header.setLayoutParams(params);
                    ChannelsEditorView channelsEditorView = (ChannelsEditorView) channelsEditorContainer.findViewById(101);
                    channelsEditorView.saveChannels();
                    channelsEditorContainer.removeAllViews();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            channelsEditorContainer.startAnimation(as1);
            channelsEditorTitle.startAnimation(fadeOut);
            moreTabsButton.startAnimation(rotate);
            // The title is hidden and made unclickable right away, while its fade-out plays with
            // fill-after.
            channelsEditorTitle.setVisibility(View.INVISIBLE);
            channelsEditorTitle.setClickable(false);
        }
    }

    //endregion

    /***************************************************
     *                                                 *
     *                  监听/EventBus                  *
     *                                                 *
     ***************************************************/

    //region
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.settings:
                    // The saved flag is cleared only once; settingNeedDot skips further preference
                    // writes on later clicks.
                    if (settingNeedDot) {
                        settingNeedDot = false;
                        AppPreferences.getInstance().saveBoolean("setting_need_dot", false);
                    }
                    drawerLayout.openDrawer(Gravity.START);
                    // The blink animation repeats forever, so it is cleared before the view is
                    // hidden.
                    settingsBlinkView.clearAnimation();
                    settingsBlinkView.setVisibility(View.GONE);
                    break;
                case R.id.search:
                    StatisticsManager.getInstance().upload469Basic(
                            "h000",
                            "-1", "-1", "-1");

                    StatisticsManager.getInstance().upload518Basic(
                            "c000_search_click",
                            "-1", "-1", "-1"
                            , "-1", "-1", "-1"
                    );

                    Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                    // Tells SearchActivity which entry point opened it.
                    intent.putExtra("from", "Search");
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                    break;
                case R.id.more_tabs:
                    toggleChannelsEditor();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用于更新频道
     */
    private ChannelsEditorView.OnChannelsChangedListener channelsChangedListener = new ChannelsEditorView.OnChannelsChangedListener() {
        @Override
        public void onChannelsChanged() {
            // 频道变化时通知页面改变
            pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    };

    /**
     * 新闻频道切换处理: 选中时加粗并统计, 重复选中时将当前频道滚动至顶部
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab != null) {
                // Selecting any tab other than the last one makes the gradient visible.
                if (tab.getPosition() != tabLayout.getTabCount() - 1) {
                    if (tabsGradient.getVisibility() == View.GONE) {
                        tabsGradient.setVisibility(View.VISIBLE);
                    }
                }
                // Depends on TabLayout's internal view tree: child 0 is the tab strip, each tab's
                // view sits at its position in that strip, and the tab text is child index 1 of
                // that view. A different tab view structure would break these casts.
                LinearLayout toolbar = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout ll = (LinearLayout) toolbar.getChildAt(tab.getPosition());
                TextView tabText = (TextView) ll.getChildAt(1);
                tabText.setTypeface(null, Typeface.BOLD);
                // 统计：频道切换（第一次初始化不统计）
                if (firstTabPending) {
                    firstTabPending = false;

                } else {

                    StatisticsManager.getInstance().upload468Basic(
                            "cha_c000", tab.getText().toString(),
                            "-1", "-1");
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab != null) {
                // The gradient is hidden when the last tab loses selection.
                if (tab.getPosition() == tabLayout.getTabCount() - 1) {
                    tabsGradient.setVisibility(View.GONE);
                }
                LinearLayout toolbar = (LinearLayout) tabLayout.getChildAt(0);
                LinearLayout ll = (LinearLayout) toolbar.getChildAt(tab.getPosition());
                TextView tabText = (TextView) ll.getChildAt(1);
                tabText.setTypeface(null, Typeface.NORMAL);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // 只让当前频道的Fragment滚动至顶部
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsListFragment) {
                    NewsListFragment nf = (NewsListFragment) f;
                    if (nf.getChannelName().equals(tab.getText())) {
                        nf.scrollToTop();
                        break;
                    }
                }
            }
        }
    };

    /**
     * 侧边栏点击逻辑处理
     */
    private NavigationView.OnNavigationItemSelectedListener navigationItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // A fast repeat click does nothing. Every path returns false, so the drawer does not
            // mark the tapped item as selected.
            if (AppUtils.isFastClick()) {
            } else {
                switch (menuItem.getItemId()) {
                    case R.id.side_saved:
                        // 打开收藏页面
                        SavedActivity.start(MainActivity.this);
                        break;
                    case R.id.rate:
                        showRateGuide(false);
                        break;
                    case R.id.side_settings:
                        // 打开设置页面
                        SettingsActivity.start2(MainActivity.this);
                        break;
                    case R.id.side_feedback:
                        // 打开反馈页面
                        FeedBackActivity.start(MainActivity.this);
                        break;
                    case R.id.side_about:
                        StatisticsManager.getInstance().upload468Basic(
                                "set_about",
                                "-1", "-1", "-1");
                        // aboutDotView is set only when the about dot was shown or an update was
                        // found, hence the null check.
                        if (aboutDotView != null) {
                            aboutDotView.setVisibility(View.INVISIBLE);
                        }
                        aboutNeedDot = false;
                        AppPreferences.getInstance().saveBoolean("about_need_dot", false);
                        // 打开关于页面
                        AboutActivity.start(MainActivity.this);
                        break;
                    //点击切换日夜模式
                    case R.id.side_night_mode:
                        // 保存频道编辑状态
                        AppPreferences.getInstance().saveBoolean("channels_editor_state", channelsEditorContainer.getChildCount() > 0);
                        //是否是夜间模式
                        boolean nightmode = AppPreferences.getInstance().isReadFlag();
                        DayNightAlarms.setNightMode(!nightmode);
                        AppPreferences.getInstance().saveBoolean("night_mode", !nightmode);
                        // 切换完模式以后 ,重启Activity并进行截图启动
                        restartWithScreenshot(true);

                        break;
                    case R.id.side_news_widget:
                        Intent intentNews = new Intent(MainActivity.this, WidgetGuideActivity.class);
                        startActivity(intentNews);
                        overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);

                        StatisticsManager.getInstance().upload468WithSecond(
                                "c000_menu_widget",
                                "-1", "-1");
                        if (widgetDotView != null) {
                            widgetDotView.setVisibility(View.INVISIBLE);
                        }
                        // The key defaults to true, so the widget mark shows until the user taps
                        // this item once.
                        AppPreferences.getInstance().saveBoolean("widget_need_new_mark", false);

                        break;
                    default:
                        break;

                }
            }
            return false;
        }
    };
    //endregion

    /***************************************************
     *                                                 *
     *                  各种个样式定制                  *
     *                                                 *
     ***************************************************/

    //region

    /**
     * 小红点
     */
    //是不是第一次启动
    private void showSettingsDot() {
        boolean firstDot = false;
        // The dot shows when an update check has set the flag, or on a first start;
        // AppPreferences.firstStart is cleared in onDestroy.
        firstDot = AppPreferences.getInstance().getBoolean("setting_need_dot", false) || AppPreferences.firstStart;
        settingNeedDot = firstDot;
        if (settingNeedDot) {
            settingsBlinkView.setVisibility(View.VISIBLE);
            // false means the scale and alpha animations each keep their own interpolator.
            AnimationSet animationSet = new AnimationSet(false);

            // 缩放动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0F, 0, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setDuration(800);

            // 透明度动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 0.2F);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setDuration(800);

            // 属性相加
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setFillAfter(true);

            settingsBlinkView.startAnimation(animationSet);
        }
    }

    /**
     * 侧边栏关于和Widget新功能提示小红点
     */
    private void updateAboutAndWidgetDots() {
        // aboutDotView stays null unless the flag is true, which is why its later uses check for
        // null.
        aboutNeedDot = AppPreferences.getInstance().getBoolean("about_need_dot", false);
        if (aboutNeedDot) {
            MenuItem item = navigationView.getMenu().findItem(R.id.side_about);
            aboutDotView = (LinearLayout) item.getActionView();
            aboutDotView.setVisibility(View.VISIBLE);
        }
        // Defaults to true, so the widget mark shows until the widget item clears the key.
        if (AppPreferences.getInstance().getBoolean("widget_need_new_mark", true)) {
            MenuItem item = navigationView.getMenu().findItem(R.id.side_news_widget);
            widgetDotView = (LinearLayout) item.getActionView();
            widgetDotView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 调整侧边栏菜单项文字宽度
     */
    private void adjustNavigationItemHeights() {
        // Posted so it runs after layout, when the drawer's RecyclerView has created its item
        // views. It runs again on every onResume.
        navigationView.post(new Runnable() {
            @Override
            public void run() {
                // count is the number of item views the layout manager currently holds. Position 0
                // is skipped, and each later item's text gets weight 0 and WRAP_CONTENT width.
                int count = ((RecyclerView) navigationView.findViewById(R.id.design_navigation_view)).getLayoutManager().getChildCount();
                for (int i = 1; i < count; i++) {
                    View text = ((RecyclerView) navigationView.findViewById(R.id.design_navigation_view))
                            .getLayoutManager().findViewByPosition(i).findViewById(R.id.design_menu_item_text);
                    LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) text.getLayoutParams();
                    params.weight = 0;
                    params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    text.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * 侧边栏的文字颜色
     */
    private void setNavigationTextColors() {
        // Enabled and disabled states get the same color, so the item text looks the same in both
        // states.
        int[][] state = new int[2][];

        state[0] = new int[]{
                android.R.attr.state_enabled
        };
        state[1] = new int[]{
                -android.R.attr.state_enabled
        };

        int[] color = new int[2];
        color[0] = ContextCompat.getColor(this, R.color.side_item_text);
        color[1] = ContextCompat.getColor(this, R.color.side_item_text);
        ColorStateList colorStateList = new ColorStateList(state, color);

        navigationView.setItemTextColor(colorStateList);
    }


    //endregion

    /***************************************************
     *                                                 *
     *                  界面渐变广告/提示展示             *
     *                                                 *
     ***************************************************/

    //region

    /**
     * 显示启动广告
     */
    private void showStartAdIfNeeded() {
        // Opened from onCreate only, so the start ad is shown at most once per activity creation.
        if (AdManager.getInstance().hasStartAd()) {
            Intent intent = new Intent(this, StartAdActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 显示GP推荐新闻
     */
    private void showPromotionIfNeeded() {
        // 展示GP推荐新闻
        if (!AppPreferences.getInstance().getBoolean("show_promotion_news", false)
                && DataManager.getInstance().hasPromotions()) {
            // Opens only while the show_promotion_news flag is false and DataManager reports
            // promotions. The flag is not written here.
            Intent intent = new Intent(this, NewsPromotionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.keep_original_state, R.anim.in_from_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 2 is handled. Result 20 swaps in a fresh adapter so the channel
            // pages reload.
            case 2:
                // 重新加载频道页
                if (resultCode == 20) {
                    pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager());
                    viewPager.setAdapter(pagerAdapter);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    /***************************************************
     *                                                 *
     *                    评分引导                      *
     *                                                 *
     ***************************************************/
    //region

    private boolean shouldShowRateGuide() {
        Logger.logInfo("rateguide", "评分引导开关：" + AppPreferences.getInstance().getBoolean("remark", false));
        // The checks run in a fixed order; the first failing one returns false. Each value is
        // logged first for diagnosis.
        if (!AppPreferences.getInstance().getBoolean("remark", false)) {
            return false;
        }

        Logger.logInfo("rateguide", "是否已经评分：" + AppPreferences.getInstance().hasRate());
        // 已经评分
        if (AppPreferences.getInstance().hasRate()) {
            return false;
        }

        Logger.logInfo("rateguide", "网络状态：" + DeviceUtils.isNetworkAvailable(this));
        // 网络不可用
        if (!DeviceUtils.isNetworkAvailable(this)) {
            return false;
        }

        Logger.logInfo("rateguide", "评分引导展示次数：" + AppPreferences.getInstance().getInt("guide_show_times", 0));
        // 引导已经展示2次及以上
        if (AppPreferences.getInstance().getInt("guide_show_times", 0) >= 2) {
            return false;
        }

        Logger.logInfo("rateguide", "文章阅读次数：" + AppPreferences.getInstance().getIntValue("read_count"));
        Logger.logInfo("rateguide", "需要文章阅读次数：" + AppPreferences.getInstance().getInt("guide_read_count", 5));
        // 阅读次数不足
        if (AppPreferences.getInstance().getIntValue("read_count") < AppPreferences.getInstance().getInt("guide_read_count", 5)) {
            return false;
        }

        Logger.logInfo("rateguide", "安装天数：" + UserInstallManager.getInstance().getInstallDays());
        Logger.logInfo("rateguide", "需要安装天数：" + AppPreferences.getInstance().getInt("guide_install_days", 1));
        // 安装天数不足
        if (UserInstallManager.getInstance().getInstallDays() < AppPreferences.getInstance().getInt("guide_install_days", 1)) {
            return false;
        }

        // Whole days since the last automatic show, truncated. Example: 1.5 days is 129600000 ms,
        // and dividing by 86400000 gives 1.
        int interval = (int) ((System.currentTimeMillis() - AppPreferences.getInstance().getLongValue("guide_show_time")) / 86400000L);
        Logger.logInfo("rateguide", "离第一次展示时长：" + interval);
        Logger.logInfo("rateguide", "展示时间间隔：" + AppPreferences.getInstance().getIntValue("guide_show_interval"));
        // 展示间隔不足
        if (interval < AppPreferences.getInstance().getIntValue("guide_show_interval")) {
            return false;
        }

        // Each of the last `days` calendar days, counting back from today, must appear in the
        // stored date string. With the default 1 only today is checked; with 3, today and the two
        // days before it are checked. If the string is missing the guide is not shown.
        int days = AppPreferences.getInstance().getInt("guide_read_days", 1);
        Logger.logInfo("rateguide", days + "天内每天都要有阅读记录");
        // 检查阅读历史
        String dates = AppPreferences.getInstance().getStringValue("guide_read_dates");
        Logger.logInfo("rateguide", "阅读历史 ：" + dates);
        if (dates != null) {
            for (int i = 0; i < days; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -i);
                // Dates are formatted in the device's default time zone, so they must match how
                // guide_read_dates was written.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String date = format.format(calendar.getTime());
                if (!dates.contains(date)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void showRateGuide(boolean auto) {
        GuideDialog dialog = new GuideDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_guide_auto", auto);
        dialog.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the dialog be added even if the activity's state has
        // already been saved.
        transaction.add(dialog, "guide");
        transaction.commitAllowingStateLoss();

        // The current read count goes into the upload as a string.
        String readRecords = String.valueOf(AppPreferences.getInstance().getIntValue("read_count"));
        StatisticsManager.getInstance().upload468Basic(
                "f000_rate",
                readRecords, "-1", "-1");
    }

    //endregion

    /***************************************************
     *                                                 *
     *                 引擎初始化 & 引擎广告预加载        *
     *                                                 *
     ***************************************************/

    //region
    private void prepareEngineFirst() {
        AdManager.getInstance().preloadExitFullScreenAd();
    }

    private void prepareEngineSecond() {
        AdManager.getInstance().preloadFeedAd();
    }

    private void prepareEngineThird() {
        AdManager.getInstance().preloadNewsDetailAd();
    }

    /**
     * 在退出app之前,再展示一次退出广告(插屏广告)
     */
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second back press reaches the exit path.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {

            // 检查是否还有退出全屏广告
            Logger.logInfo("GONews", "是否加载完成退出全屏广告: " + AdManager.getInstance().hasExitFullScreenAd());

            // The exit ad is shown, then super.onBackPressed() runs in the same call and finishes
            // the activity.
            if (AdManager.getInstance().hasExitFullScreenAd()) {
                AdManager.getInstance().showFullScreenAd(this, 1);
            }

            super.onBackPressed();
        }
    }

    /**
     * 重启Activity, 需要时先截图显示过渡页
     */
    private void restartWithScreenshot(boolean takeScreenshot) {
        if (takeScreenshot) {
            // Turning the drawing cache off and on drops any old cache, so getDrawingCache builds
            // a fresh image of the whole drawer layout.
            drawerLayout.setDrawingCacheEnabled(false);
            drawerLayout.setDrawingCacheEnabled(true);
            Bitmap bm = Bitmap.createBitmap(drawerLayout.getDrawingCache());
            Intent intent = new Intent(this, ScreenShootActivity.class);
            // Stored before starting ScreenShootActivity so it can read the bitmap when it opens.
            TempDataStore.put("bitmap", bm);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        // recreate() runs 300 ms later on the UI thread; runOnUiThread is needed because TimerTask
        // runs on a worker thread. The delay leaves time for ScreenShootActivity to appear first.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recreate();
                    }
                });
            }
        }, 300L);
    }

    @Override
    protected void onDestroy() {
        // Release runs in order: ad click handler, engine, EventBus, first-start bookkeeping, GIF
        // player, and super.onDestroy() last. A recreate also passes through here.
        com.evrotia.commerce.ad.AdClickHandler.release(this);
        releaseEngineModule();
        EventBus.getDefault().unregister(this);
        UserInstallManager.getInstance().markFirstStartDone();
        AppPreferences.firstStart = false;
        GifPlayerManager.release();
        super.onDestroy();
    }

    //endregion

    /***************************************************
     *                                                 *
     *                    通讯请求                      *
     *                                                 *
     ***************************************************/

    //region
    /**
     * 加载搜索热词
     */
    private void loadHotWords() {
        // An untyped rx Subscriber, so onNext casts the result to List<HotWord>.
        rx.Subscriber searchHotWordsAction = new rx.Subscriber() {
            @Override
            public void onNext(Object result) {
                saveHotWords((List<HotWord>) result);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
            }

            public void saveHotWords(List<HotWord> hotWords) {
                // The stored words are replaced only when a result arrives. onError is empty, so a
                // failed request leaves the old words in place.
                NewsRepository.getInstance().clearHotWords();
                for (HotWord hotWord : hotWords) {
                    NewsRepository.getInstance().saveHotWord(hotWord);
                }
            }
        };

        ApiClient.getInstance().fetchHotWords().subscribe(searchHotWordsAction);
    }

    /**
     * 距上次检查更新满10天才再次检查
     */
    private void checkForUpdate() {
        // 上次检查更新的时间
        long lastChecked = AppPreferences.getInstance().getLong("check_update_time", 0L);//无检查更新过为0L
        // 864000000 ms is 10 days. Example: lastChecked 0, never checked, gives a huge difference,
        // so the check runs. A check 5 days ago gives 432000000, which is below the limit, so the
        // method returns.
        if (System.currentTimeMillis() - lastChecked < 864000000L) {
            Logger.logInfo("checkUpdate", "检查更新小于10天");
            return;
        }

        rx.Subscriber checkUpdateAction = new rx.Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNext(Object versionInfo) {
                onVersionInfo((VersionInfo) versionInfo);
            }

            public void onVersionInfo(VersionInfo versionInfo) {
                int onlineVersion = versionInfo.getVersionNumber();
                // 在线版本大于本地版本
                if (onlineVersion > AppUtils.getBuildCode(NewsApplication.getAppContext())) {
                    Logger.logInfo("checkUpdate", "有新版本" + onlineVersion);
                    AppPreferences.getInstance().saveBoolean("setting_need_dot", true);
                    showSettingsDot();
                    if (aboutDotView != null) {
                        aboutDotView.setVisibility(View.VISIBLE);
                    }
                    AppPreferences.getInstance().saveBoolean("about_need_dot", true);
                } else {
                    Logger.logInfo("checkUpdate", "没有新版本");
                }
                // The online version and the check time are saved whatever the result, but only
                // when onNext arrives; after a failed request the next launch checks again.
                AppPreferences.getInstance().saveInt("version_code_online", onlineVersion);
                AppPreferences.getInstance().saveLong("check_update_time", System.currentTimeMillis());
            }
        };

        ApiClient.getInstance().fetchVersionInfo().subscribe(checkUpdateAction);
    }

    //endregion

    /***************************************************
     *                                                 *
     *                  引擎初始化                      *
     *                                                 *
     ***************************************************/

    //region

    // 初始化引擎
    private void initEngineModule() {
        // Exceptions are caught and printed, so the background thread still goes on to the ad
        // preloads.
        try {
            EngineModule engineModule = EngineModule.getInstance(NewsApplication.getAppContext());
            engineModule.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放引擎
    private void releaseEngineModule() {
        try {
            // Released through the activity context here, while init used the application context.
            EngineModule engineModule = EngineModule.getInstance(this);
            engineModule.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    /***************************************************
     *                                                 *
     *                  各种监听                      *
     *                                                 *
     ***************************************************/

    //region
    @Subscribe
    public void recreate(SwitchHolder switchHolder) {
        // Both events trigger a restart without a screenshot: nothing is captured, only the
        // delayed recreate runs.
        restartWithScreenshot(false);
    }

    @Subscribe
    public void recreateActivity(ViewState viewState) {
        restartWithScreenshot(false);
    }


    /**
     * 检查GooglePlay服务
     */
    private void checkGooglePlayServices() {
        // Called from the onCreate background thread and again on each onResume. The error dialog
        // is shown with request code 9000.
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        int status = instance.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            if (instance.isUserResolvableError(status)) {
                instance.getErrorDialog(this, status, 9000).show();
            } else {
                Logger.logInfo(TAG, "This device is not supported.");
            }
        }
    }


    //endregion

}
