/*
 * Saves three channels whose third value is 1, 0 and -1. Two of them count as subscribed, and the
 * unsubscribed list starts with the one at -1. The channel string joins each name and value with a
 * colon and the entries with '#'.
 */
package com.g3.news.data;

import static org.junit.Assert.assertEquals;

import com.g3.news.entity.model.NewsChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {

    @Test
    public void subscribedChannelsAreSentInTheirOrder() {
        NewsRepository repository = NewsRepository.getInstance();
        repository.saveChannel(new NewsChannel(1, "World", 1));
        repository.saveChannel(new NewsChannel(2, "For You", 0));
        repository.saveChannel(new NewsChannel(3, "Sports", -1));

        assertEquals(2, repository.getChannelsOrdered(true).size());
        assertEquals("Sports", repository.getChannelsOrdered(false).get(0).getName());
        // World was saved first but comes second, so the string follows the value and not the save
        // order.
        assertEquals("For You:0#World:1", repository.buildChannelString());
    }
}
