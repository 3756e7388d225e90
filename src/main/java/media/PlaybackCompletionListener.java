/*
 * Releases the player as soon as its sound finishes, so no finished player stays open.
 */
package media;

import android.media.MediaPlayer;

/** Frees a sound's player once it has played. */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
	}
}
