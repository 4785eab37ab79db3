package plugin.mini.core.game.widget;

import android.media.MediaPlayer;

/** A mini game's sound player, kept so that its listeners (LoopingPlaybackListener) reach it. */
public class MediaHolder {
    public MediaPlayer player;

    public MediaHolder(MediaPlayer player) {
        this.player = player;
    }
}
