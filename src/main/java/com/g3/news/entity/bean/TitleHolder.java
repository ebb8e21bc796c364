/*
 * Exposes a private title through getTitle; nothing in this class assigns it.
 */
package com.g3.news.entity.bean;

public class TitleHolder {
    
    private String title;

    public String getTitle() {
        return title;
    }
}
