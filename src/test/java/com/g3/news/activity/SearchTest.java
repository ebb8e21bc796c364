/*
 * Drives SearchActivity through its EditText and the keyboard's search action. Results are read
 * back as the TextViews with the title id inside the results list. One test opens search from the
 * main screen once the repository holds five hot words, checks their order, taps one, then types a
 * second keyword. Another scrolls to the end of a long result list to load its next page. The last
 * searches for words with no match and checks the browser intent built from them.
 */
package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.data.NewsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Search, from the main screen's search button: hot words, results from the server, more pages,
 * and the web search when nothing is found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void theSearchButtonOpensHotWordsAndATypedKeywordShowsTheServersResults() throws Exception {
        MainActivity main = AppDriver.startToMain();
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The hot words come from a server call started with the main screen. Waiting for
                // all five here keeps the search screen from opening on an empty list.
                return NewsRepository.getInstance().getHotWords().size() == 5;
            }
        }));
        main.findViewById(R.id.search).performClick();
        SearchActivity search = AppDriver.next(SearchActivity.class);
        // Lets the hot word views lay out before they are read.
        AppDriver.idle(300);
        List<String> hotWords = new ArrayList<>();
        for (TextView view : AppDriver.texts(search.findViewById(R.id.hotSearchView), null)) {
            // Only views with the hot word id count, kept in layout order, so other texts in the
            // view are ignored.
            if (view.getId() == R.id.hot_word_text) {
                hotWords.add(view.getText().toString());
            }
        }
        assertEquals(Arrays.asList("City marathon", "Mars rover", "Street food", "Election debate", "Night train"), hotWords);
        // Tapping a hot word runs the same search as typing it.
        AppDriver.clickText(search.findViewById(R.id.hotSearchView), "Night train");
        assertTrue(showsResults(search, Arrays.asList("Ten photos from the night train across the mountains")));

        // A new keyword must replace the earlier results, because showsResults demands exact
        // equality.
        search("cup final", search);
        assertTrue(showsResults(search, Arrays.asList("Local team wins the cup final on penalties",
                "Highlights: the cup final in two minutes")));
    }

    @Test
    public void theResultsPageOnAtTheirEnd() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // "the" is in 14 titles: the server's first page holds 10.
        search("the", search);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.main_lv_search_results);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any row at all means the first page has arrived.
                return results(search).size() > 0;
            }
        }));
        assertEquals("Watch: a street band plays the whole station awake", results(search).get(0));
        // Scrolling to the last of the ten rows asks for the next page, which with 14 matches adds
        // four.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 10;
            }
        }));
        // A plain jump to the end binds the added rows to views, since results reads on-screen
        // TextViews rather than the adapter.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppDriver.idle(200);
        assertTrue(results(search).contains("How the city counts its trees from space"));
    }

    @Test
    public void nothingFoundOffersTheWebSearchForTheTypedWords() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search("moon cheese", search);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isShown also needs every parent visible, so this waits until the empty state is
                // actually displayed.
                return search.findViewById(R.id.emptyView).isShown();
            }
        }));
        search.findViewById(R.id.webSearch).performClick();
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        // The space in the typed words is encoded as %20 in the query.
        assertEquals("https://www.google.com/search?q=moon%20cheese", web.getStringExtra("URL"));
    }

    private static void search(String keyword, Activity search) {
        EditText input = (EditText) search.findViewById(R.id.search_et_input);
        input.setText(keyword);
        // Simulates the keyboard's search key on the field.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Polls until the on-screen titles equal the expected ones in the same order.
     */
    private static boolean showsResults(final Activity search, final List<String> titles) throws Exception {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results(search).equals(titles);
            }
        });
    }

    /** The result titles on screen, without the keyword's highlight. */
    private static List<String> results(Activity search) {
        List<String> titles = new ArrayList<>();
        for (TextView view : AppDriver.texts(search.findViewById(R.id.main_lv_search_results), null)) {
            // Rows hold other texts besides the title, so only views with the title id are read.
            if (view.getId() == R.id.title) {
                titles.add(view.getText().toString());
            }
        }
        return titles;
    }
}
