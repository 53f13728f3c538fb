package com.jd.mrd.jdconvenience.zxing;

import android.media.MediaPlayer;

/**
 * Rewinds the beep when it has played, so the next code found plays it from the start.
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

	private final CaptureActivity activity;

	BeepCompletionListener(CaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Checks the activity's player, which may be null, rather than the one handed in.
		if (activity.mediaPlayer != null) {
			activity.mediaPlayer.seekTo(0);
		}
	}
}
