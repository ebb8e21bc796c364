/*
 * Drives the app from launch through the start ad, the main feed and the exit ad, printing what
 * each screen shows and saving a PNG of each. start waits between steps so that each activity's
 * content has loaded before it is read or drawn. screenshot is the shared capture step for all
 * three screens. The order matters: the feed is read only after the start ad is dismissed, and the
 * exit ad is looked for as the activity that follows Back on the main screen.
 */
package com.g3.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.g3.news.activity.FullScreenAdActivity;
import com.g3.news.activity.StartAdActivity;
import com.g3.news.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * README's start command (mvn -B -q test -Dtest=StartApp): the app from its launcher to the main
 * feed, with the start ad over it, what the feed shows, and the exit ad on Back; screenshots in
 * target/start-ad.png, target/main-screen.png and target/exit-ad.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.abTestAtStart();
        MainActivity main = AppDriver.startToMain();
        // The start ad is expected as the next activity launched once the main screen is up, so it
        // is fetched after startToMain returns.
        StartAdActivity startAd = AppDriver.next(StartAdActivity.class);
        System.out.println("Start ad: " + ((TextView) startAd.findViewById(R.id.ad_title)).getText());
        final ImageView banner = (ImageView) startAd.findViewById(R.id.ad_banner);
        final ImageView icon = (ImageView) startAd.findViewById(R.id.ad_icon);
        // Both ad images must have a drawable before the screenshot, or the PNG would show empty
        // image slots while they are still loading.
        AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getDrawable() != null && icon.getDrawable() != null;
            }
        });
        screenshot(startAd, "target/start-ad.png");
        // Back dismisses the start ad, and the 3-second idle lets the main screen settle before
        // its tabs and feed are read.
        startAd.onBackPressed();
        AppDriver.idle(3000);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        StringBuilder tabNames = new StringBuilder();
        // The selected tab is wrapped in brackets and every name is followed by two spaces. For
        // example, tabs "A" and "B" with B selected give "A  [B]  ".
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabNames.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "]"
                    : tabs.getTabAt(i).getText()).append("  ");
        }
        System.out.println("Channels: " + tabNames);
        for (TextView title : AppDriver.texts(main.findViewById(R.id.pager), null)) {
            // Only text views with the title id are printed, which leaves out any other text in
            // the feed's rows.
            if (title.getId() == R.id.title_or_descri) {
                System.out.println("  " + title.getText());
            }
        }
        screenshot(main, "target/main-screen.png");

        // Back on the main screen is expected to start the full-screen exit ad instead of closing
        // the app.
        main.onBackPressed();
        FullScreenAdActivity exitAd = AppDriver.next(FullScreenAdActivity.class);
        System.out.println("Exit ad on Back: " + ((TextView) exitAd.findViewById(R.id.ad_title)).getText());
        screenshot(exitAd, "target/exit-ad.png");
    }

    /**
     * Renders the activity's whole window, its decor view, at its laid-out size into an ARGB_8888
     * bitmap and writes it as a full-quality PNG, replacing any file at that path. A window of
     * zero width or height would make createBitmap throw.
     */
    private static void screenshot(Activity activity, String file) throws Exception {
        AppDriver.idle(300);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide fades an image in from the time it is first drawn.
        root.draw(new Canvas(shot));
        // The second draw onto the same bitmap, 500 ms later, replaces the first frame, so images
        // that were fading in are captured further along.
        AppDriver.idle(500);
        root.draw(new Canvas(shot));
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
