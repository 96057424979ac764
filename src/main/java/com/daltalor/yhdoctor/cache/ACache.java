/*
 * Stores strings or serialized objects as one file per key under an "ACache" folder in the app's
 * cache directory. Strings are written as UTF-8 bytes, and objects go through Java serialization.
 * Write failures are printed and ignored. Read failures and missing files give null.
 */
package com.daltalor.yhdoctor.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个 key 一个文件，存字符串或可序列化对象
 */
public class ACache {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Creates the folder if needed; get builds a new instance on each call, all sharing the
        // same folder.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // A null value is stored as a zero-length file, which getAsString reads back as a
        // zero-length string, not null.
        write(key, value == null ? new byte[0] : value.getBytes(UTF_8));
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data, UTF_8);
    }

    public void put(String key, Serializable value) {
        // Overwrites any earlier value for the key, whichever put wrote it.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Also returns null when the stored class cannot be found or the file is not a valid
            // serialized stream.
            return null;
        }
    }

    public boolean remove(String key) {
        return new File(dir, key).delete();
    }

    private void write(String key, byte[] data) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] read(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length. The loop fills it in as many reads as needed
        // and stops if the stream ends early.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }
}
