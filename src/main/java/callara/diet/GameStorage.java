/*
 * Persists game progress on top of Storage: agreement and intro flags, character and ninja
 * unlocks, a string key, item counts and the high score. The constructor zeroes the items,
 * allocates unlock_ninja and then calls load(). onSave and onLoad use the same SharedPreferences
 * keys, with defaults that match the field initialisers. tryUseItem spends one item in memory only
 * and does not save.
 */
package callara.diet;

import android.content.Context;
import android.content.SharedPreferences;

import callara.common.Storage;

public class GameStorage extends Storage {
	public boolean isAgreed = false;
	public boolean isIntroFirst = true;

	public boolean unlock_char1 = false;
	public boolean unlock_char2 = false;
	public boolean unlock_char3 = false;
	public long highScore;
	public String c2dmkey="";

	public Items items = new Items();

	/**
	 * Has length 4, but only indexes 1 to 3 are saved or loaded; index 0 stays at Java's default
	 * of false.
	 */
	public boolean[] unlock_ninja;
	
	
	public GameStorage(String id, Context context) {
		super(id, context);
		for(int i=0; i<items.count(); i++)
			items.set(i, 0);
		unlock_ninja=new boolean[4];
		for(int i=1;i<4;i++)
		{
			unlock_ninja[i]=false;
		}
		// Called last because onLoad writes into unlock_ninja and items, so both must already
		// exist.
		load();
	}

	@Override
	protected void onSave(SharedPreferences.Editor editor) {
		editor.putBoolean("isAgreed", isAgreed);
		editor.putBoolean("isIntroFirst", isIntroFirst);
		editor.putBoolean("unlock_char1", unlock_char1);
		editor.putBoolean("unlock_char2", unlock_char2);
		editor.putBoolean("unlock_char3", unlock_char3);
		// The keys are "unlock_ninja1" to "unlock_ninja3", which is the same loop range onLoad
		// reads back.
		for(int i=1;i<4;i++)
		{
			editor.putBoolean("unlock_ninja"+i, unlock_ninja[i]);
		}
		editor.putString("c2dmkey", c2dmkey);
		// Writes one key per item, "items0", "items1" and so on. onLoad reads the same range of
		// keys, falling back to 0 when a key is missing.
		for (int i = 0; i < items.count(); i++)
			editor.putInt("items" + i, items.get(i));
		editor.putLong("highScore",highScore);
	}
	@Override
	protected void onLoad(SharedPreferences prefs) {
		isAgreed = prefs.getBoolean("isAgreed", false);
		isIntroFirst = prefs.getBoolean("isIntroFirst", true);
		unlock_char1 = prefs.getBoolean("unlock_char1", false);
		unlock_char2 = prefs.getBoolean("unlock_char2", false);
		unlock_char3 = prefs.getBoolean("unlock_char3", false);
		for(int i=1;i<4;i++)
		{
			unlock_ninja[i] = prefs.getBoolean("unlock_ninja"+i,false);
		}
		c2dmkey=prefs.getString("c2dmkey", "");
		for (int i = 0; i < items.count(); i++)
			items.set(i, prefs.getInt("items" + i, 0));
		highScore=prefs.getLong("highScore", 0);
	}

	/**
	 * Returns false and leaves the count unchanged when it is 0 or less. For example, a count of 2
	 * becomes 1 and the method returns true.
	 */
	public boolean tryUseItem(int idx) {
		int cnt = items.get(idx);
		if (cnt > 0) {
			items.set(idx, cnt - 1);
			return true;
		} else return false;
	}
}
