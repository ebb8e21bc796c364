package com.g3.news;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.g3.news.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * README's start command (mvn -B -q test -Dtest=StartApp): the app from its launcher to the main
 * feed, what the feed shows, and a screenshot in target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = AppDriver.startToMain();
        AppDriver.idle(3000);

        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        StringBuilder tabNames = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabNames.append(i == tabs.getSelectedTabPosition() ? "[" + tabs.getTabAt(i).getText() + "]"
                    : tabs.getTabAt(i).getText()).append("  ");
        }
        System.out.println("Channels: " + tabNames);
        for (TextView title : AppDriver.texts(main.findViewById(R.id.pager), null)) {
            if (title.getId() == R.id.title_or_descri) {
                System.out.println("  " + title.getText());
            }
        }

        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Glide fades an image in from the time it is first drawn.
        root.draw(new Canvas(shot));
        AppDriver.idle(500);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
