// Stand-in for MoPub's ViewBinder: which views of a layout take an ad's assets.
package com.mopub.nativeads;

public class ViewBinder {

    private ViewBinder() {
    }

    public static class Builder {

        public Builder(int layoutId) {
        }

        public Builder iconImageId(int viewId) {
            return this;
        }

        public Builder mainImageId(int viewId) {
            return this;
        }

        public Builder titleId(int viewId) {
            return this;
        }

        public Builder textId(int viewId) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
