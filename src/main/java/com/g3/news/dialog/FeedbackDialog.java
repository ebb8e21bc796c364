/*
 * Shows the negative branch of the rating prompt: a dialog that either opens the feedback screen
 * or closes. Each exit path calls saveShowInterval before closing: the positive and negative
 * buttons and the back key. When the prompt was shown automatically, that call stores a show
 * interval of 3. Each button also passes an event name to the statistics chain, with "1" for an
 * automatic prompt and "2" otherwise. The "is_guide_auto" flag comes from the arguments that
 * GuideDialog passes on.
 */
package com.g3.news.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.g3.news.R;
import com.g3.news.activity.FeedBackActivity;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.Logger;

public class FeedbackDialog extends DialogFragment {

    /**
     * Copied from the arguments on each dialog creation, so it also drives the listeners created
     * with that dialog.
     */
    private boolean autoGuide = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be set before showing, as GuideDialog does; without it this line
        // throws.
        autoGuide = getArguments().getBoolean("is_guide_auto", false);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.feedback_dialog_layout, null);
        layout.findViewById(R.id.guide_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveShowInterval();
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_no02").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        layout.findViewById(R.id.guide_positive).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(in);
                // Must follow startActivity directly to replace the default transition with a
                // slide in from the right.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
                saveShowInterval();
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_yes02").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setView(layout);
        AlertDialog dlg = builder.create();
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-up of back counts, so one press writes once; returning false leaves
                // the normal cancel to the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    saveShowInterval();
                }
                return false;
            }
        });
        // An outside tap would close the dialog without passing through the key listener or
        // buttons, so it is switched off to keep saveShowInterval on every exit.
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    /**
     * Writes nothing for a prompt opened by hand, so only automatic prompts change when the next
     * one appears.
     */
    private void saveShowInterval() {
        if (autoGuide) {
            AppPreferences.getInstance().saveInt("guide_show_interval", 3);
            Logger.logInfo("rateguide", "设置展示间隔：" + 3);
        }
    }
}
