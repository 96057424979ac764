package com.daltalor.yhdoctor.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;

import com.daltalor.yhdoctor.AppTestSupport;
import com.daltalor.yhdoctor.http.APIService;
import com.daltalor.yhdoctor.http.Http;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Storage granted (login and register ask for it); a new user registered through the app's API. */
abstract class AccountsSupport extends AppTestSupport {

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void newUser(String mobile, String password) throws Exception {
        APIService service = Http.getService();
        service.sendsms(mobile, "0", "").execute();
        assertEquals(20, service.register(mobile, server.smsCode(mobile), password).execute().body().code);
    }

    static Bundle extras(String... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            b.putString(pairs[i], pairs[i + 1]);
        }
        return b;
    }
}
