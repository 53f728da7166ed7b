/*
 * Wraps the player view with mute and unmute calls, which set the volume to 0 and 100 through
 * setVolume.
 */
package com.lanvifen.intelligence.teachers.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvifen.ekplayer.widget.media.IjkVideoView;

public class CustomVVIJK extends IjkVideoView {

    public CustomVVIJK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 作用：静音
     */
    public void mute() {
        setVolume(0.0F);
    }

    /**
     * 作用：取消静音
     */
    public void unmute() {
        setVolume(100.0F);
    }
}
