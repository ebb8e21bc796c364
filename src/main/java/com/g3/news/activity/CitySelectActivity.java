/*
 * Lists cities for the weather: the located city stored under LOCAL_CITY first, then the results
 * of a name search started from the keyboard's search key. Tapping a city stores it as JSON under
 * CITY_INFO, clears LAST_WEATHER_TIME, returns RESULT_OK and closes the screen. Each search result
 * replaces the previous list but keeps the located city at the top.
 */
package com.g3.news.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.g3.news.R;
import com.g3.news.adapter.CityAdapter;
import com.g3.news.adapter.ItemAdapter;
import com.g3.news.engine.api.ApiClient;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.model.CityInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Picks the weather city: the located city first, then the cities found for a search. The choice
 * is stored as CITY_INFO, which the weather screens and WeatherReceiver read.
 */
public class CitySelectActivity extends BaseActivity implements View.OnClickListener {

    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyLockerFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        findViewById(R.id.iv_back).setOnClickListener(this);

        RecyclerView cityList = (RecyclerView) findViewById(R.id.rv_cities);
        cityList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with just the located city, or with an empty list when none is
        // stored.
        adapter = new CityAdapter(this, localCity());
        adapter.setListener(new ItemAdapter.OnItemClickListener<CityInfo>() {
            @Override
            public void onItemClick(int position, CityInfo city, List<CityInfo> cities) {
                // Stored with Gson, the same way localCity reads LOCAL_CITY back, so both keys
                // hold CityInfo JSON.
                AppPreferences.getInstance().saveString("CITY_INFO", new Gson().toJson(city));
                // The next WeatherReceiver run fetches the weather of the new city.
                AppPreferences.getInstance().saveLong("LAST_WEATHER_TIME", 0L);
                setResult(RESULT_OK);
                finish();
            }
        });
        cityList.setAdapter(adapter);

        ((EditText) findViewById(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds a new list on each call, so the adapter and each search get their own copy; setLocal
     * marks the parsed entry as the located city.
     */
    private List<CityInfo> localCity() {
        List<CityInfo> cities = new ArrayList<>();
        String local = AppPreferences.getInstance().getStringValue("LOCAL_CITY");
        if (local != null) {
            CityInfo city = new Gson().fromJson(local, CityInfo.class);
            city.setLocal();
            cities.add(city);
        }
        return cities;
    }

    private void search(String name) {
        // A query that is empty after trimming sends no request and leaves the list unchanged.
        if (name.isEmpty()) {
            return;
        }
        ApiClient.getInstance().fetchCities(name).subscribe(new Subscriber<List<CityInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The list keeps its current items on failure.
                Toast.makeText(CitySelectActivity.this, "City search failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(List<CityInfo> cities) {
                // The located city is prepended again each time, e.g. one located city and 5
                // results give 6 rows.
                List<CityInfo> items = localCity();
                items.addAll(cities);
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
