// Stand-in for GSYVideoPlayer (GSYVideoManager): tracks the one player that plays, its tag and
// position, and the player shown full screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer current;
    private StandardGSYVideoPlayer full;
    private String playTag = "";
    private int playPosition = -1;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public String getPlayTag() {
        return playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /** Called by a player that starts: the one playing before is released. */
    public void setCurrent(StandardGSYVideoPlayer player) {
        if (current != null && current != player) current.releasePlayer();
        current = player;
        playTag = player.getPlayTag() == null ? "" : player.getPlayTag();
        playPosition = player.getPlayPosition();
    }

    public StandardGSYVideoPlayer getCurrent() {
        return current;
    }

    public void setFull(StandardGSYVideoPlayer player) {
        full = player;
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer p = INSTANCE.current;
        INSTANCE.current = null;
        INSTANCE.full = null;
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -1;
        if (p != null) p.releasePlayer();
    }

    public static void onPause() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.current != null) INSTANCE.current.onVideoResume();
    }

    /**
     * The seek flag is dropped here, unlike GSYVideoPlayer, which passes it on to the player's
     * resume.
     */
    public static void onResume(boolean seek) {
        onResume();
    }

    /**
     * The activity is ignored: this stub only checks whether some player called
     * startWindowFullscreen, while GSYVideoPlayer looks for its full-screen view in the activity's
     * window.
     */
    public static boolean isFullState(Activity activity) {
        return INSTANCE.full != null;
    }

    public static boolean backFromWindowFull(Context context) {
        StandardGSYVideoPlayer p = INSTANCE.full;
        if (p == null) return false;
        INSTANCE.full = null;
        p.quitFullscreen();
        return true;
    }
}
