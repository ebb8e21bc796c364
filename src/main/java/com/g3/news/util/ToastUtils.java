package com.g3.news.util;

import android.widget.Toast;

import com.g3.news.NewsApplication;

/**
 * Short toasts over the application context. (Only the members the channel screens use; helper
 * B1 writes the fuller class.)
 */
public class ToastUtils {

    public static void show(String message) {
        Toast.makeText(NewsApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(String message) {
        show(message);
    }

    public static void showFailure(String message) {
        show(message);
    }
}
