/*
 * Stand-in for okhttputils' OkHttpUtils (a wrapper of okhttp3): the GET request builder the
 * screens use to load images. It hands the request on to okhttp3, decodes the body with
 * BitmapFactory and calls the BitmapCallback back on the main thread.
 */
package com.zhy.http.okhttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds each call's OkHttpClient from one shared client, and always passes 0 as the callback id,
 * the default that okhttputils would replace with the value given to the builder's id().
 */
public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private final Request.Builder request = new Request.Builder().get();

        public GetBuilder url(String url) {
            request.url(url);
            return this;
        }

        /**
         * Only tags the request: this stub has no cancelTag, which in okhttputils cancels calls by
         * their tag.
         */
        public GetBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public RequestCall build() {
            return new RequestCall(request.build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final OkHttpClient.Builder client = CLIENT.newBuilder();

        RequestCall(Request request) {
            this.request = request;
        }

        public RequestCall connTimeOut(long millis) {
            client.connectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall readTimeOut(long millis) {
            client.readTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            client.writeTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        public void execute(final BitmapCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            client.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            final IOException e = new IOException("HTTP " + response.code() + " for " + request.url());
                            main.post(() -> callback.onError(call, e, 0));
                            return;
                        }
                        final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        main.post(() -> callback.onResponse(bitmap, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
