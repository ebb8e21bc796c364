/*
 * Abstract base for list items, holding an int type that subclasses can set directly and a
 * position, both 0 by default.
 */
package com.g3.news.entity.bean;

public abstract class BaseItem {
    protected int type;
    private int position;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
