/*
 * Builds and shows alert dialogs for confirm, terms and retry prompts, plus a loading dialog the
 * user cannot cancel. Each method returns the shown Dialog so the caller can dismiss it later. The
 * three alert kinds share show(), which wires the buttons and the cancel path to one
 * DialogListener.
 */
package com.g3.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.g3.news.R;

/**
 * The privacy and data screens' dialogs.
 */
public class DialogUtil {

    /**
     * A positive button reports onDialogConfirm (with the button) and onDialogPositive, a negative
     * one onDialogCancel and onDialogNegative; a dialog closed without a button (back key, a touch
     * outside) reports onDialogDismiss. Listeners implement the ones they need.
     */
    public interface DialogListener {

        /**
         * The only method without a default, so every listener must implement it.
         */
        void onDialogConfirm(View view);

        default void onDialogCancel() {
        }

        default void onDialogDismiss() {
        }

        default void onDialogPositive() {
        }

        default void onDialogNegative() {
        }
    }

    public static Dialog showConfirmDialog(Activity activity, String title, String content, String yes,
                                           String no, DialogListener listener) {
        return show(new AlertDialog.Builder(activity).setTitle(title).setMessage(content), yes, no, listener);
    }

    /**
     * The terms to agree to, with an agree button only.
     */
    public static Dialog showTermsDialog(Activity activity, DialogListener listener, String content) {
        // Passing null for the negative text leaves the terms dialog with a single button.
        return show(new AlertDialog.Builder(activity).setTitle(R.string.dialog_terms_title).setMessage(content),
                activity.getString(R.string.dialog_terms_agree), null, listener);
    }

    public static Dialog showRetryDialog(Activity activity, DialogListener listener) {
        return show(new AlertDialog.Builder(activity).setMessage(R.string.dialog_retry_content),
                activity.getString(R.string.retry), activity.getString(R.string.cancel), listener);
    }

    /**
     * Stays until the caller dismisses it.
     */
    public static Dialog showLoadingDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        // With cancelable false, the back key does not close the loading dialog.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static Dialog show(AlertDialog.Builder builder, String yes, String no, final DialogListener listener) {
        builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the positive button's id, so getButton returns that button's view.
                // onDialogConfirm always runs before onDialogPositive.
                listener.onDialogConfirm(((AlertDialog) dialog).getButton(which));
                listener.onDialogPositive();
            }
        });
        // With no negative text there is no negative button, so onDialogCancel and
        // onDialogNegative can never fire.
        if (no != null) {
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDialogCancel();
                    listener.onDialogNegative();
                }
            });
        }
        // Cancel covers the back key and a touch outside; a button click closes the dialog without
        // calling this. The listener is used without a null check, so it must be non-null.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onDialogDismiss();
            }
        });
        // show() on the builder creates the dialog, displays it and returns it.
        return builder.show();
    }
}
