/*
 * Stand-in for okhttputils' BitmapCallback: the answer to an OkHttpUtils image request, called on
 * the main thread with the decoded bitmap (null if the body is no image) or the failure.
 */
package com.zhy.http.okhttp.callback;

import android.graphics.Bitmap;

import okhttp3.Call;

public abstract class BitmapCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Bitmap response, int id);
}
