/*
 * Empty class with no fields or methods.
 */
package com.g3.news.entity.bean;

public class ViewState {
}
