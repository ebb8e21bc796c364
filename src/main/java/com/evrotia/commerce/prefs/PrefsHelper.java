package com.evrotia.commerce.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * <br>类描述:对系统SharedPreferences的工具类，封装了处理逻辑
 * <br>功能详细描述:
 *  
 */
public final class PrefsHelper {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * 助手类构造器
     * 
     * @param prefsName 首选项名称
     * @param mode      首选项的文件操作模式
     */
    public PrefsHelper(Context context, String prefsName, int mode) {
        if (null != context) {
            try {
                prefs = context.getSharedPreferences(prefsName, mode);

                editor = prefs.edit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 放置一个新的boolean值
     * 
     * @param key     名称
     * @param value   值
     */
    public void putBoolean(String key, boolean value) {
        if (null != editor) {
            editor.putBoolean(key, value);
        }
    }

    /**
     * 放置一个String
     * 
     * @param key   名称
     * @param value 值
     */
    public void putString(String key, String value) {
        if (null != editor) {
            editor.putString(key, value);
        }
    }

    /**
     * 
     * 提交至磁盘
     * 
     * @param apply  true表示使用apply()异步提交，false表示使用commit()同步提交，如果Build.VERSION.SDK_INT < 9，会自动使用commit()方法
     * @return       false表示提交失败
     */
    public boolean commitChanges(boolean apply) {
        boolean result = false;
        if (null != editor) {
            if (Build.VERSION.SDK_INT >= 9 && apply) {
                editor.apply();
                result = true;
            } else {
                result = editor.commit();
            }
        }
        return result;
    }

    public boolean commit() {
        return commitChanges(true);
    }

    /**
     * 获取保存的boolean值
     * 
     * @param key          名称
     * @param defaultValue 默认值
     * @return   值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return (null != prefs) ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    /**
     * 获取保存的String值
     * @param key  名称
     * @param defaultValue 默认值
     * @return  String值
     */
    public String getString(String key, String defaultValue) {
        return (null != prefs) ? prefs.getString(key, defaultValue) : defaultValue;
    }
}
