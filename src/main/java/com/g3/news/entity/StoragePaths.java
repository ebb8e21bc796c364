/*
 * Fixed crash and debug folders under GONEWS on external storage, resolved when the class loads.
 */
package com.g3.news.entity;

import android.os.Environment;

public class StoragePaths {

	public static final String CRASH_DIR = Environment.getExternalStorageDirectory() + "/GONEWS/crash/";

	public static final String DEBUG_DIR = Environment.getExternalStorageDirectory() + "/GONEWS/debug/";

}
