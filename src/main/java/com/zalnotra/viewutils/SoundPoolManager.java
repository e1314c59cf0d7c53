/*
 * Plays sound effects through a SoundPool held by a singleton manager, keyed by an integer sound
 * number. init must run first; until then play, stop and release only log an error and return.
 * Each map entry pairs the loaded sample id with the current stream id, and -1 marks a sound that
 * is not playing. Restarting or stopping a playing sound stops its stream, unloads the sample and
 * loads it again. To restart, play then waits for the load to complete before starting the new
 * stream.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.zalnotra.R;

import java.util.HashMap;

public class SoundPoolManager {

	/**
	 * Maximum number of simultaneous streams passed to the SoundPool constructor.
	 */
	private final int MAX_STREAMS = 5;

	private SoundPool soundPool;
	private static SoundPoolManager manager;
	/**
	 * Value array: index 0 holds the sample id from load, index 1 holds the live stream id or -1.
	 */
	private HashMap<Integer, Integer[]> spHashMap;
	private Context mContext;

	public static SoundPoolManager getInstance() {
		if (manager == null) {
			synchronized (SoundPoolManager.class) {
				if (manager == null) {
					manager = new SoundPoolManager();
				}
			}
		}
		return manager;
	}

	/**
	 * 初始化加载音乐
	 */
	public void init(Context context) {
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 5);
		spHashMap = new HashMap<Integer, Integer[]>();
		mContext = context;
		// 加载想要的音乐
		for (int i = 0; i < 1; i++) {
			loadMusic(i);
		}
	}

	/**
	 * 加载音乐
	 * @param sound 加载哪个音乐
	 */
	private void loadMusic(int sound) {
		if (sound == 0) {
			// Records the new sample id with stream -1, because the sample has only been queued
			// for loading and is not playing.
			spHashMap.put(0, new Integer[]{soundPool.load(mContext, R.raw.trophy_tones, 1), -1});
		}
	}

	/**
	 * 播放音乐
	 * @param sound 播放哪个音乐
	 * @param isLoop 是否循环播放音乐
	 */
	public void play(final int sound, final boolean isLoop) {
		if (soundPool == null) {
			Log.e("SoundPoolManager", "not init SoundPoolManager");
			return;
		}
		// 判断是否存在这个音乐
		if (spHashMap.containsKey(sound)) {
			// A stream id other than -1 means the sound was started and not stopped since, so the
			// old stream is stopped before the sound is replayed.
			if (spHashMap.get(sound)[1] != -1) {
				// 停止后播放
				soundPool.stop(spHashMap.get(sound)[1]);
				soundPool.unload(spHashMap.get(sound)[0]);
				spHashMap.get(sound)[1] = -1;
				if (mContext != null) {
					// This listener removes itself from the shared pool when it fires, so a later
					// load completion, such as the reload in stop, does not replay this sound.
					soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
							soundPool.setOnLoadCompleteListener(null);
							// Example: sound 0 playing as stream 4 is stopped, unloaded, marked -1
							// and reloaded; when the load completes, the new sample plays, looping
							// forever if isLoop is true (-1) or playing once otherwise (0).
							spHashMap.get(sound)[1] = soundPool.play(spHashMap.get(sound)[0], 3, 3, 0, isLoop ? -1 : 0, 1);
						}
					});
					loadMusic(sound);
				}
			} else {
				// 直接播放
				spHashMap.get(sound)[1] = soundPool.play(spHashMap.get(sound)[0], 3, 3, 0, isLoop ? -1 : 0, 1);
			}
		}
	}

	public void stop(int sound) {
		if (soundPool == null) {
			Log.e("SoundPoolManager", "not init SoundPoolManager");
			return;
		}
		// Calling stop on a sound that is not playing, or an unknown sound, does nothing.
		if (spHashMap.containsKey(sound) && spHashMap.get(sound)[1] != -1) {
			// 停止后重新加载
			soundPool.stop(spHashMap.get(sound)[1]);
			soundPool.unload(spHashMap.get(sound)[0]);
			spHashMap.get(sound)[1] = -1;
			if (mContext != null) {
				// Reloads the sample so the map holds a valid sample id again after the unload.
				loadMusic(sound);
			}
		}
	}

	public void release() {
		if (soundPool == null) {
			Log.e("SoundPoolManager", "not init SoundPoolManager");
			return;
		}
		soundPool.release();
	}
}
