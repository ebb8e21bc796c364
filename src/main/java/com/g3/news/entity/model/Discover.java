package com.g3.news.entity.model;

/**
 * @description 表示发现页面
 */

public class Discover {

}
