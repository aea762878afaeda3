/*
 * Decides whether the file at a path is within a 50 MB size limit, measuring its byte count
 * through an opened stream.
 */
package cn.calsavan.function.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileCheckUtils {
    private static final String TAG = "FileCheckUtils";

    /**
     * 检查视频大小
     *
     * @param path 视频地址
     * @return true为大小不超过50兆
     */
    public static boolean isNormalVideo(String path) {
        // Returns false for an empty path, a missing file, a stream that fails to open or an
        // IOException while reading the size. Once the stream has opened, it is closed in every
        // case.
        if (TextUtils.isEmpty(path)) return false;

        File file = new File(path);
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (fileInputStream == null) return false;
            try {
                // For a freshly opened file stream, available() reports the remaining bytes, which
                // here is the whole file size.
                int available = fileInputStream.available();//字节单位
                Log.e(TAG, "字节 size:" + available);
                return isValidSize(available);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The limit is inclusive. 52428800 bytes is exactly 50.0 MB and passes, while one byte more
     * gives just over 50 and fails.
     */
    private static boolean isValidSize(int available) {
        //兆单位
        double size = available / (1024.0 * 1024);
        Log.e(TAG, "兆 size:" + size);
        if (size > 50) {
            return false;
        }
        return true;
    }
}
