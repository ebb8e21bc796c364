package com.g3.news.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.g3.news.R;
import com.g3.news.activity.NewsReportActivity;
import com.g3.news.entity.model.NewsBean;

/**
 * The menu of one news item in a list: reporting the item. The report screen gets the list's
 * pager type, channel and the item's position, so the list can find the item afterwards.
 */
public class NewsMenuDialog extends DialogFragment {

    /**
     * @param category the item's kind; the menu is the same for every kind
     */
    public static NewsMenuDialog newInstance(int channelId, int position, int pagerType, String channelName,
                                             NewsBean news, int category) {
        Bundle args = new Bundle();
        args.putInt("channel_id", channelId);
        args.putInt("position", position);
        args.putInt("pager_type", pagerType);
        args.putString("channel_name", channelName);
        args.putParcelable("news", news);
        NewsMenuDialog dialog = new NewsMenuDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setItems(new CharSequence[]{getString(R.string.report)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openReport();
                    }
                })
                .create();
    }

    private void openReport() {
        Bundle args = getArguments();
        NewsBean news = args.getParcelable("news");
        Intent intent = new Intent(getActivity(), NewsReportActivity.class);
        intent.putExtra("report_news_id", news.getNewsId());
        intent.putExtra("position", args.getInt("position"));
        intent.putExtra("channel_name", args.getString("channel_name"));
        intent.putExtra("pager_type", args.getInt("pager_type"));
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }
}
