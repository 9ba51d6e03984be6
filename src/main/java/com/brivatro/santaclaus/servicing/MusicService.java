/*
 * Holds the catalogue of found audio files and one shared MediaPlayer that plays them. musicMap
 * maps integer indexes to {title, path} pairs; it is filled through addMusicToMap, and adapters
 * read it by position. playMusic resets the player, loads a path and prepares it, and the prepared
 * listener set up in getInstance starts playback. stopMusic resets the player and releaseMedia
 * frees it.
 */
package com.brivatro.santaclaus.servicing;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.LinkedHashMap;

/**
 * 音乐服务 保存扫描到的音频文件并负责播放
 * 
 */
public class MusicService {
	private static MusicService musicService = null;

	/**
	 * Keys run from 0 to size-1 in insertion order, because each new entry uses the current size
	 * as its key.
	 */
	public static LinkedHashMap<Integer, String[]> musicMap = new LinkedHashMap<Integer, String[]>();

	private MusicService() {

	}

	public static MusicService getInstance() {
		synchronized (MusicService.class) {
			// The player is created with the instance under the class lock, so both are created
			// again after releaseMedia clears the instance.
			if (musicService == null) {
				musicService = new MusicService();
				mediaPlayer = new MediaPlayer();
				mediaPlayer
						.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mediaPlayer.start();
							}
						});

			}
		}

		return musicService;
	}

	private static MediaPlayer mediaPlayer = null;

	public boolean isExist(String key) {
		// A null or blank title counts as already present, so such entries are never added.
		if (key == null || "".equals(key.trim())) {
			return true;
		}

		for (String[] value : musicMap.values()) {
			if (value[0].equals(key)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 更新 集合，如果已经存在则不添加 否则 添加
	 */
	public int addMusicToMap(String key, String value) {
		if (isExist(key)) {
			return -1;
		}

		// Example: with two entries, the new pair gets key 2 and 2 is returned; -1 means the title
		// was rejected.
		int index = musicMap.size();
		musicMap.put(musicMap.size(), new String[] { key, value });
		return index;
	}

	/**
	 * 播放音乐
	 */
	public void playMusic(String path) {
		Log.i("log_tag", " media player ---------------> " + path);
		if (null == path || "".equals(path.trim())) {
			return;
		}

		try {
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(path);
			// Playback is not started here but by the prepared listener; any failure in these
			// steps is only logged.
			mediaPlayer.prepare();
		} catch (Exception e) {
			Log.i("log_tag", " media play ---------------> " + e.getMessage());
		}

	}

	public void stopMusic() {
		if (mediaPlayer == null) {
			return;
		}
		
		try {
			mediaPlayer.reset();
		} catch (Exception e) {
			Log.i("log_tag", " media stop ---------------> " + e.getMessage());
		}

	}

	public void releaseMedia() {
		Log.i("log_tag", " release media ---------------");
		mediaPlayer.release();
		// The next getInstance() makes a new service with a new player.
		musicService = null;
	}
}
