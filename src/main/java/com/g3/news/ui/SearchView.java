/*
 * Provides a search field with a clear button and a list of word suggestions below it. Typing runs
 * SearchTextWatcher, which shows or hides the clear button and the list, tells the listener and
 * refills the shared hotWords list from NewsRepository through updateTips. Picking a suggestion or
 * pressing the keyboard's search action calls submitSearch, which reports the field's text to the
 * listener and hides the keyboard. The adapter reads the same hotWords list this class clears and
 * fills.
 */
package com.g3.news.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.news.R;
import com.g3.news.adapter.HotWordAdapter;
import com.g3.news.data.NewsRepository;
import com.g3.news.entity.model.HotWord;
import com.g3.news.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener {

    private Context context;

    private HotWordAdapter hotWordAdapter;
    /**
     * This same list object is handed to the adapter, so clearing or filling it changes what the
     * suggestion list holds.
     */
    private ArrayList<HotWord> hotWords = new ArrayList<HotWord>();
    private SearchListener listener;

    private EditText searchEditText;
    private ImageView deleteButton;
    private ListView tipsListView;

    // 搜索框为空时展示热词提示
    private boolean showHotWordsForEmptyText = false;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflates into this view itself so findViews can find the children directly; both must
        // run before setupAdapter, which needs tipsListView.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        findViews();

        setupAdapter();
    }

    int getLayoutId() {
        return R.layout.layout_search_view;
    }

    // 设置搜索框为空时展示热词提示
    public void setShowHotWordsForEmptyText(boolean show) {
        showHotWordsForEmptyText = show;
    }

    public void setSearchViewListener(SearchListener listener) {
        this.listener = listener;
    }

    private void setupAdapter() {
        hotWordAdapter = new HotWordAdapter(context, hotWords);
        tipsListView.setAdapter(hotWordAdapter);
    }

    private void findViews() {
        searchEditText = (EditText) findViewById(R.id.search_et_input);
        deleteButton = (ImageView) findViewById(R.id.search_iv_delete);
        tipsListView = (ListView) findViewById(R.id.search_lv_tips);

        tipsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotWord hotWord = (HotWord) tipsListView.getAdapter().getItem(position);
                String line = hotWord.getWord();
                // setText runs the watcher at once, which makes the list visible again, so hiding
                // it has to come after this call.
                searchEditText.setText(line);
                searchEditText.setSelection(line.length());
                tipsListView.setVisibility(View.GONE);
                submitSearch(line);
            }
        });
        deleteButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = searchEditText.getText().toString();
                // Only the search action with non-blank text submits, yet returning true marks
                // every editor action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !DateUtils.isBlank(content)) {
                    tipsListView.setVisibility(View.GONE);
                    submitSearch(content);
                }
                return true;
            }
        });
    }

    private void submitSearch(String line) {
        if (listener != null) {
            // Reports the field's current text, not the argument; in both callers the two are
            // equal at this point.
            listener.onSearch(searchEditText.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard if it is open; does nothing when it is already hidden.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_et_input:
                // Tapping the field shows the suggestion list again without refreshing its
                // contents.
                tipsListView.setVisibility(View.VISIBLE);
                break;
            case R.id.search_iv_delete:
                searchEditText.setText("");
                deleteButton.setVisibility(View.GONE);
                listener.onClear();
                break;
            default:
                break;
        }
    }

    public void setAutoCompleteVisibity(int visible) {
        tipsListView.setVisibility(visible);
    }

    public void setSearchText(String text) {
        searchEditText.setText(text);
        // setText has just run the watcher, which may have refilled the list; clearing afterwards
        // leaves no suggestions for text set from code.
        hotWords.clear();
        hotWordAdapter.notifyDataSetChanged();
    }

    private void updateTips(String text) {
        hotWords.clear();
        List<HotWord> hotWordList = null;
        // An empty field shows the repository's first three hot words, otherwise its matches for
        // the text; a null or empty result leaves the list cleared.
        if (text.equals("")) {
            hotWordList = NewsRepository.getInstance().getHotWords().subList(0, 3);
        } else {
            hotWordList = NewsRepository.getInstance().searchHotWords(text);
        }
        if(hotWordList != null && hotWordList.size() > 0) {
            hotWords.addAll(hotWordList);
        }
        hotWordAdapter.setKeyword(searchEditText.getText().toString());
        tipsListView.setVisibility(View.VISIBLE);
    }

    public String getSearchText() {
        return searchEditText.getText().toString();
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including the setText calls made by this class itself.
            if ("".equals(s.toString()) && !showHotWordsForEmptyText) {
                hotWords.clear();
                hotWordAdapter.notifyDataSetChanged();
                deleteButton.setVisibility(View.GONE);
                tipsListView.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                tipsListView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onTextChanged2(s + "");
                }
                updateTips(s + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Callbacks for a submitted search, for each text change that does not hide the list, and for
     * the clear button.
     */
    public interface SearchListener {
        void onSearch(String keyWord);

        void onTextChanged2(String keyWord);

        void onClear();
    }
}
