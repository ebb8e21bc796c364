package com.g3.news.entity.model;

/**
 * One city of the news server's city list (GoNewsHttpService.getCities). Nothing reads its
 * fields.
 */
public class NewsCity {
}
