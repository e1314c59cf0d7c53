/*
 * Plays three short sound effects through one shared SoundPool. Call getInstance, then init with a
 * Context, before play, stop or release; until then those methods only log an error and return.
 * init loads each clip and records its sample id, play starts a clip and keeps the stream id it
 * returns, and stop halts that stream, unloads the sample and loads it again so the next play
 * finds it ready. A clip still marked as playing is stopped, unloaded and reloaded before it plays
 * again.
 */
package com.obravex.pocketkids.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obravex.common.utils.LogUtil;
import com.obravex.pocketkids.R;

import java.util.HashMap;

/**
 * 音效效果
 */

public class SoundPoolManager {
	/**
	 * Key is the clip id 0 to 2; value holds the sample id from load at index 0 and the stream id
	 * of the last play at index 1, or -1 when none is active.
	 */
	private HashMap<Integer, Integer[]> spHashMap;
	private SoundPool soundPool;
	private static SoundPoolManager manager;
	private Context mContext;

    private final int MAX_STREAMS = 5;

	public SoundPoolManager() {

	}

	/**
	 * Double-checked lock: the inner null test keeps two threads that both saw null from each
	 * creating an instance.
	 */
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

	public void init(Context context) {
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 5);
		spHashMap = new HashMap<>();
		mContext = context;
		// 0: launcher, 1: login, 2: button click
		for (int i = 0; i < 3; i++) {
			loadMusic(i);
		}
	}

	/**
	 * Overwrites the map entry with a fresh sample id and a stream id of -1; ids other than 0, 1
	 * and 2 are ignored.
	 */
	private void loadMusic(int id) {
		switch (id) {
			case 0:
				spHashMap.put(0, new Integer[]{soundPool.load(mContext, R.raw.launcher, 1), -1});
				break;
			case 1:
				spHashMap.put(1, new Integer[]{soundPool.load(mContext, R.raw.login, 1), -1});
				break;
			case 2:
				spHashMap.put(2, new Integer[]{soundPool.load(mContext, R.raw.button_click, 1), -1});
				break;
			default:
				break;
		}
	}

	public void play(final int id, final boolean isLoop) {
		if (soundPool == null) {
			LogUtil.e("not init SoundPoolManager");
			return;
		}

		if (spHashMap.containsKey(id)) {
			if (spHashMap.get(id)[1] != -1) {
				soundPool.stop(spHashMap.get(id)[1]);
				soundPool.unload(spHashMap.get(id)[0]);
				spHashMap.get(id)[1] = -1;

				if (mContext != null) {
					// The listener is shared by the whole pool, so this replaces any earlier one;
					// it removes itself when it fires, so later loads, such as those started by
					// stop, play nothing.
					soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
						@Override
						public void onLoadComplete(SoundPool soundPool, int sampleId,
												   int status) {
							soundPool.setOnLoadCompleteListener(null);
							spHashMap.get(id)[1] = soundPool.play(
									spHashMap.get(id)[0], 3.0f, 3.0f, 0,
									isLoop ? -1 : 0, 1);
						}
					});
					loadMusic(id);
				}
			} else {
				// A loop count of -1 repeats until stopped, and 0 plays once.
				spHashMap.get(id)[1] = soundPool.play(spHashMap.get(id)[0],
						3.0f, 3.0f, 0, isLoop ? -1 : 0, 1);
			}
		}
	}

	public void stop(int id) {
		if (soundPool == null) {
			LogUtil.e("not init SoundPoolManager");
			return;
		}
		if (spHashMap.containsKey(id) && spHashMap.get(id)[1] != -1) {

			soundPool.stop(spHashMap.get(id)[1]);
			soundPool.unload(spHashMap.get(id)[0]);
			spHashMap.get(id)[1] = -1;

			if (mContext != null) {
				loadMusic(id);
			}
		}
	}

	public void release() {
		if (soundPool == null) {
			LogUtil.e("not init SoundPoolManager");
			return;
		}
		soundPool.release();
	}
}
