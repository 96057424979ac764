// Stand-in for Stetho (a debugging bridge to desktop Chrome, not needed here): does nothing.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static void initializeWithDefaults(Context context) {
    }
}
