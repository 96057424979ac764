/*
 * Reads an asset file into a string, 4096 bytes at a time, and decodes it as UTF-8.
 */
package com.daltalor.yhdoctor.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 目录下的文件为字符串
 */
public class JsonFileReader {

    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException. It returns whatever was read so far, decoded with the
        // platform default charset, which is empty if the file could not be opened.
        return out.toString();
    }
}
