/*
 * Declares one private boolean, enabled, that starts as true.
 */
package com.g3.news.entity.bean;

public class SwitchHolder {
    private boolean enabled = true;
}
