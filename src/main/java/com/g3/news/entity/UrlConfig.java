package com.g3.news.entity;

public class UrlConfig {

	/**
	 * Fixed base URL ending in "/".
	 */
	public static String getBaseUrl() {
		return "http://content.example/";
	}

}
