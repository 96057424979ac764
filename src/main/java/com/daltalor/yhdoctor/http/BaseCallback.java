/*
 * Adapts Retrofit's Callback for this app: a 2xx response with a non-null body goes to the
 * subclass's onResponse(Response) and then onFinish(true). A non-2xx response or an empty body is
 * turned into a failure, so it takes the same path as a network error. That path logs the request
 * URL, hides the loading dialog of the given view if there is one, and calls onFinish(false).
 */
package com.daltalor.yhdoctor.http;

import android.util.Log;

import com.daltalor.yhdoctor.base.IViewController;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：有响应体的成功响应交给 onResponse(Response)，每次请求结束调用 onFinish
 */
public abstract class BaseCallback<T> implements Callback<T> {

    private static final String TAG = "BaseCallback";
    private IViewController view;

    public BaseCallback(Call<T> call) {
        this(call, null);
    }

    /**
     * The view is optional; with null, failures still call onFinish but hide no loading dialog.
     */
    public BaseCallback(Call<T> call, IViewController view) {
        this.view = view;
    }

    public abstract void onResponse(Response<T> response);

    /**
     * @param success false 表示请求本身失败
     */
    public void onFinish(boolean success) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response);
            onFinish(true);
        } else {
            // For example, a 404 reaches onFailure as "HTTP 404", so onFinish(false) covers server
            // errors and empty bodies, not just failed requests.
            onFailure(call, new RuntimeException("HTTP " + response.code()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e(TAG, "request failed: " + call.request().url(), t);
        if (view != null) {
            view.hideLoading();
        }
        onFinish(false);
    }
}
