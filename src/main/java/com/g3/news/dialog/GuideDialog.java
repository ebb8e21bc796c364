/*
 * Shows the first step of the rating prompt: a question about enjoying the app, built from install
 * days and the stored read count. "Yes" opens RateDialog and "No" opens FeedbackDialog, each given
 * this dialog's own arguments so the "is_guide_auto" flag reaches the next step. The tapped button
 * leaves the show interval to that next dialog. Only the back key here writes an interval of 3,
 * and only for automatic prompts. Every created dialog and every button tap passes an event name
 * to the statistics chain, with "1" or "2" for automatic or manual.
 */
package com.g3.news.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.g3.news.R;
import com.news.engine.UserInstallManager;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.util.Logger;

public class GuideDialog extends DialogFragment {

    private boolean autoGuide = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are required; the dialog throws without them.
        autoGuide = getArguments().getBoolean("is_guide_auto", false);
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.guide_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout);
        TextView msgView = (TextView) layout.findViewById(R.id.guide_msg);
        TextView posiView = (TextView) layout.findViewById(R.id.guide_positive);
        TextView negaView = (TextView) layout.findViewById(R.id.guide_negative);
        int days = UserInstallManager.getInstance().getInstallDays();
        int readCount = AppPreferences.getInstance().getIntValue("read_count");
        // Picks one of five texts. A zero read count wins over the day count. Otherwise more than
        // one install day selects the "past days" wording and one day or fewer the "today"
        // wording. Ten or more reads wraps the numbers in red font tags. Example: days 3,
        // readCount 12 gives "In the past 3 days,you have read 12 news..." with 3 and 12 in red;
        // readCount 4 on day 1 gives the plain "You have read 4 news today..." text.
        String msg = "";
        if (readCount == 0) {
            msg = "Wish you could have fun in Top News. Do you enjoy Top News?";
        } else if (days > 1) {
            if (readCount >= 10) {
                msg = "In the past <font color='#ff0000'>" + days + "</font> days,you have read <font color='#ff0000'>" + readCount + "</font> news.Do you enjoy Top News in these days?";
            } else {
                msg = "In the past " + days + " days,you have read " + readCount + " news.Do you enjoy Top News in these days?";
            }
        } else {
            if (readCount >= 10) {
                msg = "You have read <font color='#ff0000'>" + readCount + "</font> news today.Are you having a good time in Top News?";
            } else {
                msg = "You have read " + readCount + " news today.Are you having a good time in Top News?";
            }
        }
        // Html.fromHtml turns the font tags into colour spans; texts without tags pass through as
        // plain text.
        msgView.setText(Html.fromHtml(msg));
        posiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog dialog = new RateDialog();
                // Passes on the same Bundle, so RateDialog reads the same "is_guide_auto" value.
                dialog.setArguments(getArguments());
                // The next dialog is shown before this one is dismissed, both through the
                // activity's fragment manager.
                dialog.show(getActivity().getSupportFragmentManager(), "rate");
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_yes01").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        negaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog dialog = new FeedbackDialog();
                dialog.setArguments(getArguments());
                dialog.show(getActivity().getSupportFragmentManager(), "feedback");
                dismiss();
                StatisticsManager.getInstance().createBuilder("c000_rate_no01").createBuilder(autoGuide?"1":"2").isInitialized();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key-up only, so one press writes once; returning false keeps the default cancel
                // on back.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (autoGuide) {
                        AppPreferences.getInstance().saveInt("guide_show_interval", 3);
                        Logger.logInfo("rateguide", "设置展示间隔：" + 3);
                    }
                }
                return false;
            }
        });
        // Outside taps are blocked so the prompt can only end through a button or back, the paths
        // that record what happened.
        dlg.setCanceledOnTouchOutside(false);
        // Runs on every onCreateDialog, including a recreation of the fragment, so each creation
        // passes the "f000_rate" event.
        StatisticsManager.getInstance().createBuilder("f000_rate").createBuilder(autoGuide?"1":"2").isInitialized();
        return dlg;
    }
}
