package com.g3.news.util;

import android.widget.Toast;

import com.g3.news.NewsApplication;

/**
 * Short toasts over the application context, so callers need no context of their own. The
 * screens name their toasts as a tip, message, success or failure; all show the same way.
 */
public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(NewsApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showSuccess(String text) {
        show(text);
    }

    public static void showFailure(String text) {
        show(text);
    }
}
