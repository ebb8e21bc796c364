/*
 * Builds the settings screen. The activity shows a back button and places SettingsFragment in its
 * container; the fragment loads the preference list from XML and attaches change listeners. Most
 * listeners save a flag marking that the user changed the setting, upload a statistics event when
 * a feature is switched off, and return true so the new value is stored. Night and day start times
 * are each kept as one int, hours*100+minutes, and they drive the automatic day/night alarms. The
 * fragment sets listStyleChanged on its host, and finish() turns that flag into a result for the
 * caller.
 */
package com.g3.news.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.AlignmentSpan;
import android.view.View;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.service.FloatingService;
import com.g3.news.engine.statistics.StatisticsManager;
import com.g3.news.entity.AppPreferences;
import com.g3.news.entity.bean.SwitchHolder;
import com.g3.news.util.ClockUtils;
import com.g3.news.util.DayNightAlarms;
import com.g3.news.util.FileUtils;
import com.g3.news.util.Logger;

import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-private so the nested fragment can set it when the list style changes. finish()
     * reads it.
     */
    boolean listStyleChanged = false;

    /**
     * Starts with request code 2. The caller receives result code 20 only if the list style was
     * changed during this visit.
     */
    public static void start2(Activity act) {
        Intent intent = new Intent(act, SettingsActivity.class);
        act.startActivityForResult(intent, 2);
        act.overridePendingTransition(R.anim.in_from_right, R.anim.keep_original_state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.back).setOnClickListener(this);

        // replace swaps whatever is in the container for a new fragment, including after the
        // activity is recreated.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, new SettingsFragment())
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() to reach the caller. Without a style change
        // none is set, and the caller gets the default cancelled result.
        if (listStyleChanged) {
            setResult(20, new Intent(getApplicationContext(), MainActivity.class));
        }
        super.finish();
        overridePendingTransition(R.anim.keep_original_state, R.anim.out_to_right);
    }

    @Override
    protected int getFinalPageType() {
        return 4;
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        /**
         * timeKeys, defaultTimes and timeTitles are parallel arrays: index 0 is night, index 1 is
         * day. Defaults use the hhmm form, so 2200 is 22:00 and 600 is 06:00.
         */
        private static final int[] timeKeys = {R.string.key_night_start_time, R.string.key_day_start_time};
        private static final int[] defaultTimes = {2200, 600};
        private static final int[] timeTitles = {R.string.name_night_start_time, R.string.name_day_start_time};

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.preferences);

            getPreferenceManager().findPreference(getString(R.string.key_daily_recommendation)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A switch preference delivers a Boolean, unboxed here. The event is sent only
                    // when the switch is turned off, but the user-change flag is saved either way.
                    if (!(boolean) o) {
                        StatisticsManager.getInstance().upload468Basic("t000_dailyrecommend_close", "-1", "-1", "-1");
                    }
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.saveBoolean("RECONFIG_BY_USER_RECOMMEND", true);
                    return true;
                }
            });

            getPreferenceManager().findPreference(getString(R.string.key_news_suspension)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    if ((boolean) o) {
                        // Usage access is checked only on Android N or later, or when the release
                        // string is exactly "6.0.1". The dialog does not block, so the service
                        // below starts at once even while the dialog is open.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || Build.VERSION.RELEASE.equals("6.0.1")) {
                            if (!hasUsageAccess(getActivity())) {
                                new android.support.v7.app.AlertDialog.Builder(getActivity())
                                        .setTitle("Enable")
                                        .setMessage("Open the system permission to get news easily.")
                                        .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                                startActivity(intent);
                                                // Opens the system usage-access screen, then
                                                // launches GuideSettingsActivity on top 500 ms later
                                                // with no transition animation.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Intent intent2 = new Intent(getActivity(), GuideSettingsActivity.class);
                                                        startActivity(intent2);
                                                        getActivity().overridePendingTransition(0, 0);
                                                    }
                                                }, 500);

                                            }
                                        })
                                        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                                // Resets both the stored value and the switch
                                                // widget, because returning true from this listener
                                                // already saved the value true. The service that was
                                                // just started is then stopped.
                                                sharedPreferences.edit().putBoolean(getString(R.string.key_news_suspension), false).apply();
                                                ((TwoStatePreference) findPreference(getString(R.string.key_news_suspension))).setChecked(false);
                                                getActivity().stopService(new Intent(getActivity(), FloatingService.class));
                                            }
                                        })
                                        .show();
                            }
                        }
                        getActivity().startService(new Intent(getActivity(), FloatingService.class));
                    } else {
                        getActivity().stopService(new Intent(getActivity(), FloatingService.class));
                    }
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    // Saves under the same key that the locker switch below uses.
                    appPreferences.saveBoolean("RECONFIG_BY_USER_LOCKER", true);
                    return true;
                }
            });

            setFontSizeSummary();

            getPreferenceManager().findPreference(getString(R.string.key_auto_night_mode)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // parseBoolean on the string form accepts the Boolean delivered by the switch.
                    boolean auto = Boolean.parseBoolean(o.toString());
                    if (auto) {
                        applyNightMode();
                    } else {
                        // Turning the switch off only cancels the alarms; the current day or night
                        // mode stays as it is.
                        DayNightAlarms.cancelDayNightAlarm(getActivity());
                    }
                    return true;
                }
            });

            // Splits the stored hhmm int for display: 2230 gives hours 22 and minutes 30, shown as
            // "22:30".
            int nightTime = getSavedTime(0);
            setTimeSummary(0, nightTime / 100, nightTime % 100);

            int dayTime = getSavedTime(1);
            setTimeSummary(1, dayTime / 100, dayTime % 100);
            getPreferenceManager().findPreference(getString(R.string.key_locker)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.saveBoolean("RECONFIG_BY_USER_LOCKER", true);
                    if (((boolean) o) == false) {
                        StatisticsManager.getInstance()
                                .upload468WithSecond("t000_newslocker_close", "-1", "2");
                    }

                    return true;
                }
            });
            getPreferenceManager().findPreference(getString(R.string.key_netcheck)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    AppPreferences appPreferences = AppPreferences.getInstance();
                    appPreferences.saveBoolean("netcheck_setting_byuser", true);
                    if ((boolean) o == false) {
                        StatisticsManager.getInstance()
                                .upload468Simple("t000_netcheck_close");
                    }
                    return true;
                }
            });

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // A list preference stores its value as a string, so it is parsed here with "0" as the
            // default. A value that is not a number would throw NumberFormatException.
            int savedStyle = Integer.parseInt(sharedPreferences.getString(getString(R.string.key_list_style), "0"));
            setListStyleSummary(savedStyle);
            getPreferenceManager().findPreference(getString(R.string.key_list_style)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    ((SettingsActivity) getActivity()).listStyleChanged = true;
                    setListStyleSummary(Integer.parseInt(o.toString()));
                    return true;
                }
            });

            // Measures the Glide photo cache folder while building the screen, and Formatter turns
            // the byte count into a readable size.
            setCacheSummary(Formatter.formatFileSize(getActivity(), FileUtils.getFolderSize(Glide.getPhotoCacheDir(getActivity()))));
        }

        @Override
        public void setDivider(Drawable divider) {
            // Always passes null, so the list shows no dividers whatever drawable is given. The
            // argument is only logged.
            super.setDivider((Drawable) null);
            Logger.logInfo("divider", "" + divider);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        private boolean hasUsageAccess(Context context) {
            // Queries daily usage stats from time 0 to now. The system returns an empty list when
            // usage access is not granted, so a non-empty list means access.
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> list = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
            return !list.isEmpty();
        }

        private void applyNightMode() {
            // Reads both times with the same defaults as the pickers, 22:00 and 06:00.
            int[] times = {
                    AppPreferences.getInstance().getDefaultInt(getString(R.string.key_night_start_time), 2200),
                    AppPreferences.getInstance().getDefaultInt(getString(R.string.key_day_start_time), 600)
            };

            boolean isFirstTimeEarlier = ClockUtils.isFirstTimeEarlier(times[0], times[1]);
            // Switches the mode and posts SwitchHolder only when the current flag differs from the
            // computed value. The alarms are rescheduled with both times on every call.
            if (AppPreferences.getInstance().isReadFlag() != isFirstTimeEarlier) {
                DayNightAlarms.setNightMode(isFirstTimeEarlier);
                //Notify changing UI instantly
                org.greenrobot.eventbus.EventBus.getDefault().post(new SwitchHolder());
            }

            DayNightAlarms.scheduleDayNightAlarm(getActivity(), times);
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            // Night and day time rows open a time picker and the cache row asks for confirmation.
            // Every click, including the font size row, still goes to the superclass.
            if (!getString(R.string.key_font_size).equals(preference.getKey())) {
                if (getString(R.string.key_night_start_time).equals(preference.getKey())) {
                    showTimePicker(0);
                } else if (getString(R.string.key_day_start_time).equals(preference.getKey())) {
                    showTimePicker(1);
                } else if (getString(R.string.key_clear_cache).equals(preference.getKey())) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle(R.string.name_clear_cache)
                            .setPositiveButton(R.string.clean, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Glide requires clearDiskCache to run off the main thread.
                                    // The summary shows "0.00 B" at once, without waiting for the
                                    // clearing to finish.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Glide.get(getActivity()).clearDiskCache();
                                        }
                                    }).start();
                                    setCacheSummary("0.00 B");
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }

            return super.onPreferenceTreeClick(preference);
        }

        private void setFontSizeSummary() {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String[] fontSizes = getResources().getStringArray(R.array.names_font_size);
            // The stored index, default 2, selects a display name from names_font_size, so it must
            // be within that array's bounds.
            int fontSizeIndex = sharedPreferences.getInt(getString(R.string.key_font_size), 2);
            getPreferenceManager().findPreference(getString(R.string.key_font_size)).setSummary(fontSizes[fontSizeIndex]);
        }

        private int getSavedTime(int index) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            return sharedPreferences.getInt(getString(timeKeys[index]), defaultTimes[index]);
        }

        private void setTimeSummary(int index, int hours, int minute) {
            // Local array with the same contents as the static timeKeys.
            int[] timeKeys = {R.string.key_night_start_time, R.string.key_day_start_time};
            getPreferenceManager().findPreference(getString(timeKeys[index]))
                    .setSummary(String.format("%02d:%02d", hours, minute));
        }

        private void showTimePicker(final int index) {
            int time = getSavedTime(index);
            TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            // Saves the picked time as hour*100+minute, so 7:05 becomes 705. It
                            // then updates the summary and reapplies night mode with the new
                            // times.
                            sharedPreferences.edit().putInt(getString(timeKeys[index]), hour * 100 + minute).apply();
                            setTimeSummary(index, hour, minute);
                            applyNightMode();
                        }
                    },
                    time / 100,
                    time % 100,
                    //Is 24 hour view
                    true);
            SpannableString spannableString = new SpannableString(getString(timeTitles[index]));
            // Centers the title across its whole length; the dialog shows it as its message.
            spannableString.setSpan(
                    new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    spannableString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setMessage(spannableString);
            dialog.show();
        }

        private void setListStyleSummary(int savedStyle) {
            String[] ListStyle = getResources().getStringArray(R.array.names_list_style);
            // The stored style index selects a display name from names_list_style.
            getPreferenceManager().findPreference(getString(R.string.key_list_style)).setSummary(ListStyle[savedStyle]);
        }

        private void setCacheSummary(String cache) {
            getPreferenceManager().findPreference(getString(R.string.key_clear_cache)).setSummary(cache);
        }
    }

}
