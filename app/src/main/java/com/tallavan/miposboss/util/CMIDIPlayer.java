/*
 * Plays one raw audio resource at a time through a single shared MediaPlayer, either looping
 * endlessly or a set number of times. init must run first, because it supplies the Context and the
 * AudioManager that playMusic and stopMusic use; it also switches the audio mode to in-call and
 * raises the music stream volume. Each playMusic call releases the previous player and builds and
 * prepares a new one. The completion listener then counts finished plays against loopNumber to
 * decide whether to restart or stop.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class CMIDIPlayer {
	//单例模式

	private static final CMIDIPlayer mInstance = new CMIDIPlayer();
	private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
	private Context context;
	private MediaPlayer mediaPlayer;
	private AudioManager mAudioManager;
	/**
	 * Requested play count; 0 means endless looping, and the completion listener returns at once
	 * in that case.
	 */
	private int loopNumber;
	private int currentNumber;

	public void checkAndSetMusicVolume() {
		int maxVolume = mAudioManager
				.getStreamMaxVolume(STREAM_TYPE);
		int currentVolume = mAudioManager.getStreamVolume(STREAM_TYPE);
		// Raises the music stream to at least 70% of its maximum and never lowers it: a maximum of
		// 15 gives (int) 10.5 = 10. Flag 0 shows no volume UI.
		int targetVolume = (int) (maxVolume * 0.7f);
		if (currentVolume < targetVolume) {
			mAudioManager.setStreamVolume(STREAM_TYPE,
					targetVolume, 0);
		}
	}


	public static CMIDIPlayer getInstance() {
		return mInstance;
	}

	private CMIDIPlayer() {

	}



	// 可以提前调用

	public void init(Context context) {
		this.context = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);

		checkAndSetMusicVolume();
	}

	private MediaPlayer newMediaPlayer(int resId) {
		// The new player is stored in the field as well as returned, so stopMusic can release it
		// when the resource descriptor is null.
		mediaPlayer = new MediaPlayer();
		AssetFileDescriptor afd = null;
		try {
			afd = context.getResources().openRawResourceFd(resId);
			if (afd == null) {
				stopMusic();
				return null;
			}
			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getDeclaredLength());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mediaPlayer;
	}

	public void playMusic(int resId, int loop) {
		if (loop < 0) {
			return;
		}
		// Releases any current player first, so only one plays at a time.
		stopMusic();
		mediaPlayer = newMediaPlayer(resId);
		if (mediaPlayer != null) {
			this.loopNumber = loop;
			currentNumber = 1;

			if (loop == 0) {
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnCompletionListener(musicCompletionListener);
			} else {
				mediaPlayer.setOnCompletionListener(musicCompletionListener);
			}
			mAudioManager.requestAudioFocus(null, CMIDIPlayer.STREAM_TYPE, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			mediaPlayer.start();
		}
	}

	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mAudioManager.abandonAudioFocus(null);
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	private MediaPlayer.OnCompletionListener musicCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if (loopNumber == 0) {
				return;
			}
			try {
				currentNumber += 1;
				// currentNumber is the play about to start: with loop 3, the completions make it 2 and
				// 3, which replay, and the third makes it 4 and playback stops after three plays.
				if (loopNumber >= currentNumber) {
					mediaPlayer.seekTo(0);
					mediaPlayer.start();
				} else {
					stopMusic();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
}
