/*
 * Asks the reader to pick favourite news topics from a six-tile grid, then opens MainActivity.
 * Tapping a tile flips its checked flag in researchItems and redraws the grid. The enter button
 * reports the checked names, stores the checked channel ids and moves those channels near the
 * front of the channel order; the skip button only records the skip. onCreate marks the screen as
 * shown in AppPreferences, and back presses are swallowed, so enter and skip are the only ways
 * out.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.adapter.UserPreferenceAdapter;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.model.NewsChannel;
import com.g3.news.entity.model.UserResearchBean;
import com.g3.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class UserResearchActivity extends BaseActivity {

    private ImageView skipButton;
    private BaseAdapter adapter;
    private GridView preferenceGrid;
    private List<UserResearchBean> researchItems;
    private TextView enterButton;
    /**
     * Shared by the skip and enter buttons; taps flagged by isFastClick are dropped before either
     * case runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btnEnter:
                    // goToMain calls finish(), but this method keeps running, so the report and
                    // both saves below still happen after MainActivity is started.
                    goToMain();
                    StatisticsManager.getInstance().upload468Simple("c000_favorite_enter");
                    reportFavoriteTypes();
                    saveResearchResult();
                    saveChannelOrder();
                    break;
                case R.id.skip:
                    goToMain();
                    StatisticsManager.getInstance().upload468Simple("c000_favorite_close");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_research);
        bindViews();
        initItems();

        // Written on every creation, before the reader makes any choice.
        AppPreferences.getInstance().saveBoolean("show_user_research", true);
        StatisticsManager.getInstance().upload468Simple("f000_favorite");
    }

    private void bindViews() {
        skipButton = (ImageView) findViewById(R.id.skip);
        preferenceGrid = (GridView) findViewById(R.id.gd_preference);
        enterButton = (TextView) findViewById(R.id.btnEnter);

        skipButton.setOnClickListener(clickListener);
        enterButton.setOnClickListener(clickListener);
    }

    private void initItems() {
        researchItems = new ArrayList<>();
        // Only Sports is created checked; the others start unchecked until tapped.
        researchItems.add(new UserResearchBean("Sports", 7, R.drawable.research_icon_sport, true));
        researchItems.add(new UserResearchBean("Tech", 11, R.drawable.research_icon_tech, false));
        researchItems.add(new UserResearchBean("Politics", 8, R.drawable.research_icon_politics, false));
        researchItems.add(new UserResearchBean("Travel", 18, R.drawable.research_icon_travel, false));
        researchItems.add(new UserResearchBean("Entertainment", 5, R.drawable.research_icon_entertain, false));
        researchItems.add(new UserResearchBean("Food", 13, R.drawable.research_icon_food, false));

        adapter = new UserPreferenceAdapter(researchItems, this);
        preferenceGrid.setAdapter(adapter);
        preferenceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserResearchBean bean = researchItems.get(position);
                // Toggling changes the shared bean itself, so saveResearchResult, saveChannelOrder
                // and reportFavoriteTypes later read this same state.
                bean.setChecked(!bean.isChecked());
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        return;
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
        finish();
    }

    /**
     * Builds a comma-separated list of checked channel ids and drops the trailing comma. For
     * example, Sports (7) and Food (13) checked gives "7,13"; with nothing checked an empty string
     * is saved.
     */
    private void saveResearchResult() {
        StringBuffer stringBuffer = new StringBuffer();
        for (UserResearchBean item : researchItems) {
            if (item.isChecked()) {
                stringBuffer.append(item.getChannelId()).append(",");
            }
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        AppPreferences.getInstance().saveString("user_research_result", stringBuffer.toString());
    }

    /*
    * move the checked channels right behind the first three channels
    * */
    private void saveChannelOrder() {
        // Positions 0 to 2 of the ordered list keep their numbers, and each later channel at index
        // i gets researchItems.size() + i, that is 6 + i, which leaves order numbers 3 to 8 free.
        // The second loop gives the checked topic at grid index i the number 3 + i. For example, a
        // checked Tech (index 1, channel 11) becomes 4, while the channel at ordered index 3
        // becomes 9.
        if (researchItems.size() == 0) {
            return;
        }
        List<NewsChannel> channels = NewsRepository.getInstance().getChannelsOrdered(true);
        if (channels.size() == 0) return;

        for (int i = 0; i < channels.size(); i++) {
            if (i > 2) {
                channels.get(i).setOrderNumber(researchItems.size() + i);
                NewsRepository.getInstance().saveChannel(channels.get(i));
            }
        }

        // Checked topics are matched by channel id against every channel from getChannels; a
        // channel already renumbered by the first loop is saved again with 3 + i.
        List<NewsChannel> allChannels = NewsRepository.getInstance().getChannels();
        for (int i = 0; i < researchItems.size(); i++) {
            if (researchItems.get(i).isChecked()) {
                for (NewsChannel channel : allChannels) {
                    if (channel.getChannelId() == (researchItems.get(i).getChannelId())) {
                        channel.setOrderNumber(3 + i);
                        NewsRepository.getInstance().saveChannel(channel);
                    }
                }
            }
        }
    }

    /**
     * Reports the checked names, for example "Sports,Food"; with nothing checked the buffer stays
     * empty and no upload is made.
     */
    private void reportFavoriteTypes() {
        StringBuffer stringBuffer = new StringBuffer();
        for (UserResearchBean item : researchItems) {
            if (item.isChecked()) {
                stringBuffer.append(item.getChannelName()).append(",");
            }
        }

        if (stringBuffer.length() > 1) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
            StatisticsManager.getInstance().upload518Basic(
                    "c000_favorite_type", stringBuffer.toString(), "-1", "-1", "-1", "-1", "-1");
        }
    }
}
