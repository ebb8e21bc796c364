/*
 * List item carrying any Object payload, which callers must cast back to the type they stored.
 */
package com.g3.news.entity.bean;

public class PayloadItem extends BaseItem {
    private Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
