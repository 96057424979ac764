/*
 * Groups app-wide constant values into nested holder classes. These hold preference file and key
 * names, external-storage folder paths, the runtime permission list, action strings, third-party
 * service keys, a four-color palette, intent extra names and integer type codes. App reads the
 * preference names and creates every folder path at startup.
 */
package com.daltalor.yhdoctor.app;

import android.Manifest;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;

public class Constant {

    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /**
     * Name of the SharedPreferences file that App opens with MODE_PRIVATE in onCreate.
     */
    public static final class Prefs {
        public static final String CONFIG = "config";
    }

    /**
     * Keys inside the config preferences file. App writes LOGIN_REMEMBER on login and logout;
     * logout also sets LOGIN_USERNAME and LOGIN_PASSWORD to null.
     */
    public static final class Config {
        public static final String IS_FIRST_OPEN = "isFirstOpen";
        public static final String LOGIN_REMEMBER = "remember";
        public static final String LOGIN_USERNAME = "username";
        public static final String LOGIN_PASSWORD = "password";
    }

    /**
     * Computed once, when Constant is first loaded, from the external storage root, and every DIR_
     * path below is a child of it. For example, a root of /storage/emulated/0 gives DIR_CACHE =
     * /storage/emulated/0/flex/cache. App.mkDirs passes all ten paths to forceMkdir.
     */
    public static final String DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "flex";
    public static final String DIR_CACHE = DIR + File.separator + "cache";
    public static final String DIR_LOG = DIR + File.separator + "log";
    public static final String DIR_CONFIG = DIR + File.separator + "config";
    public static final String DIR_DOWNLOAD = DIR + File.separator + "download";
    public static final String DIR_PICTURE = DIR + File.separator + "picture";
    public static final String DIR_CAMERA = DIR + File.separator + "camera";
    public static final String DIR_CROP = DIR + File.separator + "crop";
    public static final String DIR_THUMB = DIR + File.separator + "thumb";
    public static final String DIR_VIDEO = DIR + File.separator + "video";


    /**
     * These are android.Manifest names from the import, not the app's own Manifest class of the
     * same simple name. The array holds eight permissions, in this order.
     */
    public static final String[] PERMISSION_LIST = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS,
    };

    public static final class ACTION {
        public static final String SIGNIN = "com.hetwen.app.ACTION_SIGNIN";
        public static final String WEIBO_URL = "com.hetwen.app.ACTION_WEIBO_URL";
        public static final String USER_HOME = "com.hetwen.app.ACTION_USER_HOME";
        public static final String MY_HOME = "com.hetwen.app.ACTION_MY_HOME";
    }

    public static final class UMeng {

        public static final String APP_KEY = "";
    }

    public static final class Sina {
        public static final String APP_KEY = "";
        public static final String APP_SECRET = "";
        public static final String REDIRECT_URL = "http://www.sample.example";
    }

    public static final class QQ {
        public static final String APP_ID = "";
        public static final String APP_KEY = "";
    }

    public static final class WeiXin {
        public static final String APP_ID = "";
        public static final String APP_SECRET = "";
    }

    public static final class AliPay {
    }

    public static final class AliYun {
    }

    public static final class Baidu {
    }


    public static final class AMAP {
        public static final String KEY = "";

        public static final String KEY_VALUE = ""; // 高德地图poi搜索key


    }

    public static final class Bugly {
        public static final String APP_ID = "";
    }

    /**
     * parseColor turns each #RRGGBB string into an opaque ARGB int at class load; for example,
     * #2E7DD7 becomes 0xFF2E7DD7.
     */
    public static final int[] COLOR_SCHEME = {Color.parseColor("#2E7DD7"),
            Color.parseColor("#FF8A00"),
            Color.parseColor("#4CAF50"),
            Color.parseColor("#D9534F")};

    public static class Intent {
        public static final String TITLE = "title";
        public static final String URL = "url";
        public static final String LATLONPOINT = "LatLonPoint";
        public static final String GEOCODEADDRESS = "geocodeAddress";
        public static final String TYPE = "type";
    }

    public static class SP {
        public static final String CITY = "city";
    }

    /**
     * Distinct int codes numbered 1 to 3.
     */
    public static class TYPE {
        public static final int QIUGUAN = 1;
        public static final int QIUQUN = 2;
        public static final int PEIXUN = 3;
    }
}
