/*
 * Builds one shared Retrofit APIService and lets a system property send every request to another
 * server. getService is synchronized and creates the client once. Its OkHttp interceptor passes
 * each request URL through url(HttpUrl). That method reads the property on each call, so a change
 * takes effect from the next request on. url(String) applies the same rewrite to plain URL
 * strings, such as pages opened in a WebView.
 */
package com.daltalor.yhdoctor.http;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class Http {

    /**
     * 系统属性：设置后（如 http://127.0.0.1:8765）所有请求改发到这台服务器，未设置时用 APIService 中的地址
     */
    public static final String SERVER = "yhdoctor.server";

    private static APIService service;

    public static synchronized APIService getService() {
        if (service == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // Rebuilds the request with only the URL changed; method, headers and
                            // body stay as they were.
                            return chain.proceed(request.newBuilder().url(url(request.url())).build());
                        }
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(API.BASE_URL)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build()
                    .create(APIService.class);
        }
        return service;
    }

    public static String url(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // A string OkHttp cannot parse as an http or https URL is returned unchanged.
        return httpUrl == null ? url : url(httpUrl).toString();
    }

    private static HttpUrl url(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty(SERVER, ""));
        // When the property is unset or not a valid http(s) URL, the request keeps its own
        // address.
        if (server == null) {
            return url;
        }
        // Only scheme, host and port come from the property; the path, query and fragment of the
        // request are kept.
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
