package com.g3.news.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the stream into dir/name, creating dir if needed and replacing an existing file. Both
     * streams are closed. False if anything could not be written.
     */
    public static boolean writeStreamToFile(InputStream is, String dir, String name) {
        OutputStream os = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            os = new FileOutputStream(new File(folder, name));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * Renames dir/oldName to dir/newName; a file already there is replaced in the same step.
     */
    public static boolean renameFile(String dir, String newName, String oldName) {
        return new File(dir, oldName).renameTo(new File(dir, newName));
    }

    /**
     * Total size in bytes of the files under folder, subfolders included; 0 if it does not exist.
     */
    public static long getFolderSize(File folder) {
        long size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
