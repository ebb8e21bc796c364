/*
 * Shares one transformer that subscribes an Observable on the IO scheduler and delivers results on
 * the Android main thread; getTransformer hands out that same instance for any element type
 * through an unchecked cast.
 */
package com.g3.news.util;

import rx.Observable;

public class RxSchedulers {

    private static Observable.Transformer transformer = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable)observable).subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    };

    @SuppressWarnings("unchecked")
    public static <T>Observable.Transformer<T, T> getTransformer() {
        return (Observable.Transformer<T, T>) transformer;
    }
}
