/*
 * Application subclass that sets up the main process and keeps login state in static fields.
 * onCreate stores the singleton and opens the ACache and the "config" preferences. Only in the
 * process whose name matches the package does it read version info, create storage folders in the
 * background, configure sharing and debug tools, and restore the cached user and remembered
 * credentials. The static login, updateUser and logout methods keep userData and token in step
 * with the "user_data" cache entry. The IConfiger methods read and write the preferences, and fall
 * back to defaults until onCreate has set prefs.
 */
package com.daltalor.yhdoctor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.facebook.stetho.Stetho;
import com.litesuits.common.io.FileUtils;
import com.squareup.leakcanary.LeakCanary;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.daltalor.yhdoctor.cache.ACache;
import com.daltalor.yhdoctor.model.UserData;
import com.daltalor.yhdoctor.model.Version;
import com.daltalor.yhdoctor.utils.SystemUtils;

import java.io.File;
import java.io.IOException;

public class App extends MultiDexApplication implements IConfiger {

    private static final String TAG = "App";
    /**
     * Set in onCreate and null before then, so getContext returns null and login and logout skip
     * their preference writes.
     */
    private static App instance;
    private SharedPreferences prefs;

    /**
     * Shared cache behind the user_data, username and password entries. The static methods use it
     * without a null check, so they need onCreate to have run first.
     */
    private static ACache mCache;

    public static int versionCode = 1;
    public static String versionName;
    /**
     * Starts empty and is copied from userData.token on load, login and update; logout sets it to
     * null rather than back to empty.
     */
    public static String token = "";
    public static String signature = "";
    public static int DEBUG_LEVEL = 0;
    public static Version mVersion;
    /**
     * In-memory login state; checkLogin tests only this field, not the cache.
     */
    public static UserData userData;
    public static String username;
    public static String password;
    /**
     * Gates the LeakCanary and Stetho setup done in onCreate.
     */
    public static boolean isDebug = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        instance = this;
        mCache = ACache.get(this);
        prefs = getSharedPreferences(Constant.Prefs.CONFIG, Context.MODE_PRIVATE);
        String processName = SystemUtils.getProcessName(this);
        String packageName = this.getPackageName();
        Log.d(TAG, "package:" + packageName + ",process:" + processName);
        // onCreate runs once in every process of the app, so setup runs only in the main process,
        // whose name equals the package name. If getProcessName returns null, equals is false and
        // setup is skipped.
        if (packageName.equals(processName)) {
            getVersions();
            mkDirs();
            configUmeng();
            configLeakCanary();
            configStetho();
            loadUser();
            getRemember();
        }

    }


    /**
     * 字体大小
     */
    private void setTextSize() {
        // A new Configuration with fontScale 0.85 is pushed into the resources, so text renders at
        // 85% of its normal size.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        //设置默认的字体大小
        config.fontScale = 0.85f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private void loadUser() {
        // Restores the object that login or updateUser stored under user_data. When nothing is
        // stored, userData stays null and token keeps its current value.
        userData = (UserData) mCache.getAsObject("user_data");
        if (userData != null) {
            token = userData.token;
        }
    }

    private void getVersions() {
        versionName = SystemUtils.getVersionName(this);
        versionCode = SystemUtils.getVersionCode(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d(TAG, "");
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance != null ? instance.getApplicationContext() : null;
    }

    public static ACache getCache() {
        return mCache;
    }

    public static boolean checkLogin() {
        return userData != null;
    }

    public static UserData getUserData() {
        // Reads the cache on each call instead of the static field. After login or updateUser,
        // both hold the same object, and logout clears both.
        UserData userData = (UserData) mCache.getAsObject("user_data");
        return userData == null ? null : userData;
    }

    public static String getToken() {
        // Unlike the static token field, which logout sets to null, this returns an empty string
        // when no user is cached.
        UserData userData = (UserData) mCache.getAsObject("user_data");
        return userData != null ? userData.token : "";
    }

    /**
     * Writes to both the cache and the static fields. logout clears the preference keys of the
     * same names but leaves these cache entries in place.
     */
    public static void remember(String username, String password) {
        mCache.put("username", username);
        mCache.put("password", password);
        App.username = username;
        App.password = password;
    }

    public void getRemember() {
        username = mCache.getAsString("username");
        password = mCache.getAsString("password");
    }

    public static void login(UserData userData) {
        login(userData, true);
    }

    /**
     * A null user is ignored. The remember flag goes through this instance's preferences, so it
     * only persists once onCreate has set instance.
     */
    public static void login(UserData data, boolean isRemmber) {
        if (data != null) {
            userData = data;
            token = userData.token;
            mCache.put("user_data", userData);
            if (getInstance() != null) {
                IConfiger configer = getInstance();
                if (configer != null) {
                    configer.writeBoolean(Constant.Config.LOGIN_REMEMBER, isRemmber);
                }
            }
        }
    }

    public static void updateUser(UserData userData) {
        App.userData = userData;
        // Reads a field of the argument, so a null user throws NullPointerException before
        // anything reaches the cache.
        token = App.userData.token;
        if (getInstance() != null) {
            boolean isRemember = getInstance().readBoolean(Constant.Config.LOGIN_REMEMBER, false);
            if (isRemember) {

            }
        }
        mCache.put("user_data", App.userData);
    }

    public static void logout() {
        // Clears the in-memory state first, then the cache entry, then the remember preferences.
        // The preference writes are skipped if onCreate has not run.
        userData = null;
        token = null;
        mCache.remove("user_data");
        if (getInstance() != null) {
            IConfiger configer = getInstance();
            configer.writeBoolean(Constant.Config.LOGIN_REMEMBER, false);
            configer.writeString(Constant.Config.LOGIN_USERNAME, null);
            configer.writeString(Constant.Config.LOGIN_PASSWORD, null);
        }
    }


    private void mkDirs() {
        // Folders are only attempted when external storage is mounted; otherwise nothing is
        // created and no error is reported.
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {

            AsyncTask<String, Integer, Boolean> asyncTask = new AsyncTask<String, Integer, Boolean>() {


                @Override
                protected Boolean doInBackground(String... strings) {
                    if (strings == null || strings.length < 0) return true;
                    for (String filePath : strings) {
                        File file = new File(filePath);
                        try {
                            // A failure on one path is printed and the loop moves on to the next
                            // path, so one bad folder does not stop the rest.
                            FileUtils.forceMkdir(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            };
            // execute runs the task off the main thread, so onCreate does not wait. The later
            // setup steps may run before the folders exist.
            asyncTask.execute(Constant.DIR, Constant.DIR_CACHE, Constant.DIR_CONFIG, Constant.DIR_DOWNLOAD
                    , Constant.DIR_LOG, Constant.DIR_PICTURE, Constant.DIR_THUMB, Constant.DIR_VIDEO
                    , Constant.DIR_CAMERA, Constant.DIR_CROP);


        }
    }

    private void configJPush() {
        Context context = getContext();
        if (context != null) {
        }
    }

    /**
     * 配置友盟
     */
    public void configUmeng() {
        Log.d(TAG, "configUmeng");
        UMShareAPI.get(this);
        PlatformConfig.setWeixin(Constant.WeiXin.APP_ID, Constant.WeiXin.APP_SECRET);
        PlatformConfig.setQQZone(Constant.QQ.APP_ID, Constant.QQ.APP_KEY);
        Config.DEBUG = true;
        Config.isJumptoAppStore = true;
        UMShareAPI.get(this);
    }

    private void configLeakCanary() {
        Log.d(TAG, "configLeakCanary");
        if (isDebug) {
            // LeakCanary's analysis process also creates this Application; returning there keeps
            // LeakCanary from installing itself inside its own analyzer.
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            LeakCanary.install(this);
        }
    }


    private void configStetho() {
        Log.d(TAG, "configStetho");
        if (isDebug) {
            Stetho.initializeWithDefaults(this);
        }
    }

    // ===================================================================================
    // Configer
    // ===================================================================================

    @Override
    public String readString(String key, String defaultValue) {
        // prefs is null until onCreate assigns it, so reads before then return the default and
        // writes are dropped.
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void writeString(String key, String value) {
        if (prefs != null) {
            // apply saves to disk in the background, while the new value is visible to reads at
            // once.
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public int readInt(String key, int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void writeInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    @Override
    public boolean readBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void writeBoolean(String key, boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }


    public static void exit() {
        AppManager.finishAll();
    }

}
