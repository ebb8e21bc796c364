/*
 * Holds one selection flag, false until setSelected changes it.
 */
package com.g3.news.entity.bean;

public class SelectableItem {
    private boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
