/*
 * Binds a mixed news feed into a RecyclerView through ItemAdapter. getItemViewType maps each
 * NewsBean to a view type from its article type, its video kind and its image count, and that type
 * indexes itemLayouts. bindItem sends article types 7 to 11 to ad binding and every other bean to
 * news binding, which sets impressions, dividers, like buttons, media players and click handlers.
 * Sizes worked out once in the constructor from the screen width are reused by every bind.
 * refreshPosition, set by findHotNewsHeader, and the hideImages flag, set by setAutoLoad, are
 * shared state read during binding, so they take effect on the next bind.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.engine.api.NewsApi;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.video.ijkplayer.NewsGifPlayer;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.entity.model.Promotion;
import com.g3.news.entity.model.Video;
import com.g3.news.util.AppUtils;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

/**
 * 新闻列表adapter
 */
public class NewsListAdapter2 extends ItemAdapter<NewsBean> {

    /**
     * Row layouts indexed by view type: the value getItemViewType returns picks the entry. Types 7
     * and 8 share one layout.
     */
    private static final int[] itemLayouts = {
            R.layout.link_item_cover,  // type:0 封面模式图片
            R.layout.item_youtubevideo_layout,  // type:1 youtube视频
            R.layout.link_item_gif,         // type:2 有gif
            R.layout.link_item_right,       // type:3 右1图
            R.layout.link_item_three,       // type:4 3小图
            R.layout.link_item_normal,      // type:5 无图
            R.layout.link_item_large,       // type:6 大图
            R.layout.link_item_ad_fb,       // type:7 Facebook ad
            R.layout.link_item_ad_fb,       // type:8 ad
            R.layout.link_item_ad_offline,  // type:9 offline ad
            R.layout.link_item_ad_native_content_ad_view,  // type:10 google ad 图文模式
            R.layout.link_item_ad_native_app_install_ad_view,// type:11 google ad 安装模式
            R.layout.item_refresh_divider_list,             // type:12 自动刷新刷新提醒
            R.layout.item_list_prompt,                      // type:13 列表提示项
            R.layout.item_ijkvideo_layout,      // type:14 ijk视频
            R.layout.item_hotnews_header,   // type:15 热点头
            R.layout.item_more_hotnews,   // type:16 热点尾
    };

    /**
     * Outer row wrappers. The constructor's Itype argument picks one, so only 0 or 1 is a valid
     * value; any other index throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] containerLayouts = {
            R.layout.link_item_list_container,//通常模式
            R.layout.link_item_card_container,// 卡片模式
    };

    /**
     * Told the row position after a like or dislike tap, once the bean's counts and the labels
     * have been updated.
     */
    private LikeListener likeListener;
    /**
     * Called when the refresh prompt row (article type 22) is tapped; a null listener makes the
     * tap do nothing.
     */
    protected RefreshListener refreshListener;
    /**
     * Called when the hot news footer row (article type 24) is tapped; the footer click statistic
     * is uploaded only when this is set.
     */
    protected MoreListener moreListener;

    /**
     * Set through setAutoLoad. When true, right-image and three-image rows keep their space but
     * show no pictures; it is read at bind time, so rows already shown change only when rebound.
     */
    private boolean hideImages;
    /**
     * Full screen width in pixels, used for the promotion cover image, which is loaded at this
     * width and half of it as height.
     */
    private int contentWidth;

    /**
     * When true, news rows show a delete button that removes the item and unsaves it on the
     * server.
     */
    private boolean saveMode;
    private int screenWidth;
    /**
     * Width of one thumbnail: a third of the screen width less both side margins and two image
     * gaps.
     */
    private int itemWidth;
    /**
     * Thumbnail height shared by right-image and three-image rows, clamped between minImageHeight
     * and maxImageHeight.
     */
    private int itemImageHeight;

    /**
     * Screen width less both side margins; with innerHalfWidth it sizes the GIF promotion and GIF
     * preview images at a 2:1 ratio.
     */
    private int innerWidth;
    private int innerHalfWidth;

    /**
     * Bounds for itemImageHeight: 3/4 and 3/2 of itemWidth.
     */
    private int minImageHeight;
    private int maxImageHeight;
    /**
     * Horizontal gap in pixels between thumbnails in a three-image row.
     */
    private int imageInterval;

    /**
     * Index of the refresh prompt row, or -1 for none. The row just above it hides its divider.
     * Only findHotNewsHeader sets it, so it goes stale when items move until that is called again.
     */
    protected int refreshPosition = -1;

    /**
     * Builds the adapter for the given list and container style. The size fields are zeroed and
     * then filled by initSizes, so the constructor needs an Activity that can already reach its
     * WindowManager and resources.
     */
    public NewsListAdapter2(
            Activity activity,
            List<NewsBean> items,
            int Itype,
            boolean saveMode) {
        super(activity, items, itemLayouts, containerLayouts[Itype], 12);
        this.itemImageHeight = 0;
        this.maxImageHeight = 0;
        this.minImageHeight = 0;
        this.imageInterval = 0;
        this.saveMode = saveMode;
        // Must run after saveMode and the zeroed bounds are set, because calcImageHeight reads
        // minImageHeight and maxImageHeight, which initSizes computes just before calling it.
        initSizes();
    }

    /**
     * Uses normal list mode, with no delete buttons.
     */
    public NewsListAdapter2(
            Activity activity,
            List<NewsBean> items, int Itype) {
        this(activity, items, Itype, false);
    }

    /**
     * Derives every pixel size from the default display width. Example with a 1080 px screen, 16
     * px side margins and an 8 px gap: itemWidth = (1080 - 32 - 16) / 3 = 344, minImageHeight =
     * 258, maxImageHeight = 516, innerWidth = 1048, innerHalfWidth = 524.
     */
    private void initSizes() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(point);
        screenWidth = point.x;
        contentWidth = screenWidth;
        imageInterval = activity.getResources().getDimensionPixelSize(R.dimen.item_image_horizontal_interval);
        itemWidth = (screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.item_horizontal_margin) * 2 - imageInterval * 2) / 3;
        minImageHeight = (int) (itemWidth * 3F / 4F);
        maxImageHeight = (int) (itemWidth * 3F / 2F);
        // Must follow the min and max assignments above; with both still 0 the clamp would force
        // the height to 0.
        itemImageHeight = calcImageHeight();

        innerWidth = screenWidth - activity.getResources().getDimensionPixelSize(R.dimen.item_horizontal_margin) * 2;
        innerHalfWidth = (int) (innerWidth * 0.5F);
    }

    /**
     * Loads the image's small URL with the loader's default options; the width and height
     * arguments are not passed on to the loader.
     */
    private void loadImage(NewsImage image, ImageView imageView, int width, int height) {
        ImageLoader.create(activity)
                .load(image.getSmallUrl())
                .withDefaultOptions()
                .into(imageView);
    }

    /**
     * Makes one thumbnail for a three-image row. The view id is set from its hash code so the view
     * has some id.
     */
    private ImageView createImageView(int width, int height, int channelIndex) {
        ImageView imageView = new ImageView(activity);
        imageView.setId(imageView.hashCode());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        // Index 2 is the last of the three thumbnails, so it gets no right margin; the first two
        // are followed by imageInterval. With the example sizes, 3 × 344 + 2 × 8 = 1048, which
        // fills innerWidth.
        if (channelIndex == 2) {
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.setMargins(0, 0, imageInterval, 0);
        }
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundResource(R.color.cover_image_bg);
        return imageView;
    }

    /**
     * Takes the integer stored by AppPreferences.getPendingCount and clamps it into
     * [minImageHeight, maxImageHeight]. Example with itemWidth 344: a stored 0 gives 258, 400
     * stays 400 and 900 gives 516.
     */
    private int calcImageHeight() {
        int imageHeight = AppPreferences.getInstance().getPendingCount();
        if (imageHeight < minImageHeight)
            imageHeight = minImageHeight;
        else if (imageHeight > maxImageHeight)
            imageHeight = maxImageHeight;
        return imageHeight;
    }

    /**
     * Chooses by the bean's article type, not by the view type, so an ad bean with article type 7
     * to 11 gets ad binding even if getItemViewType returned something else for it.
     */
    @Override
    protected void bindItem(final ItemViewHolder holder, final NewsBean bean, final int position) {
        if (bean.getArticleType() == 7 || bean.getArticleType() == 8 || bean.getArticleType() == 9 ||
                bean.getArticleType() == 10 || bean.getArticleType() == 11) {
            bindAdItem(holder, bean, position);
        } else {
            bindNewsItem(holder, bean, position);
        }
    }

    /**
     * Binds the first ad held by the bean's ad event into the row and records an impression at
     * most once per bean through isAdShow and setAdShowed. isShow becomes true only when an ad was
     * actually bound, and it decides whether the container is sized to its content or collapsed.
     */
    private void bindAdItem(ItemViewHolder holder, NewsBean bean, int position) {
        boolean isShow = false;
        com.evrotia.commerce.ad.bean.AdEvent adEvent = bean.getAdModuleInfoBean();

        if (adEvent != null) {
            // Ad type 2 carries ad objects from third-party SDKs; only show type 3 is handled, and
            // only the first wrapper in its list is used.
            if (adEvent.getAdType() == 2) {
                com.evrotia.commerce.ad.bean.AdModuleConfig adSdkRequest = adEvent.getModuleConfig();
                if (adSdkRequest.getShowType() == 3) {
                    List<SdkAdSourceAdWrapper> adSourceWrapperList = adEvent.getSdkAdSourceAdInfo().getAdViewList();
                    if (adSourceWrapperList != null && adSourceWrapperList.size() > 0) {
                        // The object is matched against Facebook NativeAd, AdMob NativeContentAd
                        // and AdMob NativeAppInstallAd, and each is bound into the view id its
                        // layout provides; any other object leaves isShow false.
                        SdkAdSourceAdWrapper adSourceAd = adSourceWrapperList.get(0);
                        Object ob = adSourceAd.getAdObject();

                        if (ob instanceof NativeAd) {
                            isShow = true;
                            NativeAd fbNativeAd = (NativeAd) ob;
                            AdManager.bindFacebookNativeAd(fbNativeAd, holder.findView(R.id.news_detail_ad));
                        } else if (ob instanceof NativeContentAd) {
                            isShow = true;
                            NativeContentAd item = (NativeContentAd) ob;
                            AdManager.bindAdMobContentAd(item, (NativeContentAdView) holder.findView(R.id.nativeContentAdView));
                        } else if (ob instanceof NativeAppInstallAd) {
                            isShow = true;
                            NativeAppInstallAd item = (NativeAppInstallAd) ob;
                            AdManager.bindAdMobAppInstallAd(item, (NativeAppInstallAdView) holder.findView(R.id.nativeAppInstallAdView));
                        }

                        // The impression upload depends only on a non-empty wrapper list, not on
                        // whether the object matched one of the three types.
                        if (!bean.isAdShow()) {
                            com.evrotia.commerce.ad.AdClickHandler.uploadSdkAdShow(NewsApplication.getAppContext(), adSdkRequest, adSourceAd, "");
                            bean.setAdShowed();
                        }
                    }
                }
            } else if (adEvent.getAdType() == 0) {
                // An empty ad list returns here, before the container height and divider below are
                // set, so the row keeps whatever state it had from its last bind.
                if (adEvent.getAdInfoList() == null || adEvent.getAdInfoList().isEmpty()) {
                    return;
                }

                // Ad type 0 is the SDK's own ad info; the first entry is always bound, so the
                // container is shown.
                com.evrotia.commerce.ad.bean.AdInfoBean ad = (com.evrotia.commerce.ad.bean.AdInfoBean) adEvent.getAdInfoList().get(0);
                isShow = true;
                AdManager.bindCommerceAd(ad, holder.findView(R.id.news_detail_ad));
                if (!bean.isAdShow()) {
                    com.evrotia.commerce.ad.AdClickHandler.uploadAdShow(NewsApplication.getAppContext(), ad, "", null);
                    bean.setAdShowed();
                }
            }
        }

        // When no ad object was bound, the container is collapsed by setting its height to 0
        // rather than by changing visibility; a recycled row with an ad gets its height back.
        ViewGroup.LayoutParams params = holder.findView(R.id.container).getLayoutParams();
        if (isShow) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.findView(R.id.container).setLayoutParams(params);
            holder.findView(R.id.container).setVisibility(View.VISIBLE);
        } else {
            params.height = 0;
            holder.findView(R.id.container).setLayoutParams(params);
        }

        // Hides the divider on the row directly above the refresh prompt; with refreshPosition -1
        // no row matches, because position is never -2.
        View divider = holder.findView(R.id.divider);
        if (divider != null) {
            divider.setVisibility(position == refreshPosition - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Binds every non-ad row. Impressions are sent once per bean, then the divider, the hot badge
     * and the save-mode delete button are set, and then the row is filled by article type for
     * special rows or by view type for ordinary news rows. Beans with no news id send no
     * impression.
     */
    private void bindNewsItem(final ItemViewHolder holder, final NewsBean bean, final int position) {

        View divider = holder.findView(R.id.divider);

        // The impression event depends on the bean: partner id 103 sends a fixed event, a bean
        // with a hot label sends the hot news event with its channel, and any other bean sends the
        // generic event with its id and channel. Setting newsShowed afterwards keeps rebinding
        // from counting the same row again.
        if (bean.getNewsId() != null && !bean.isNewsShowed()) {
            //文章显示统计
            if (bean.getPartnerId() == 103) {
                StatisticsManager.getInstance().upload518Basic("f000_cilltick", "-1", "-1", "-1", "-1",
                        "-1", "-1");
            } else if (bean.getHotLabel() != null) {
                //热点新闻显示
                StatisticsManager.getInstance().createBuilder("f000_hot_news")
                        .setNewsId(bean.getNewsId())
                        .setChannel(bean.getChannel())
                        .upload();
                Logger.logInfo("hotnewsList", "热门新闻展示统计 频道：" + bean.getChannel());
            } else {
                StatisticsManager.getInstance().upload468Basic("h000", bean.getNewsId(), "-1",
                        bean.getChannel());
            }
            bean.setNewsShowed(true);
        }

        // The divider shows unless one of three cases holds: this row sits just above the refresh
        // prompt, the next item is a hot news header, or this bean is the last hot news item.
        // Example: at position 4 with item 5 a hot header, the divider is hidden; on the last row
        // the size check stops items.get from going past the end.
        if (divider != null) {
            if (position != refreshPosition - 1
                    && (position + 1 >= items.size() ||
                    items.get(position + 1).getHotLabel() == null
                            || !items.get(position + 1).getHotLabel().isHotNewsHeader())
                    && (bean.getHotLabel() == null || !bean.getHotLabel().isLastHotNews())) {
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.GONE);
            }
        }

        // The hot badge follows only whether the bean has a hot label.
        View hot = holder.findView(R.id.hot);
        if (hot != null) {
            hot.setVisibility(bean.getHotLabel() == null ? View.GONE : View.VISIBLE);
        }

        //收藏模式
        if (saveMode) {
            // Only save mode touches the delete button; in other modes it keeps its layout
            // default.
            final ImageView deleteBtn = (ImageView) holder.findView(R.id.iv_saved_delete);
            if (deleteBtn != null) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when the row was bound.
                        // notifyDataSetChanged then rebinds the visible rows, so the other rows'
                        // listeners capture their new positions.
                        removeItem(position);
                        notifyDataSetChanged();
                        // The server call is made with the news id and true; its completion, error
                        // and result callbacks all do nothing, so the local removal stands
                        // whatever the server answers.
                        ApiClient.getInstance().fetchUserFavorites(bean.getNewsId(), true)
                                .subscribe(new rx.Subscriber<NewsApi.CollectResult>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }

                                    @Override
                                    public void onNext(NewsApi.CollectResult result) {
                                        handleResult(result);
                                    }

                                    public void handleResult(NewsApi.CollectResult result) {
                                    }
                                });
                        StatisticsManager.getInstance().upload468Simple("t000_save_delete");
                    }
                });
            }
        }

        // Special rows come first: 0 is a promotion cover, 22 the refresh prompt, 21 a text
        // prompt, 23 the hot news header, which needs no binding, and 24 the hot news footer. All
        // other article types are ordinary news.
        if (bean.getArticleType() == 0) {
            //cover
            if (bean.getPromotion() != null) {
                // A cover bean without a promotion is left unbound.
                final Promotion promotion = bean.getPromotion();
                ImageView imgView = (ImageView) holder.findView(R.id.cover_image);
                // The banner is loaded at full screen width and half that height, so 1080 px gives
                // 1080 × 540.
                ImageLoader.create(activity)
                        .load(promotion.getImg())
                        .resize(activity, contentWidth, contentWidth / 2)
                        .into(imgView);
                holder.findView(R.id.cover_title).setVisibility(View.GONE);
                // A tap opens BrowserActivity with the promotion URL in the "URL" extra, plays the
                // slide-in transition and uploads the banner click event with the campaign.
                holder.findView(R.id.cover_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, BrowserActivity.class);
                        intent.putExtra("URL", promotion.getUrl());
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                        StatisticsManager.getInstance().upload468WithSecond("c000_banner_promote", promotion.getCampaign(), "-1");
                    }
                });

                // The read flag doubles as a banner impression marker, so the banner show event
                // goes out once per bean.
                if (!bean.isRead()) {
                    bean.setRead();
                    StatisticsManager.getInstance().upload468WithSecond("f000_banner_promote",
                            promotion.getCampaign(), "-1");
                }
            }
        } else if (bean.getArticleType() == 22) {
            //刷新提示
            holder.setText2(R.id.text, DateUtils.formatLastVisit(bean.getBehotTime()));
            // Shows how long ago the last visit was, from the bean's behot time, and turns a tap
            // into a refresh request.
            holder.findView(R.id.text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        } else if (bean.getArticleType() == 21) {
            // The prompt row only shows the bean's title.
            TextView promptText = (TextView) holder.findView(R.id.prompt_text);
            promptText.setText(bean.getTitle());
        } else if (bean.getArticleType() == 23) {//热门新闻头
        } else if (bean.getArticleType() == 24) {//热门新闻尾
            // The footer click statistic is sent only when a listener received the tap.
            holder.findView(R.id.text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                        StatisticsManager.getInstance()
                                .upload518Basic("c000_more_hot_news", "-1", "-1", "-1", "-1", "-1", "-1");
                    }
                }
            });
        } else {
            //新闻条目
            if (getItemViewType(position) != 1 && getItemViewType(position) != 14) {
                // Title colour marks read state; view types 1 and 14 are left out of this.
                if (bean.isRead()) {
                    ((TextView) holder.findView(R.id.title_or_descri)).setTextColor(activity.getResources().getColor(R.color.link_title_read));
                } else {
                    ((TextView) holder.findView(R.id.title_or_descri)).setTextColor(activity.getResources().getColor(R.color.link_title));
                }
            }

            // A blank title hides the title view, and any other title makes it visible again, so a
            // recycled row does not stay hidden.
            if (DateUtils.isBlank(bean.getTitle())) {
                holder.findView(R.id.title_or_descri).setVisibility(View.GONE);
            } else {
                holder.findView(R.id.title_or_descri).setVisibility(View.VISIBLE);
                holder.setText2(R.id.title_or_descri, bean.getTitle());
            }

            holder.setText2(R.id.sitename_below, bean.getSource());

            if (AppPreferences.getInstance().getDefaultBooleanOnly(activity.getString(R.string.key_no_pic))
                    && !AppUtils.isWifiConnected(activity)) {
                //启用了小图模式 todo
            }

            // The view type drives the rest; it is recomputed here from the same rules
            // getItemViewType uses.
            switch (getItemViewType(position)) {
                case 1:
                    //视频预览图
                    ImageView previewImg = (ImageView) holder.findView(R.id.preview_img);
                    // Video preview from the first image's big URL. Otherwise Glide.clear cancels
                    // any load still running for the reused view before the placeholder colour is
                    // set, so an earlier request cannot overwrite it.
                    if (bean.hasImage()) {
                        ImageLoader.create(activity)
                                .load(bean.getImages().get(0).getBigUrl())
                                .into(previewImg);
                    } else {
                        Glide.clear(previewImg);
                        previewImg.setImageResource(R.color.normal_image_bg);
                    }
                    break;
                case 2:
                    //gif
                    ((ImageView) holder.findView(R.id.flag)).setImageResource(R.drawable.icon_gif);
                    // Like buttons appear only in the gif channel, matched without regard to case.
                    if (bean.getChannel().equalsIgnoreCase("gif")) {
                        bindLikeButtons(holder, bean, position, "c000_like_gif");
                    }
                    // A GIF bean with a promotion shows the promotion image at innerWidth ×
                    // innerHalfWidth and the promotion title instead of the player.
                    final Promotion promotion = bean.getPromotion();
                    if (promotion != null) {
                        holder.findView(R.id.big_image).setVisibility(View.VISIBLE);
                        ImageLoader.create(activity)
                                .load(promotion.getImg())
                                .resize(activity, innerWidth, innerHalfWidth)
                                .into((ImageView) holder.findView(R.id.big_image));
                        holder.setText2(R.id.title_or_descri, promotion.getTitle());
                    } else {
                        ((TextView) holder.findView(R.id.title_or_descri)).setMaxLines(2);
                        holder.setText2(R.id.title_or_descri, bean.getTitle());
                        // The player takes the GIF's origin source, and the preview image is
                        // loaded at the same 2:1 size as the promotion image.
                        NewsGifPlayer gifPlayer = (NewsGifPlayer) holder.findView(R.id.gif_player);
                        gifPlayer.setDataSource(bean.getGif().getOrigin());

                        ImageView gifPreview = (ImageView) holder.findView(R.id.preview_img);
                        if (bean.hasImage()) {
                            ImageLoader.create(activity)
                                    .load(bean.getImages().get(0).getBigUrl())
                                    .resize(activity, innerWidth, innerHalfWidth)
                                    .into(gifPreview);
                        } else {
                            Glide.clear(gifPreview);
                            gifPreview.setImageResource(R.color.normal_image_bg);
                        }

                        // Resetting the play timer before rebinding the callback keeps time from
                        // the news this view showed before out of the next pause report.
                        gifPlayer.resetPlayTimer();
                        // A recycled player drops the callback of the news it showed before, so
                        // the one set below reports this news.
                        gifPlayer.setPauseCallback(null);
                        if (gifPlayer.getPauseCallback() == null) {
                            gifPlayer.setPauseCallback(new NewsGifPlayer.PauseCallback() {
                                @Override
                                public void onPaused(final int startTime, int duration) {
                                    // Report type: 1 for a partial view, 2 once startTime reaches
                                    // duration, plus 1 if the news is liked. Example: paused at
                                    // 3000 of 5000 while liked gives 2; finished while liked gives
                                    // 3.
                                    int type;
                                    if (startTime >= duration) {
                                        type = 2;
                                    } else {
                                        type = 1;
                                    }
                                    if (bean.getLikeState() == 1) {
                                        type++;
                                    }

                                    // Three reports go out on each pause: a user news event with
                                    // the type, subtype, hot flag and start time, a read event,
                                    // and a behaviour report to the API with the current time as
                                    // both time arguments.
                                    String hot = bean.getHotLabel() == null ? "0" : "1";
                                    StatisticsManager.getInstance().uploadImmediate518("c000_user_news", "-1",
                                            bean.getNewsId(), bean.getChannel(), type + "", bean.getSubType() + "", hot,
                                            startTime + "");
                                    StatisticsManager.getInstance().uploadImmediate518("c000_news_read", "-1",
                                            bean.getNewsId(), bean.getChannel(), "-1", bean.getSubType() + "", hot, "-1");
                                    ApiClient.getInstance().reportUserBehavior(bean.getNewsId(), type, bean.getChannel(),
                                            bean.getSubType(), startTime, System.currentTimeMillis(),
                                            System.currentTimeMillis());
                                }
                            });
                        }
                    }
                    break;
                case 3:
                    //右1图
                    ((TextView) holder.findView(R.id.title_or_descri)).setMaxLines(3);
                    // The image is made visible before the empty check, so a bean with no images
                    // returns with an empty right image showing.
                    holder.findView(R.id.right_image).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams imgLP = (RelativeLayout.LayoutParams)
                            holder.findView(R.id.right_image).getLayoutParams();
                    List<NewsImage> rightImages = bean.getImages();
                    if (rightImages == null || rightImages.size() <= 0) {
                        return;
                    }
                    ImageView rightImg = (ImageView) holder.findView(R.id.right_image);

                    // Hiding uses zero width and INVISIBLE while keeping the image height, so the
                    // row keeps the same height whether or not images are shown.
                    if (hideImages) {
                        imgLP.width = 0;
                        imgLP.height = itemImageHeight;
                        rightImg.setLayoutParams(imgLP);
                        holder.findView(R.id.right_image).setVisibility(View.INVISIBLE);
                    } else {
                        // Loaded with the first image only, at itemWidth × itemImageHeight.
                        imgLP.width = itemWidth;
                        imgLP.height = itemImageHeight;
                        rightImg.setLayoutParams(imgLP);
                        loadImage(rightImages.get(0), rightImg, itemWidth, itemImageHeight);
                    }
                    break;
                case 4:
                    //3小图
                    holder.findView(R.id.images).setVisibility(View.VISIBLE);
                    ((ViewGroup) holder.findView(R.id.images)).removeAllViews();
                    ((TextView) holder.findView(R.id.title_or_descri)).setMaxLines(2);
                    // removeAllViews above stops a recycled row from piling up thumbnails from its
                    // earlier binds. Fewer than three images returns with the container empty, and
                    // more than three are cut to the first three.
                    List<NewsImage> images = bean.getImages();
                    if (images == null || images.size() < 3) {
                        return;
                    }
                    if (images.size() > 3) {
                        images = images.subList(0, 3);
                    }
                    for (int i = 0; i < images.size(); i++) {
                        // The loop index picks the margin, so only the third thumbnail has no
                        // right margin.
                        ImageView imageView = createImageView(itemWidth, itemImageHeight, i);
                        ((ViewGroup) holder.findView(R.id.images)).addView(imageView);
                        // With images hidden, the thumbnails are still added but the whole
                        // container is GONE, so the row collapses to text.
                        if (hideImages) {
                            holder.findView(R.id.images).setVisibility(View.GONE);
                        } else {
                            loadImage(images.get(i), imageView, itemWidth, itemImageHeight);
                        }
                    }
                    break;
                case 6:
                    //大图
                    holder.findView(R.id.flag).setVisibility(View.GONE);
                    // Like buttons appear only in the funny channel, matched without regard to
                    // case.
                    if (bean.getChannel().equalsIgnoreCase("funny")) {
                        bindLikeButtons(holder, bean, position, "c000_like_funny");
                    }
                    ImageView bigImage = (ImageView) holder.findView(R.id.big_image);
                    NewsImage newsImage = bean.getLargeImages().get(0);
                    // Height follows the image's aspect ratio only once the view has been laid
                    // out; on a first bind the width is 0 and the layout's own height is kept.
                    // Example: width 1000 for an 800 × 600 image gives 1000 × 600 / 800 = 750.
                    int width = bigImage.getWidth();
                    if (width > 0) {
                        ViewGroup.LayoutParams params = bigImage.getLayoutParams();
                        int height = width * newsImage.getHeight() / newsImage.getWidth();
                        params.height = height;
                        bigImage.setLayoutParams(params);
                    }
                    ((TextView) holder.findView(R.id.title_or_descri)).setMaxLines(2);
                    ImageLoader.create(activity)
                            .load(newsImage.getBigUrl())
                            .into(bigImage);
                    break;
                case 14:
                    // ijk视频
                    Video video = bean.getVideo();
                    ImageView preImage = (ImageView) holder.findView(R.id.preview_img);
                    NewsVideoPlayer videoPlayer = (NewsVideoPlayer) holder.findView(R.id.video_player);

                    // Without a video the player and preview keep whatever they showed before.
                    // With one, the timer is reset before the new source is set, and the preview
                    // falls back to the placeholder colour after clearing Glide.
                    if (video != null) {
                        videoPlayer.resetPlayTimer();
                        videoPlayer.setDataSource(video.getOrigin());

                        if (bean.getImages().size() > 0) {
                            ImageLoader.create(activity)
                                    .load(bean.getImages().get(0).getBigUrl())
                                    .into(preImage);
                        } else {
                            Glide.clear(preImage);
                            preImage.setImageResource(R.color.normal_image_bg);
                        }
                    }
                    break;
                default:
                    ((TextView) holder.findView(R.id.title_or_descri)).setMaxLines(2);
                    break;
            }
        }
    }

    /**
     * Shows the like and dislike buttons and counts for the bean and wires taps that move its like
     * state between -1 (disliked), 0 (neutral) and 1 (liked). Each tap updates the counts on the
     * bean first, then the server and the button selection, then the labels, and then tells
     * likeListener.
     */
    private void bindLikeButtons(ItemViewHolder holder, final NewsBean bean, final int position, final String action) {
        final ImageView likeBtn = (ImageView) holder.findView(R.id.like_btn);
        final ImageView dislikeBtn = (ImageView) holder.findView(R.id.dislike_btn);
        final TextView likeCount = (TextView) holder.findView(R.id.like_count);
        final TextView dislikeCount = (TextView) holder.findView(R.id.dislike_count);
        // Visibility is set on every call because a recycled row may come from a layout where
        // these views were hidden.
        likeCount.setVisibility(View.VISIBLE);
        dislikeCount.setVisibility(View.VISIBLE);
        likeBtn.setVisibility(View.VISIBLE);
        dislikeBtn.setVisibility(View.VISIBLE);
        //点赞状态
        if (bean.getLikeState() == 1) {
            likeBtn.setSelected(true);
            dislikeBtn.setSelected(false);
        } else if (bean.getLikeState() == -1) {
            likeBtn.setSelected(false);
            dislikeBtn.setSelected(true);
        } else {
            likeBtn.setSelected(false);
            dislikeBtn.setSelected(false);
        }
        likeCount.setText(bean.getLikeNum() + "");
        dislikeCount.setText(bean.getDislikeNum() + "");

        // Tapping like moves the state to 1, or back to 0 when it is already 1. Example: 5 likes,
        // 2 dislikes and state -1 become 6, 1 and state 1. setNewsLike receives true only when a
        // like is taken back.
        holder.findView(R.id.like_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (bean.getLikeState()) {
                    // Switching from dislike to like moves one count from dislikes to likes and
                    // clears the dislike selection.
                    case -1:
                        bean.setLikeNum(bean.getLikeNum() + 1);
                        bean.setDislikeNum(bean.getDislikeNum() - 1);
                        bean.setLikeState(1);
                        ApiClient.getInstance().setNewsLike(bean.getNewsId(), false);
                        likeBtn.setSelected(true);
                        dislikeBtn.setSelected(false);
                        StatisticsManager.getInstance().upload518Basic(action, "-1", "-1", "-1", "-1", "-1", "-1");
                        break;
                    // From neutral only the like count and selection change; the dislike button is
                    // already unselected in this state.
                    case 0:
                        bean.setLikeNum(bean.getLikeNum() + 1);
                        bean.setLikeState(1);
                        ApiClient.getInstance().setNewsLike(bean.getNewsId(), false);
                        likeBtn.setSelected(true);
                        break;
                    // A second like tap takes the like back, down to neutral.
                    case 1:
                        bean.setLikeNum(bean.getLikeNum() - 1);
                        bean.setLikeState(0);
                        ApiClient.getInstance().setNewsLike(bean.getNewsId(), true);
                        likeBtn.setSelected(false);
                        StatisticsManager.getInstance().upload518Basic(action, "-1", "-1", "-1", "-1", "-1", "-1");
                        break;
                }

                likeCount.setText(bean.getLikeNum() + "");
                dislikeCount.setText(bean.getDislikeNum() + "");

                if (likeListener != null) {
                    likeListener.onLike(position);
                }
            }
        });
        // Tapping dislike moves the state to -1, or back to 0 when it is already -1.
        // setNewsFavorite receives true only when a dislike is taken back.
        holder.findView(R.id.dislike_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (bean.getLikeState()) {
                    // A second dislike tap takes the dislike back; the like button is already
                    // unselected in this state.
                    case -1:
                        bean.setDislikeNum(bean.getDislikeNum() - 1);
                        bean.setLikeState(0);
                        ApiClient.getInstance().setNewsFavorite(bean.getNewsId(), true);
                        dislikeBtn.setSelected(false);
                        break;
                    case 0:
                        bean.setDislikeNum(bean.getDislikeNum() + 1);
                        bean.setLikeState(-1);
                        ApiClient.getInstance().setNewsFavorite(bean.getNewsId(), false);
                        dislikeBtn.setSelected(true);

                        break;
                    // Switching from like to dislike moves one count from likes to dislikes and
                    // swaps both selections.
                    case 1:
                        bean.setLikeNum(bean.getLikeNum() - 1);
                        bean.setDislikeNum(bean.getDislikeNum() + 1);
                        bean.setLikeState(-1);
                        ApiClient.getInstance().setNewsFavorite(bean.getNewsId(), false);
                        dislikeBtn.setSelected(true);
                        likeBtn.setSelected(false);
                        break;
                }

                likeCount.setText(bean.getLikeNum() + "");
                dislikeCount.setText(bean.getDislikeNum() + "");

                if (likeListener != null) {
                    likeListener.onDislike(position);
                }
            }
        });
    }

    /**
     * Returns the itemLayouts index for a position. A nonzero type from ItemAdapter wins; a bean
     * with ad info uses its article type directly as the view type.
     */
    @Override
    public int getItemViewType(int position) {
        if (super.getItemViewType(position) != 0) {
            return super.getItemViewType(position);
        }
        NewsBean bean = items.get(position);
        if (bean.getAdModuleInfoBean() != null) {
            return bean.getArticleType();
        }

        List<NewsImage> images = bean.getImages();
        // Fixed mappings: video 2 becomes 14 for "native_encrypt" and 1 otherwise, GIF 3 becomes
        // 2, large image 5 becomes 6, and 22, 21, 23 and 24 become 12, 13, 15 and 16. Any other
        // article type falls through to the image count below.
        switch (bean.getArticleType()) {
            case 2: {
                if (bean.getVideo().getType().equals("native_encrypt")) {
                    //native_encrypt视频
                    return 14;
                }
                //重复利用有图片布局
                return 1;
            }
            case 3: {
                //gif
                return 2;
            }
            case 5: {
                //大图
                return 6;
            }
            case 22: {
                //刷新提示
                return 12;
            }
            case 21: {
                //列表提示
                return 13;
            }
            case 23: {
                //热点头
                return 15;
            }
            case 24: {
                //热点尾
                return 16;
            }
        }
        // By image count: none gives 5, one or two give 3 (right image) and exactly three give 4
        // (three images). Example: four images reach the final return and also get 5.
        if (images == null || images.size() == 0) {
            //无图
            return 5;
        } else if (images.size() > 0 && images.size() < 3) {
            //右1图
            return 3;
        } else if (images.size() == 3) {
            //3小图
            return 4;
        }
        return 5;
    }

    /**
     * Ids equal positions, so an id follows the row slot, not the news item in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets hideImages; true hides thumbnails in right-image and three-image rows from their next
     * bind on.
     */
    @Override
    public void setAutoLoad(boolean autoLoad) {
        hideImages = autoLoad;
    }

    /**
     * Removes the first item with article type 22, the refresh prompt, and returns at once.
     * refreshPosition is reset to -1 only when no such item exists.
     */
    public void removeHotNewsHeader() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getArticleType() == 22) {
                removeItem(i);
                return;
            }
        }
        refreshPosition = -1;
    }

    /**
     * Sets refreshPosition to the first refresh prompt's index. When there is none the old value
     * is kept.
     */
    public void findHotNewsHeader() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getArticleType() == 22) {
                refreshPosition = i;
                break;
            }
        }
    }

    /**
     * Replaces any earlier listener; null turns the prompt tap off.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Removes only the first item whose news id matches and rebinds the list. A null id removes
     * nothing.
     */
    public void removeNewsById(String newsId) {
        for (int i = 0; i < items.size(); i++) {
            // prompt and header items carry no news id
            if (newsId != null && newsId.equals(items.get(i).getNewsId())) {
                items.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Playback stops when a row leaves the window: the video player is stopped and the GIF player
     * is released.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Checks the holder's own view type, the one its views were created for, not the current
        // item's type.
        if (holder.getItemViewType() == 14) {
            NewsVideoPlayer videoPlayer = (NewsVideoPlayer) ((ItemViewHolder) holder).findView(R.id.video_player);
            if (videoPlayer != null) {
                videoPlayer.stopPlayback();
            }
        } else if (holder.getItemViewType() == 2) {
            NewsGifPlayer gifPlayer = (NewsGifPlayer) ((ItemViewHolder) holder).findView(R.id.gif_player);
            gifPlayer.release();
        }
    }

    /**
     * Replaces any earlier listener; null turns both the footer action and its statistic off.
     */
    public void setMoreListener(MoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Receives taps on the refresh prompt row.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Receives taps on the hot news footer row.
     */
    public interface MoreListener {
        void onMoreClick();
    }

    /**
     * Both methods get the bound row position after the bean's like state and counts have changed.
     */
    public interface LikeListener {
        void onLike(int position);

        void onDislike(int position);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks while the taps still update counts
     * and the server.
     */
    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }
}
