/*
 * Shows the last step of the positive path, asking the user to rate the app in the market. "Yes"
 * opens the market page and, for automatic prompts, records that the user has rated. "No" and the
 * back key store a show interval of 1 for automatic prompts, a shorter interval than the 3 that
 * FeedbackDialog and GuideDialog write. Both buttons pass an event name and "1" or "2" to the
 * statistics chain.
 */
package com.g3.news.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.g3.news.R;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.AppUtils;
import com.g3.news.util.Logger;

public class RateDialog extends DialogFragment {

    private boolean autoGuide = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before showing; GuideDialog forwards its own.
        autoGuide = getArguments().getBoolean("is_guide_auto", false);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.rate_dialog_layout, null);
        layout.findViewById(R.id.guide_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no app handles market links, openInMarket only logs the error, yet the rated
                // flag below is still set.
                AppUtils.openInMarket(getActivity());
                if (autoGuide) {
                    // Only automatic prompts record the rating, so a manual prompt leaves the
                    // stored state unchanged.
                    AppPreferences.getInstance().setHasRate(true);
                }
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_yes03").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        layout.findViewById(R.id.guide_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoGuide) {
                    AppPreferences.getInstance().saveInt("guide_show_interval", 1);
                    Logger.logInfo("rateguide", "设置展示间隔：" + 1);
                }
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_no03").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout);
        AlertDialog dlg = builder.create();
        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts to the back key's key-up only, and returns false so the dialog still
                // cancels normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (autoGuide) {
                        AppPreferences.getInstance().saveInt("guide_show_interval", 1);
                        Logger.logInfo("rateguide", "设置展示间隔：" + 1);
                    }
                }
                return false;
            }
        });
        // Keeps outside taps from closing the dialog without the interval being stored.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

}
