package com.g3.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.g3.news.AppDriver;
import com.g3.news.data.NewsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The topic page: the news of the topic its "id" extra names, as the feed's topic card opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    @Test
    public void theTopicPageListsTheTopicsNewsAndKeepsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra("id", "301");
        final Activity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final List<String> expected = Arrays.asList("Mars rover finds layered rock in an old lake bed",
                "Election debate: the five questions that mattered");
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.titles(topic.getWindow().getDecorView()).equals(expected);
            }
        }));
        assertEquals("Election debate: the five questions that mattered",
                NewsRepository.getInstance().getNewsById("1007").getTitle());
    }
}
