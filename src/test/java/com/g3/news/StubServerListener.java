package com.g3.news;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

import newsserver.NewsServer;

/**
 * Starts the stub news server on a free local port before the tests run and points the app at it
 * through the news.server setting, so no test reaches the code's fixed hosts.
 */
public class StubServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        NewsServer server = NewsServer.start(0, new File("stubs/news-server/news.json"));
        System.setProperty("news.server", "http://127.0.0.1:" + server.getPort() + "/");
    }
}
