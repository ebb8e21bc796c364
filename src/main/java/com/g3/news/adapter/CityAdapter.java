/*
 * Binds each CityInfo into the item_city layout as "EnglishName, areaID", for example "London,
 * ENG". The row shows the location icon for the local city and the "more" icon for other cities.
 */
package com.g3.news.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.g3.news.R;
import com.g3.news.entity.model.CityInfo;

import java.util.List;

public class CityAdapter extends ItemAdapter<CityInfo> {

    public CityAdapter(Activity activity, List<CityInfo> items) {
        // There is only one layout, so view type TYPE_ITEM (0) uses layoutIds[0].
        super(activity, items, new int[]{R.layout.item_city});
    }

    @Override
    protected void bindItem(ItemViewHolder holder, CityInfo cityInfo, int position) {
        holder.setText2(R.id.tv_city, cityInfo.getEnglishName() + ", " + cityInfo.getAdministrativeArea()
                .getID());
        ImageView iv = holder.findView(R.id.iv_right);
        iv.setImageResource(cityInfo.isLocal()?R.drawable.ic_weather_setting_location:R.drawable.ic_weathersetting_more);
    }
}
