/*
 * List item that adds an int count, written through setCount, to the inherited fields.
 */
package com.g3.news.entity.bean;

public class CountItem extends BaseItem {
    private int count;

    public void setCount(int count) {
        this.count = count;
    }
}
