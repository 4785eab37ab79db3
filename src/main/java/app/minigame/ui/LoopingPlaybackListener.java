/*
 * Loops playback: whenever the holder's player reaches the end, it seeks back to the start and
 * plays again, so the media repeats until something else stops it.
 */
package app.minigame.ui;

import android.media.MediaPlayer;

import plugin.mini.core.game.widget.MediaHolder;

public class LoopingPlaybackListener implements MediaPlayer.OnCompletionListener {
    public final MediaHolder holder;
    public LoopingPlaybackListener(MediaHolder holder2) {
        this.holder = holder2;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        holder.player.seekTo(0);
        holder.player.start();
    }
}
