/*
 * Appends one timestamped line to logs/sns_login.txt under the external storage root, creating the
 * folder and the file on first use.
 */
package com.daltalor.yhdoctor.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

import org.joda.time.DateTime;

public class LogUtils {
    public static void writeLog(String content) {
        String path = Environment.getExternalStorageDirectory() + File.separator
                + "logs" + File.separator + "sns_login.txt";
        File file = new File(path);
        if(!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                // If the file cannot be created the line is dropped; an IOException is only
                // printed, and the write is still attempted.
                if(!file.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        DateTime now = DateTime.now();
        String timeStr = now.toString("yyyy-MM-dd-HH:mm:ss");
        timeStr = "[" + timeStr + "]";
        FileUtils.write(file, timeStr + content + "\n", true);
        
    }
}
