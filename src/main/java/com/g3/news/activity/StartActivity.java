/*
 * Shows a splash screen that dresses itself from files in the app's external cache directory,
 * preloads a start ad, and moves on to the next screen after a fixed 3 second delay. Three items
 * are read by name: an icon image, a wallpaper image and a text file holding title, description
 * and color. A missing file is logged and leaves the layout's default in place. onDestroy removes
 * the pending navigation from the shared handler, so leaving early cancels it.
 */
package com.g3.news.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.NewsApplication;
import com.g3.news.R;
import com.g3.news.activity.main.MainActivity;
import com.g3.news.engine.ad.AdManager;
import com.g3.news.entity.AppPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class StartActivity extends BaseActivity {
    protected static final String className = StartActivity.class.getName();

    private ImageView wallpaperView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bindViews();
        loadSplashContent();
        initSplashData();
    }

    private void initSplashData() {
        AdManager.getInstance().preloadStartAd(NewsApplication.getAppContext());
    }

    private void bindViews() {
        wallpaperView = (ImageView) findViewById(R.id.start_wallpaper);
        iconView = (ImageView) findViewById(R.id.start_icon);
        titleView = (TextView) findViewById(R.id.start_title);
        descView = (TextView) findViewById(R.id.start_desc);
    }

    private void loadSplashContent() {
        // The delay is posted before the files are read, so reading time does not add to the 3
        // seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        }, 3000);
        loadCachedResource("homepage_icon");
        loadCachedResource("homepage_wallpaper");
        loadCachedResource("homepage_title");


    }

    private void goNext() {
        // When "show_user_research" is true the next screen is MainActivity, otherwise
        // UserResearchActivity. Either way the splash finishes, so Back does not return to it.
        boolean showUserSurvey = AppPreferences.getInstance().getBoolean("show_user_research", false);
        if (showUserSurvey) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, UserResearchActivity.class));
            finish();
        }

    }

    /**
     * The name picks both the file and the target: "homepage_title" reads a .txt file for the
     * texts, "homepage_icon" a .png for the icon, and any other name a .png for the wallpaper. A
     * missing file is caught, and an opened stream is closed in finally.
     */
    private InputStream loadCachedResource(String name) {
        InputStream inputStream = null;
        String dir = getExternalCacheDir().getAbsolutePath();
        try {
            if (name.equals("homepage_title")) {
                inputStream = new FileInputStream(new File(dir, name + ".txt"));
                if (inputStream != null)
                    applyTitleText(inputStream);
            } else if (name.equals("homepage_icon")) {
                inputStream = new FileInputStream(new File(dir, name + ".png"));
                if (inputStream != null) {
                    iconView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                }
            } else {
                inputStream = new FileInputStream(new File(dir, name + ".png"));
                if (inputStream != null) {
                    wallpaperView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return inputStream;
    }

    private void applyTitleText(InputStream inputStream) {
        // Format: title;description;color
        String[] text = readText(inputStream).split(";");
        // Only exactly three parts are used: "Hello;World;#FF0000" sets the title, the description
        // and red text. Any other count leaves the texts untouched, and a color that cannot be
        // parsed falls back to white.
        if (text.length == 3) {
            titleView.setText(text[0]);
            descView.setText(text[1]);
            try {
                titleView.setTextColor(Color.parseColor(text[2]));
                descView.setTextColor(Color.parseColor(text[2]));
            } catch (Exception e) {
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                descView.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }

    }

    private String readText(InputStream inputStream) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            // Copies one byte at a time until -1. If an IOException happens partway, the bytes
            // read so far are returned. toString decodes them with the platform default charset.
            i = inputStream.read();
            while (i != -1) {
                bo.write(i);
                i = inputStream.read();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bo.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending callback, including the delayed navigation.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
