/*
 * Makes timestamped JPEG file paths in the camera or crop directory, and writes text to a file as
 * UTF-8, printing errors instead of throwing them.
 */
package com.daltalor.yhdoctor.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.daltalor.yhdoctor.app.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Locale;

import org.joda.time.DateTime;

public class FileUtils {
    
    public static File createCameraFile() {
        return createMediaFile(Constant.DIR_CAMERA);
    }
    public static File createCropFile() {
        return createMediaFile(Constant.DIR_CROP);
    }

    /**
     * Returns null when external storage is not mounted; otherwise it returns only a File object
     * and creates nothing on disk. The name is IMG_ plus the time to the second and .jpg, so two
     * calls in the same second give the same path.
     */
    private static File createMediaFile(String fileDir) {
        File mediaFile = null;

        String state = Environment.getExternalStorageState();
        //判断SDCard是否可用
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String fileName = "IMG_";
            DateTime now = DateTime.now();
            fileName += now.toString("yyyyMMdd_HHmmss", Locale.CHINA);
            fileName += ".jpg";
            mediaFile = new File(fileDir, fileName);
        }
        
        return mediaFile;
    }
    
    public static void write(File file, String text, boolean append) {
        // A null file, a directory, or null or blank text makes this return without writing
        // anything.
        if(file == null || file.isDirectory() || text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        
        try {
            FileOutputStream outputStream = new FileOutputStream(file, append);
            byte[] data = text.getBytes(Charset.forName("utf-8"));
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
