/*
 * Binds news items and ad slots of a desktop feed through ItemAdapter, using layoutIds2 indexed by
 * view type. getItemViewType defers to the superclass when that returns nonzero. Otherwise ad
 * items use their article type, article types 2, 3 and 5 use type 6, and the rest are chosen by
 * image count. bindItem fills text and images per type, binds Facebook, AdMob or commerce ads and
 * reports each impression once per item, then sets the headline and suggestion tag views.
 * resetDesktopTag and removeAfterHeadlineAd change items without redrawing.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsImage;
import com.g3.news.util.DateUtils;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class NewsListAdapter extends ItemAdapter<NewsBean> {


    /**
     * Each entry's index is a view type number: bindItem switches on 3 to 11, with 10 and 11
     * as the AdMob layouts. Reordering entries changes which layout each case binds.
     */
    private static final int[] layoutIds2 = new int[]{
            R.layout.link_item_cover,
            R.layout.link_item_cover,
            R.layout.link_item_cover,
            R.layout.item_desktop_link_small_pic,
            R.layout.item_desktop_link_three_pic,
            R.layout.item_desktop_link_no_pic,
            R.layout.item_desktop_link_big_pic,
            R.layout.item_desktop_ad,
            R.layout.item_desktop_ad,
            R.layout.item_desktop_ad,
            R.layout.item_desktop_native_content_ad, //AdMob
            R.layout.item_desktop_native_app_ad, //AdMob
    };

    public NewsListAdapter(Activity activity, List<NewsBean> items) {
        super(activity, items, layoutIds2);
    }

    @Override
    protected void bindItem(ItemViewHolder holder, NewsBean item, int position) {

        // Each case reads only the fields and images its layout holds; the view type decides this,
        // not the article type.
        switch (holder.getItemViewType()) {
            case 3:
                holder.setText2(R.id.tv_site, item.getSource());
                holder.setText2(R.id.tv_title, item.getTitle());
                holder.setText2(R.id.tv_time, DateUtils.formatRelativeTime(item.getBehotTime(), false));

                // Type 3 is chosen for one or two images, so image 0 exists; only its small URL is
                // shown.
                ImageLoader.create(activity).load(item.getImages().get(0).getSmallUrl())
                        .into((ImageView) holder.findView(R.id.imageView));
                break;
            case 4:
                holder.setText2(R.id.tv_site, item.getSource());
                holder.setText2(R.id.tv_title, item.getTitle());
                holder.setText2(R.id.tv_time, DateUtils.formatRelativeTime(item.getBehotTime(), false));

                int[] viewIds = new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3};
                // Type 4 is chosen only for exactly three images, so indices 0 to 2 exist.
                for (int i = 0; i < 3; i++) {
                    ImageLoader.create(activity).load(item.getImages().get(i).getSmallUrl())
                            .into((ImageView) holder.findView(viewIds[i]));
                }
                break;
            case 5:
                // Type 5 covers no images or more than three, and binds text only.
                holder.setText2(R.id.tv_site, item.getSource());
                holder.setText2(R.id.tv_title, item.getTitle());
                holder.setText2(R.id.tv_time, DateUtils.formatRelativeTime(item.getBehotTime(), false));
                break;
            // Type 6 comes from article types 2, 3 and 5 whatever the image count, and reads
            // image 0 only when there is one.
            case 6:
                ((TextView)holder.findView(R.id.tv_title)).setMaxLines(2);
                holder.setText2(R.id.tv_title, item.getTitle());

                // Clearing the drawable when there is no image keeps a reused holder from showing
                // the previous article's picture.
                if (item.hasImage()) {
                    ImageLoader.create(activity).load(item.getImages().get(0).getBigUrl())
                            .into((ImageView) holder.findView(R.id.imageView));
                } else {
                    ((ImageView) holder.findView(R.id.imageView)).setImageDrawable(null);
                }
                break;
            case 7: // Facebook Native Ad
            case 9:
            case 10: //AdMob content ad
            case 11: //AdMob install ad
                // All ad view types share this branch and the container view; missing ad info
                // hides the container.
                com.evrotia.commerce.ad.bean.AdEvent ame = item.getAdModuleInfoBean();
                if(ame == null) {
                    holder.findView(R.id.container).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.container).setVisibility(View.VISIBLE);
                    // Ad type 2 is bound only when its config's show type is 3, and it uses the
                    // first wrapper of the SDK source list; ad type 0 uses the first entry of the
                    // ad info list.
                    if(ame.getAdType() == 2) {
                        com.evrotia.commerce.ad.bean.AdModuleConfig request = ame.getModuleConfig();
                        if (request.getShowType() == 3) {
                            List<SdkAdSourceAdWrapper> wrappers = ame.getSdkAdSourceAdInfo().getAdViewList();
                            if (wrappers != null && wrappers.size() > 0) {
                                Object obj = wrappers.get(0).getAdObject();
                                // The ad object's runtime class picks the binder; a Facebook
                                // NativeAd is bound only for article type 7, and each AdMob kind
                                // goes to its own view inside the holder.
                                if(obj instanceof NativeAd) {
                                    NativeAd ad = (NativeAd) obj;
                                    if(item.getArticleType() == 7){
                                        AdManager.bindFacebookNativeAdView(ad, holder.findView(R.id.container));
                                    }

                                } else if(obj instanceof NativeContentAd) {
                                    AdManager.bindAdMobContentAd((NativeContentAd) obj, (NativeContentAdView) holder.findView(R.id.nativeContentAdView));
                                } else if(obj instanceof NativeAppInstallAd) {
                                    AdManager.bindAdMobAppInstallAd((NativeAppInstallAd) obj, (NativeAppInstallAdView) holder.findView(R.id.nativeAppInstallAdView));
                                }

                                // isAdShow and setAdShowed report the impression once per item, so
                                // rebinding the same item while scrolling does not upload it
                                // again.
                                if(!item.isAdShow()) {
                                    com.evrotia.commerce.ad.AdClickHandler.uploadSdkAdShow(NewsApplication.getAppContext(), request, wrappers.get(0), "");
                                    item.setAdShowed();
                                }
                            }
                        }
                    } else if(ame.getAdType() == 0) {
                        List<?> commerceList = ame.getAdInfoList();
                        // A null or empty list hides the row and returns early, so the desktop tag
                        // switch below is skipped for it.
                        if (commerceList == null || commerceList.isEmpty()) {
                            holder.findView(R.id.container).setVisibility(View.GONE);
                            return;
                        }
                        // Only the first entry is bound.
                        com.evrotia.commerce.ad.bean.AdInfoBean commerce = (com.evrotia.commerce.ad.bean.AdInfoBean) commerceList.get(0);
                        AdManager.bindCommerceAd(commerce, holder.findView(R.id.container));

                        if (!item.isAdShow()) {
                            com.evrotia.commerce.ad.AdClickHandler.uploadAdShow(NewsApplication.getAppContext(), commerce, "", null);
                            item.setAdShowed();
                        }
                    }
                }
                break;


            default:
                // Types 0 to 2, and any type no case handles, show the title and the full URL of
                // image 0.
                holder.setText2(R.id.tv_title, item.getTitle());

                ImageLoader.create(activity).load(item.getImages().get(0).getUrl())
                        .into((ImageView) holder.findView(R.id.imageView));
                break;
        }


        // -1: no tag, 0: headline tag, 1: suggestion tag
        switch (item.getDesktopTag()) {
            // Values other than -1, 0 and 1 leave both tag views as they were.
            case -1:
                holder.findView(R.id.tv_tag_headline).setVisibility(View.GONE);
                holder.findView(R.id.tv_tag_suggestion).setVisibility(View.GONE);
                break;
            case 0:
                holder.findView(R.id.tv_tag_headline).setVisibility(View.VISIBLE);
                holder.findView(R.id.tv_tag_suggestion).setVisibility(View.GONE);
                break;
            case 1:
                holder.findView(R.id.tv_tag_headline).setVisibility(View.GONE);
                holder.findView(R.id.tv_tag_suggestion).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //如果父类重写了，就直接返回
        if (super.getItemViewType(position) != 0)
            return super.getItemViewType(position);
        else {//否则走本地判断
            NewsBean newsBean = items.get(position);
            //如果是广告模块
            if(newsBean.getAdModuleInfoBean() != null || newsBean.getArticleType() == 7) {
                // Ad items skip the image rules and use their article type directly as the view
                // type.
                return newsBean.getArticleType();
            } else {
                int newsIconType;

                List<NewsImage> list = newsBean.getImages();
                switch (newsBean.getArticleType()) {
                    case 2:
                    case 3:
                    case 5:
                        newsIconType = 6;
                        break;
                    default:
                        // Image counts map as follows: null or none gives 5, one or two gives 3,
                        // exactly three gives 4, and four or more gives 5.
                        newsIconType = list == null || list.size() == 0 ? 5 :
                                list.size() > 0 && list.size() < 3 ? 3 : list.size() == 3 ? 4 :
                                        5;
                        break;
                }

                return newsIconType;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the news id's hash; positions past the end give -1.
        return position < items.size() ? items.get(position).getNewsId().hashCode() : -1;
    }

    /**
     * Only the first item with tag 1 is reset to -1; the loop stops there, and the list is not
     * redrawn here.
     */
    public void resetDesktopTag() {
        for (NewsBean item : items) {
            if (item.getDesktopTag() == 1) {
                item.setDesktopTag(-1);
                break;
            }
        }
    }

    public void removeAfterHeadlineAd() {
        // Removes the item right after the desktop headline ad unless it carries tag 1
        int index = -1;
        // index points just past the first headline ad found.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isDesktopHeadlineAd()) {
                index = i + 1;
                break;
            }
        }

        // A headline ad in the last slot makes index equal to size, so nothing is removed; no
        // redraw is triggered here.
        if (index > -1 && index < items.size() && items.get(index).getDesktopTag() != 1)
            items.remove(index);
    }
}
