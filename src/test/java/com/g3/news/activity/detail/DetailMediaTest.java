/*
 * Opens a video item and a GIF item on the detail page. It checks that each puts its player into
 * the page. It also checks that each player reports the duration ShadowMediaPlayer was given for
 * its file.
 */
package com.g3.news.activity.detail;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.g3.news.AppDriver;
import com.g3.news.R;
import com.g3.news.engine.video.ijkplayer.NewsGifPlayer;
import com.g3.news.engine.video.ijkplayer.NewsVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Video and GIF items open their players on the detail page, which play the server's files.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMediaTest {

    @Test
    public void videoAndGifItemsOpenTheirPlayers() throws Exception {
        // The host's media player knows the server's two files (42 s and 3 s long).
        String server = System.getProperty("news.server");
        // Registered before any page opens, so each player's data source resolves to these
        // durations. MediaInfo(duration, preparationDelay) gives 42000 ms and 3000 ms with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "media/clip.mp4"), new MediaInfo(42000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server + "media/anim.gif"), new MediaInfo(3000, 0));

        NewsDetailActivity video = AppDriver.openNews("1002");
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
        // A video item shows the video layout and hides the toolbar.
        assertEquals(View.GONE, video.findViewById(R.id.toolbar).getVisibility());
        NewsVideoPlayer player = (NewsVideoPlayer) ((ViewGroup) video.findViewById(R.id.video_container)).getChildAt(0);
        // Playback starts from the play button. After the 1000 ms idle, the player reports the
        // registered 42000 ms.
        player.findViewById(R.id.play_button).performClick();
        AppDriver.idle(1000);
        assertEquals(42000, player.getDuration());

        NewsDetailActivity gif = AppDriver.openNews("1003");
        assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_container).getVisibility());
        // The GIF player needs no click: the idle alone is enough for it to report its 3000 ms.
        AppDriver.idle(1000);
        assertEquals(3000, ((NewsGifPlayer) ((ViewGroup) gif.findViewById(R.id.gif_container)).getChildAt(0)).getDuration());
    }
}
