/*
 * Loads debug switch values into the static fields of DebugSwitchList that carry DebugInfo, from a
 * properties file kept per app version. If the file is absent, the fields' current values are
 * first written out under their DebugInfo keys, then read back. So the first run records defaults,
 * and later runs apply whatever the file holds. Values reach only code that reads the fields after
 * this manager is created, for example ABTest reading sABTest_USER_TYPE in init.
 */
package com.g3.news.engine.abtest;

import com.g3.news.NewsApplication;
import com.g3.news.entity.StoragePaths;
import com.g3.news.util.AppUtils;
import com.evrotia.commerce.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class DebugSwitchManager {

    private static DebugSwitchManager sIntance;

    public DebugSwitchManager() {

        initRead();
    }

    /**
     * Created lazily on the first call; construction performs the file read.
     */
    public static DebugSwitchManager getIntance() {
        if (sIntance == null) {
            sIntance = new DebugSwitchManager();
        }
        return sIntance;
    }

    private String getFileName() {
        // One file per version name and code; for name "1.0" and code 5 the path ends in
        // "/debug_info_1.0_5". A new build therefore starts from fresh defaults.
        return StoragePaths.DEBUG_DIR + "/debug_info_"
                + AppUtils.getVersionName(NewsApplication.getAppContext(), "com.g3.news") + "_" + AppUtils.getVersionCode(NewsApplication.getAppContext(), "com.g3.news");
    }

    private void initWrite() {
        Properties properties = new Properties();
        try {

            String fileName = getFileName();
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            OutputStream outputStream = new FileOutputStream(fileName);
            // Each annotated field is saved as its toString value. A field whose value cannot be
            // read or is null is skipped, and the rest are still written.
            Field[] declaredFields = DebugSwitchList.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    DebugSwitchList.DebugInfo debugInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
                    try {
                        properties.put(debugInfo.key(), field.get(null).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            properties.store(outputStream, null);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRead() {
        // The file is written only when missing, so values already stored are never replaced by
        // field defaults.
        if (!FileUtils.exists2(getFileName())) {
            initWrite();
        }
        Properties properties = new Properties();

        try {
            FileInputStream inputStream = new FileInputStream(getFileName());
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            Field[] declaredFields = DebugSwitchList.class.getDeclaredFields();
            for (Field field : declaredFields) {
                if (field.isAnnotationPresent(DebugSwitchList.DebugInfo.class)) {
                    DebugSwitchList.DebugInfo debugInfo = field.getAnnotation(DebugSwitchList.DebugInfo.class);
                    Class<?> type = field.getType();
                    try {
                        field.setAccessible(true);
                        // A key missing from the file gives a null value, and the toString call
                        // throws. That exception is caught per field, leaving the field unchanged.
                        Object value = properties.get(debugInfo.key());
                        if (type == boolean.class) {
                            // Boolean fields become true only for the text "true", in any letter
                            // case; every other field is assigned the raw string.
                            field.setBoolean(null, Boolean.parseBoolean(value.toString()));
                        } else {
                            field.set(null, value.toString());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        field.setAccessible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
