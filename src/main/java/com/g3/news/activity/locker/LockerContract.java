/*
 * Declares the view side of the locker screen, which takes loading state, weather, news lists, ad
 * events and messages to display.
 */
package com.g3.news.activity.locker;

import com.g3.news.entity.model.NewsBean;
import com.g3.news.entity.model.WeatherCondition;

import java.util.List;

public class LockerContract {

    interface View2 {
        void showLoading();

        void showWeather(WeatherCondition weatherCondition);

        void showAd(com.evrotia.commerce.ad.bean.AdEvent event);

        /**
         * Unlike showAd, this places the ad event at a given list position.
         */
        void showAdAt(com.evrotia.commerce.ad.bean.AdEvent event, int position);

        void showMessage(String message);

        void hideLoading();

        /**
         * positionStart is where the supplied news items begin within the displayed list.
         */
        void showNews(List<NewsBean> result, int positionStart);

        void hideAd(com.evrotia.commerce.ad.bean.AdEvent event);
    }
}
