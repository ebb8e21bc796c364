/*
 * Static file helpers for saving bitmaps and streams, creating files along with their parent
 * directories, checking storage and existence, and reading files or streams into strings. Both
 * save methods prepare their output path through createFile, and readFile reads through
 * readStream, which closes the stream it is given. Most failures are logged and turned into false
 * or null, but readStream can still throw an IOException from closing.
 */
package com.evrotia.commerce.util.io;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 
 * <br>类描述:提供文件操作工具方法（创建、保存、读取等）
 * <br>功能详细描述:
 * 
 */
public class FileUtils {
    /**
     * 保存bitmap数据到本地
     * 
     * @param bitmap        bitmap对象
     * @param filePath      存放文件的路径
     * @param compressFormat  压缩格式
     * @return              true表示保存成功，false表示失败
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat compressFormat) {
        boolean success = false;
        // A null or recycled bitmap returns false without touching the file system.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Passing false deletes any old file first, so stale content is never left behind.
                createFile(filePath, false);
                FileOutputStream fos = new FileOutputStream(filePath);
                // Quality 100 is the maximum; lossless formats such as PNG ignore the quality
                // value.
                success = bitmap.compress(compressFormat, 100, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 保存流数据到sdcard上
     * 
     * @param stream   InputStream流
     * @param filePath 存放文件的路径
     * @return         true表示保存成功，false表示失败
     */
    public static boolean saveStream(InputStream stream, String filePath) {
        boolean success = false;
        if (null != stream) {
            OutputStream os = null;
            try {
                // Data goes to filePath + "-temp" first, for example "/x/a.png-temp", and is
                // renamed only after the whole copy, so the target never holds a partial file.
                File tempFile = createFile(filePath + "-temp", false);
                os = new FileOutputStream(tempFile);
                byte[] buffer = new byte[1024 * 4];
                int len;
                // Copies in 4 KB chunks until read returns -1 at end of stream.
                while ((len = stream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
                File targetFile = new File(filePath);
                success = tempFile.renameTo(targetFile);
                // If the rename fails, the temp file is removed and false is returned, leaving any
                // file already at the target.
                if (!success) {
                    tempFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Only the output stream is closed here; the caller keeps ownership of the
                    // input stream and must close it.
                    os.close();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * 创建文件
     * 
     * @param filePath     文件路径
     * @param keepOldFile  true表示保留已存在的文件，false表示先删除已存在的文件再重新创建
     * @return             文件实例，创建失败或不是文件时为null
     */
    public static File createFile(String filePath, boolean keepOldFile) {
        File file = null;
        // A null path returns null.
        if (null != filePath) {
            file = new File(filePath);
            // With keepOldFile false, an existing file is deleted so that a fresh empty one is
            // created.
            if (!keepOldFile && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                try {
                    File parent = file.getParentFile();
                    // Missing parent directories are created first, because createNewFile fails
                    // without them.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    file.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null means creation failed or the path is not a regular file. Example: an existing
            // directory with keepOldFile true gives null.
            if (!file.exists() || !file.isFile()) {
                file = null;
            }
        }
        return file;
    }

    /**
     * 
     * 检查SD卡是否可用。
     * @return    true表示可用,false表示不可用
     */
    public static boolean isSdcardMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * 
     * 
     * 判断某个文件是否存在本地
     * 
     * @param filePath   文件路径
     * @return 文件是否存在
     */
    public static boolean exists2(String filePath) {
        boolean result = false;
        // A null path makes new File throw NullPointerException, which is caught and gives false.
        try {
            File file = new File(filePath);
            result = file.exists();
        } catch (Exception e) {
            
        }
        return result;
    }

    /**
     * 
     * <br>类描述:读取文件，并以UTF-8格式返回结果。
     * <br>功能详细描述:
     * 
     * @param filePath  文件路径
     * @return   文件内容字符串
     */
    public static String readFile(String filePath) {
        String fileContent = null;
        // A null or empty path, a missing file or any read error gives null.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    // readStream closes the FileInputStream opened here.
                    fileContent = readStream(new FileInputStream(file), "UTF-8");
                } catch (Exception e) {

                }
            }
        }
        return fileContent;
    }

    /**
     * 
     * <br>类描述:读取流中的内容，并以指定格式返回结果。
     * <br>功能详细描述:
     * 
     * @param inputStream   输入流
     * @param charsetStr    字符编码格式
     * @return              返回结果字符串
     * @throws IOException  IO异常
     */
    public static String readStream(InputStream inputStream, String charsetStr) throws IOException {
        if (null == inputStream) {
            // A null stream gives "" rather than null.
            return "";
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int hasRead;
            while ((hasRead = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, hasRead);
            }

            byte[] resultData = byteArrayOutputStream.toByteArray();
            // A null or empty charset falls back to UTF-8.
            if (TextUtils.isEmpty(charsetStr)) {
                charsetStr = "UTF-8";
            }
            return new String(resultData, charsetStr);
        } catch (Exception e) {
            // A read or charset error is logged and the method returns null once the finally block
            // has closed the streams.
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                // The input stream is closed on every path, so callers must not reuse it.
                inputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
        return null;
    }

}
