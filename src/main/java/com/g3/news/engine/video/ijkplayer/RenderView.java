/*
 * Contract for a view that renders video. The player pushes video size, surface size, aspect ratio
 * and rotation into it, and hears about surface creation and changes through registered
 * RenderCallbacks. The RenderHolder passed to each callback binds an IMediaPlayer to that surface.
 */
package com.g3.news.engine.video.ijkplayer;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {

    void addCallback(RenderCallback callback);

    void removeCallback(RenderCallback callback);

    void setVideoSize(int videoWidth, int videoHeight);
    
    void setSurfaceSize(int width, int height);

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    View getView();

    boolean isValid();

    interface RenderCallback {

        void onSurfaceCreated(RenderHolder holder);

        void onSurfaceChanged(RenderHolder holder, int width, int height);

        void onSurfaceSizeChanged(RenderHolder holder, int format, int width, int height);
    }

    interface RenderHolder {
        void bindPlayer(IMediaPlayer mp);
        RenderView getRenderView();
    }
}
