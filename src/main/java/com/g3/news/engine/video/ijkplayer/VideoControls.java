/*
 * Contract for player controls that can be shown, tied to a MediaPlayerControl, switched between
 * interactive and not, given a state, and reset.
 */
package com.g3.news.engine.video.ijkplayer;

import android.view.View;
import android.widget.MediaController;

public interface VideoControls {
    void show();

    void showView(View view);

    boolean isShowing();

    void setPlayer(MediaController.MediaPlayerControl player);
    
    void setInteractive(boolean interactive);
    
    void setState(int state);
    
    void reset();
}
