package com.g3.news.activity.locker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.detail.NewsDetailActivity;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.engine.image.ImageLoader;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.WeatherCondition;
import com.g3.news.ui.SlideLayout;
import com.g3.news.util.WeatherIcons;
import com.evrotia.commerce.ad.bean.AdEvent;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.mopub.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏新闻页
 * <p>
 * Weather and city on top, the locker news list with its list ads below, or a single-page ad in
 * place of the list once a batch is used up. LockerPresenter loads the batches; the list reports
 * back how far it has been read.
 */
public class LockerFragment extends Fragment implements LockerContract.View2 {

    private static final int[] ITEM_LAYOUTS = new int[]{
            R.layout.item_locker_news,   // type:0 新闻
            R.layout.item_locker_ad,     // type:1 列表广告
    };

    private LockerPresenter presenter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LockerNewsAdapter adapter;
    private View loadingView;
    private FrameLayout singleAdLayout;
    private ImageView weatherIcon;
    private TextView temperatureText;
    private TextView cityText;
    private SlideLayout slideLayout;
    private View slideContent;

    /**
     * Set by showLoading: the next showNews comes from a start load and replaces the list.
     */
    private boolean reloading = false;

    public static LockerFragment newInstance() {
        return new LockerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new LockerPresenter(this, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_locker, container, false);

        weatherIcon = (ImageView) v.findViewById(R.id.iv_weather);
        temperatureText = (TextView) v.findViewById(R.id.tv_temperature);
        cityText = (TextView) v.findViewById(R.id.tv_city);
        loadingView = v.findViewById(R.id.loading);
        singleAdLayout = (FrameLayout) v.findViewById(R.id.fl_single_ad);
        slideLayout = (SlideLayout) v.findViewById(R.id.slide_unlock);
        slideContent = v.findViewById(R.id.ll_slide_unlock);
        slideLayout.setOnSlideListener(slideListener);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_news);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LockerNewsAdapter(getActivity());
        adapter.setListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible < 0) {
                    return;
                }
                presenter.setCurrentIndex(lastVisible);
                // 滑到最后一条时加载下一批
                if (dy > 0 && lastVisible >= adapter.getItemCount() - 1) {
                    presenter.loadNews(false);
                }
            }
        });

        // The presenter's events update these views, so it listens only while they exist.
        presenter.registerEventBus();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.resume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.pause(getActivity());
    }

    @Override
    public void onDestroyView() {
        presenter.unregisterEventBus();
        super.onDestroyView();
    }

    /**
     * The strip's word and arrow follow the finger to the right; a one-finger slide past half the
     * strip unlocks, anything less puts them back.
     */
    private SlideLayout.SlideListener slideListener = new SlideLayout.SlideListener() {
        @Override
        public void onSlide(float percent) {
            slideContent.setTranslationX(Math.max(0, percent) * slideLayout.getWidth());
        }

        @Override
        public void onSlideEnd(float percent, boolean noSecondary) {
            if (noSecondary && percent > 0.5f) {
                getActivity().finish();
            } else {
                slideContent.setTranslationX(0);
            }
        }
    };

    private ItemAdapter.OnItemClickListener<NewsBean> itemClickListener = new ItemAdapter.OnItemClickListener<NewsBean>() {
        @Override
        public void onItemClick(int position, NewsBean item, List<NewsBean> items) {
            // Ad rows take their clicks through the ad itself.
            if (item.getAdModuleInfoBean() != null) {
                return;
            }
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("NEWS", item);
            intent.putExtra("CHANNEL", NewsChannel.CHANNEL_LOCKER);
            intent.putExtra("FROM", 5);
            // Started through the activity, whose startActivity marks every launch as shown in
            // the locker.
            getActivity().startActivity(intent);
        }
    };

    @Override
    public void showLoading() {
        reloading = true;
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showWeather(WeatherCondition weatherCondition) {
        weatherIcon.setImageResource(WeatherIcons.getSmallIcon(weatherCondition.getWeatherIcon()));
        temperatureText.setText(weatherCondition.getTemperature(AppPreferences.getInstance().getBooleanValue("IS_TEMPERATURE_METRIC")));
    }

    @Override
    public void showMessage(String message) {
        cityText.setText(message);
    }

    @Override
    public void showNews(List<NewsBean> result, int positionStart) {
        hideLoading();
        singleAdLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (reloading) {
            // A start load: the batch replaces the list, which is moved to positionStart, the
            // first item not read yet. The list is copied, as the presenter keeps adding to its own.
            reloading = false;
            adapter.replaceItems(new ArrayList<NewsBean>(result));
            adapter.notifyDataSetChanged();
            layoutManager.scrollToPositionWithOffset(Math.max(0, Math.min(positionStart, result.size() - 1)), 0);
        } else {
            // A further batch, whose items start at positionStart.
            int start = Math.min(positionStart, adapter.getItems().size());
            adapter.getItems().addAll(start, result);
            adapter.notifyItemRangeInserted(start, result.size());
        }
    }

    @Override
    public void showAdAt(AdEvent event, int position) {
        NewsBean adBean = new NewsBean();
        adBean.setAdModuleInfoBean(event);
        int index = Math.min(position, adapter.getItems().size());
        adapter.insertItem(index, adBean);
        adapter.notifyItemInserted(index);
    }

    @Override
    public void hideAd(AdEvent event) {
        List<NewsBean> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAdModuleInfoBean() == event) {
                adapter.removeItem(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * The single-page ad takes the place of the list.
     */
    @Override
    public void showAd(AdEvent event) {
        hideLoading();
        View adView = createAdView(event);
        if (adView != null) {
            singleAdLayout.removeAllViews();
            singleAdLayout.addView(adView);
            singleAdLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Locker ads are MoPub native ads, rendered with the locker ad layouts they were loaded with.
     * Returns null for any other ad.
     */
    private View createAdView(AdEvent ad) {
        if (ad.getAdType() == 2 && ad.getModuleConfig().getShowType() == 3) {
            List<SdkAdSourceAdWrapper> providers = ad.getSdkAdSourceAdInfo().getAdViewList();
            if (providers != null && providers.size() > 0) {
                Object o = providers.get(0).getAdObject();
                if (o instanceof NativeAd) {
                    return AdManager.createMopubAdView(getActivity(), (NativeAd) o, ad);
                }
            }
        }
        return null;
    }

    /**
     * News rows, and list ad rows for the items that carry an ad.
     */
    private class LockerNewsAdapter extends ItemAdapter<NewsBean> {

        LockerNewsAdapter(Activity activity) {
            super(activity, new ArrayList<NewsBean>(), ITEM_LAYOUTS);
        }

        @Override
        public int getItemViewType(int position) {
            int type = super.getItemViewType(position);
            if (type == TYPE_ITEM && items.get(position).getAdModuleInfoBean() != null) {
                return 1;
            }
            return type;
        }

        @Override
        protected void bindItem(ItemViewHolder holder, NewsBean item, int position) {
            if (item.getAdModuleInfoBean() != null) {
                FrameLayout adContainer = holder.findView(R.id.ad_container);
                adContainer.removeAllViews();
                View adView = createAdView(item.getAdModuleInfoBean());
                if (adView != null) {
                    adContainer.addView(adView);
                }
            } else {
                holder.setText2(R.id.tv_title, item.getTitle());
                holder.setText2(R.id.tv_site, item.getSource());
                ImageView imageView = holder.findView(R.id.iv_image);
                if (item.hasImage()) {
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoader.create(activity).load(item.getImages().get(0).getSmallUrl()).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }
}
