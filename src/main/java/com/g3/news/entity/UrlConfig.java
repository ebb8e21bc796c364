package com.g3.news.entity;

import okhttp3.HttpUrl;

public class UrlConfig {

	/**
	 * Fixed base URL ending in "/".
	 */
	public static String getBaseUrl() {
		return "http://content.example/";
	}

	/**
	 * The news server: the system property "news.server" when it is set, else the base URL.
	 */
	public static HttpUrl getServer() {
		return HttpUrl.get(System.getProperty("news.server", getBaseUrl()));
	}

	/**
	 * Every fixed host the code names ends in ".example"; the one news server answers for all of
	 * them, so a URL on such a host is pointed at it.
	 */
	public static HttpUrl toServer(HttpUrl url) {
		if (!url.host().endsWith(".example")) {
			return url;
		}
		HttpUrl server = getServer();
		return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
	}

}
