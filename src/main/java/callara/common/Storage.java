/*
 * A base class that binds a subclass's fields to a private SharedPreferences file. load passes the
 * preferences to onLoad. save opens an editor, lets onSave fill it, and then applies or commits
 * the changes.
 */
package callara.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences named by id. Subclasses write them in onSave and read them
 * in onLoad.
 */
public abstract class Storage {
	final SharedPreferences prefs;

	protected Storage(String id, Context context) {
		// Private mode keeps the file to this app.
		prefs = context.getSharedPreferences(id, Context.MODE_PRIVATE);
	}

	public void load() {
		onLoad(prefs);
	}

	/** Writes the values; async applies them in the background, else they are committed now. */
	public void save(boolean async) {
		SharedPreferences.Editor editor = prefs.edit();
		onSave(editor);
		// apply returns at once and writes later. commit blocks until the write is done, and its
		// result is not checked.
		if (async) editor.apply();
		else editor.commit();
	}

	protected abstract void onSave(SharedPreferences.Editor editor);

	protected abstract void onLoad(SharedPreferences prefs);
}
