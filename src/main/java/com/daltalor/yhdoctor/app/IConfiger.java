/*
 * Typed read/write pairs for string, int and boolean settings, where each read takes a default for
 * a missing key. App implements them over SharedPreferences.
 */
package com.daltalor.yhdoctor.app;

public interface IConfiger {

    String readString(String key, String defaultValue);

    void writeString(String key, String value);

    int readInt(String key, int defaultValue);

    void writeInt(String key, int value);

    boolean readBoolean(String key, boolean defaultValue);

    void writeBoolean(String key, boolean value);
}
