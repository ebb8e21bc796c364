/*
 * Builds one card of the recommendation pager: kind 0 shows the host activity's ad, and kinds 1
 * and 2 show the first and second news item. The kind travels in the fragment arguments, is read
 * back in onCreate and chooses the layout in onCreateView. Both branches cast getActivity() to
 * RecommendActivity, so the fragment works only inside that activity. Tapping a news card opens
 * the detail screen, uploads a click statistic and closes the host.
 */
package com.g3.news.activity.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.g3.news.R;
import com.g3.news.activity.BrowserActivity;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.util.DateUtils;
import com.g3.news.util.Logger;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class RecommendPageFragment extends Fragment {

    private int pageIndex;

    public static RecommendPageFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        // The kind is kept in the arguments Bundle, which the platform restores when it re-creates
        // the fragment, and onCreate reads it from there.
        args.putInt("page", pageIndex);
        RecommendPageFragment fragment = new RecommendPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageIndex = getArguments().getInt("page");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView;
        if (pageIndex == 0) {
            rootView = inflater.inflate(R.layout.fragment_recommend_ad, container, false);
            // A null ad leaves the ad layout inflated but unfilled.
            com.evrotia.commerce.ad.bean.AdEvent wrapper = ((RecommendActivity) getActivity()).getAdWrapper();
            if (wrapper != null) {
                // Type 2 ads come from an SDK ad source list. Only its first entry is used, and
                // only when that entry holds a Facebook NativeAd; otherwise the card stays empty.
                if (wrapper.getAdType() == 2) {
                    List<SdkAdSourceAdWrapper> adList = wrapper.getSdkAdSourceAdInfo().getAdViewList();
                    if (adList != null && adList.size() > 0) {
                        Object object = adList.get(0).getAdObject();

                        if (object instanceof NativeAd) {
                            Logger.logInfo("GONews", "Facebook原生广告");

                            // The ad choices button is made visible only for this ad kind and
                            // opens the ad choices page inside BrowserActivity.
                            rootView.findViewById(R.id.ad_choice).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.ad_choice).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), BrowserActivity.class);
                                    intent.putExtra("URL", "https://m.facebook.com/ads/ad_choices");
                                    getContext().startActivity(intent);
                                }
                            });

                            // Title, body, cover image and icon are all copied from the same
                            // NativeAd; the title is shortened by DateUtils.truncateTitle first.
                            NativeAd nativeAd = (NativeAd) object;
                            ((TextView) rootView.findViewById(R.id.ad_title)).setText(DateUtils.truncateTitle(nativeAd.getAdTitle()));
                            ((TextView) rootView.findViewById(R.id.ad_content)).setText(nativeAd.getAdBody());
                            String cover = nativeAd.getAdCoverImage().getUrl();
                            ImageLoader.create(getActivity()).load(cover).into(((ImageView) rootView.findViewById(R.id.ad_banner)));

                            ImageLoader.create(getActivity()).load(nativeAd.getAdIcon().getUrl()).into(((ImageView) rootView.findViewById(R.id.ad_icon)));
                            // The ads library attaches its own click and impression handling to
                            // the registered card view, so no click listener is set on it here.
                            nativeAd.registerViewForInteraction(rootView.findViewById(R.id.card));
                        }
                    }
                } else if (wrapper.getAdType() == 0 && wrapper.getAdInfoList() != null && !wrapper.getAdInfoList().isEmpty()) {
                    // 商业广告
                    com.evrotia.commerce.ad.bean.AdInfoBean item = (com.evrotia.commerce.ad.bean.AdInfoBean) wrapper.getAdInfoList().get(0);
                    // Type 0 ads bind only the first AdInfoBean of the list to the card through
                    // AdManager; any other ad type leaves the card unfilled.
                    AdManager.bindCommerceAd(item, rootView.findViewById(R.id.card));
                }
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_recommend, container, false);
            // Kind 1 maps to list index 0 and kind 2 to index 1, matching the two-item minimum
            // checked in RecommendActivity.
            final NewsBean bean = ((RecommendActivity) getActivity()).sendExitStats(pageIndex-1);
            ((TextView) rootView.findViewById(R.id.tv_title)).setText(bean.getTitle());
            rootView.findViewById(R.id.iv_icon).setVisibility(View.GONE);

            // Without an image the banner keeps what the layout defines; with one, the first
            // image's big URL is center-cropped into it, loaded with the application context.
            if (bean.hasImage()) {
                ImageLoader.create(getActivity().getApplicationContext()).load(bean.getImages().get(0).getBigUrl()).centerCrop().into((ImageView) rootView.findViewById(R.id.iv_banner));
            }

            rootView.findViewById(R.id.card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("NEWS", bean);
                    intent.putExtra("FROM", 4);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    // The statistic records the tapped news id, and finishing the host closes the
                    // pager after the detail screen has been started.
                    StatisticsManager.getInstance().upload468Basic("c000_dailyrecommend_news", bean.getNewsId(), "-1", "-1");
                    getActivity().finish();
                }
            });
        }
        return rootView;
    }
}
