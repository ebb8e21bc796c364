/*
 * Wraps SharedPreferences files for reading and batched writing. The singleton from getInstance
 * holds no file, so its getters return the defaults and its puts do nothing. open returns a
 * separate manager bound to one named file with one editor, or null when no application context is
 * available. Puts collect in that editor until commit or apply writes them.
 */
package com.g3.news.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.g3.news.NewsApplication;

import java.lang.reflect.Method;

public final class PrefsManager {

	private SharedPreferences prefs;
	private Editor editor;
	private Context appContext = NewsApplication.getAppContext();

	/**
	 * Looked up once by reflection; it is null when Editor has no apply method, and apply then
	 * uses commit.
	 */
	private static final Method applyMethod = findApplyMethod();

	private PrefsManager() {
	}

	public static PrefsManager getInstance() {
		return InstanceHolder.instance;
	}

	public PrefsManager open(String name) {
		return open(name, Context.MODE_PRIVATE);
	}

	public PrefsManager open(String name, int mode) {
		PrefsManager manager = null;
		if (appContext != null) {
			manager = new PrefsManager();
			manager.prefs = appContext.getSharedPreferences(name, mode);
			manager.editor = manager.prefs.edit();
		}
		return manager;
	}

	public void remove(String key) {
		// Uses a fresh editor and commits at once, apart from any puts pending in editor. It needs
		// a manager from open, because prefs is null on the singleton.
		prefs.edit().remove(key).commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = defaultValue;
		if (prefs != null) {
			value = prefs.getBoolean(key, value);
		}
		return value;
	}

	public int getInt(String key, int defaultValue) {
		int value = defaultValue;
		if (prefs != null) {
			value = prefs.getInt(key, value);
		}
		return value;
	}

	public long getLong(String key, long defaultValue) {
		long value = defaultValue;
		if (prefs != null) {
			value = prefs.getLong(key, value);
		}
		return value;
	}

	public String getString(String key, String defaultValue) {
		String value = defaultValue;
		if (prefs != null) {
			value = prefs.getString(key, value);
		}
		return value;
	}

	public void putBoolean(String key, boolean value) {
		if (editor != null) {
			editor.putBoolean(key, value);
		}
	}

	public void putInt(String key, int value) {
		if (editor != null) {
			editor.putInt(key, value);
		}
	}

	public void putLong(String key, long value) {
		if (editor != null) {
			editor.putLong(key, value);
		}
	}

	public boolean commit() {
		boolean result = false;
		if (editor != null) {
			// Writes synchronously; the result is false when there is no editor or the write
			// fails.
			result = editor.commit();
		}
		return result;
	}

	/**
	 * Writes the puts made since open, asynchronously where the platform has apply.
	 */
	public void apply() {
		if (editor != null) {
			if (applyMethod != null) {
				try {
					// If the reflective call throws, the write falls through to the synchronous
					// commit below.
					applyMethod.invoke(editor);
					return;
				} catch (Exception e) {
					// fall through
				}
			}
			editor.commit();
		}
	}

	public Editor getEditor() {
		if (editor != null) {
			return editor;
		}
		if (prefs != null) {
			prefs.edit();
		}
		return null;
	}

	private static Method findApplyMethod() {
		try {
			return Editor.class.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			// fall through
		}
		return null;
	}

	private static class InstanceHolder {
		public static final PrefsManager instance = new PrefsManager();
	}
}
