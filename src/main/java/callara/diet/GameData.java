/*
 * Persists three fields through Storage under their own names, and keeps the rest of the game
 * state in memory only, so those fields reset with each new process.
 */
package callara.diet;

import android.content.Context;
import android.content.SharedPreferences;

import callara.common.Storage;

/**
 * State of the running game. savedscene, flag and lastReplyDialogPushedTime are saved; the rest
 * lives in memory.
 */
public class GameData extends Storage {
	public int savedscene;
	public int flag;
	public long lastReplyDialogPushedTime;

	public int renderCount;
	public boolean isNoticeShown;
	public boolean isPushingBanner;
	public int playingCharacter;
	public int playingNinja;
	public GameScore score = new GameScore();

	public GameData(String id, Context context) {
		super(id, context);
		// Loading here means saved values are in place as soon as the object exists, with 0 for
		// anything never saved.
		load();
	}

	@Override
	protected void onSave(SharedPreferences.Editor editor) {
		editor.putInt("savedscene", savedscene);
		editor.putInt("flag", flag);
		editor.putLong("lastReplyDialogPushedTime", lastReplyDialogPushedTime);
	}

	@Override
	protected void onLoad(SharedPreferences prefs) {
		savedscene = prefs.getInt("savedscene", 0);
		flag = prefs.getInt("flag", 0);
		lastReplyDialogPushedTime = prefs.getLong("lastReplyDialogPushedTime", 0);
	}
}
