/*
 * Mutable holder for one news item: a label, a summary, a URL and three ints (count, position,
 * length), each set and read through plain accessors with no checks, so null strings and negative
 * numbers are kept as given.
 */
package com.g3.news.entity.info;

public class NewsItemInfo {

    private String label;
    private String summary;
    /**
     * Ints start at 0 and strings at null until a setter runs.
     */
    private int count;
    private String url;
    private int position;
    private int length;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
