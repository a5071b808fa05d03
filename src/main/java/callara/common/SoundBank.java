/*
 * Plays effects through one SoundPool of up to 8 streams. SoundPool loads a clip asynchronously,
 * so the first play of a path starts the load and stores the loop flag in pending. The
 * load-complete listener then starts the clip. Later plays reuse the id cached in ids.
 */
package callara.common;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sound effects from the assets. A clip is loaded on its first play and plays once loaded.
 */
public class SoundBank {
	final AssetManager assets;
	final SoundPool pool;
	/**
	 * Asset path to SoundPool sample id, stored as soon as loading begins.
	 */
	final Map<String, Integer> ids = new HashMap<>();
	/**
	 * Sample id to the loop flag of the play that began the load, waiting for the load to finish.
	 */
	final Map<Integer, Boolean> pending = new HashMap<>();

	public SoundBank(AssetManager assets) {
		this.assets = assets;
		pool = new SoundPool.Builder().setMaxStreams(8)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
		pool.setOnLoadCompleteListener((p, id, status) -> {
			// The entry is removed either way, so only the first play's request is started when
			// loading completes.
			Boolean loop = pending.remove(id);
			// A status of 0 means the load succeeded.
			if (status == 0 && loop != null) start(id, loop);
		});
	}

	public void play(String path, boolean loop) {
		Integer id = ids.get(path);
		if (id != null) {
			// A play of a path whose load is still running reaches here too, and SoundPool then
			// plays nothing and returns 0.
			start(id, loop);
			return;
		}
		try (AssetFileDescriptor fd = assets.openFd(path)) {
			id = pool.load(fd, 1);
		} catch (IOException e) {
			throw new IllegalStateException("missing asset: " + path, e);
		}
		ids.put(path, id);
		pending.put(id, loop);
	}

	void start(int id, boolean loop) {
		// Full volume on both channels, priority 1, normal rate. A loop value of -1 repeats until
		// stopped, and 0 plays once. A stream id of 0 means nothing played, which is only logged.
		if (pool.play(id, 1f, 1f, 1, loop ? -1 : 0, 1f) == 0) Log.d("sound", "not played: " + id);
	}
}
