/*
 * Shows a five-step seek bar as a preference and saves the chosen step as an int under the
 * preference key in the default shared preferences. Its summary shows the matching font-size name
 * from a string array. Binding reads the stored step, sets up the bar and registers this object as
 * its listener. Each progress change is written at once and the summary refreshed, so
 * updateSummary relies on binding having set summaryText.
 */
package com.g3.news.engine.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.g3.news.R;

/**
 * SeekBar preference.
 */
public class SeekBarPreference extends Preference implements
        SeekBar.OnSeekBarChangeListener {

    private TextView summaryText;
    private SeekBar seekBar;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);

        // Without a stored value the bar starts at step 2; any stored value must stay within 0 to
        // 4 to index the font-size names.
        int progress = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getInt(getKey(), 2);

        seekBar = (SeekBar) viewHolder.findViewById(R.id.seek_bar);
        // A max of 4 gives five positions, 0 to 4, and each one is used directly as an index into
        // the font-size names array.
        seekBar.setMax(4);
        seekBar.setProgress(progress);
        // The listener is attached after setProgress, so restoring the stored step does not write
        // it straight back.
        seekBar.setOnSeekBarChangeListener(this);

        summaryText = (TextView) viewHolder.findViewById(android.R.id.summary);
        updateSummary(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putInt(getKey(), progress)
                .apply();

        updateSummary(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * For example, progress 3 selects the fourth entry of the names array.
     */
    void updateSummary(int progress) {
        summaryText.setText(getContext().getResources()
                .getStringArray(R.array.names_font_size)[progress]);
    }

}
