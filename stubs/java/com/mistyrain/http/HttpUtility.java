// Stand-in for the mistyrain http library's HttpUtility: sends the request with OkHttp on OkHttp's
// threads and delivers the result to the StringCallback on the Android main looper.
package com.mistyrain.http;

import android.os.Handler;
import android.os.Looper;

import com.mistyrain.http.callback.StringCallback;
import com.mistyrain.http.config.HttpMethod;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtility {

    private static final HttpUtility INSTANCE = new HttpUtility();

    private final OkHttpClient mClient = new OkHttpClient();

    private HttpUtility() {
    }

    public static HttpUtility getInstance() {
        return INSTANCE;
    }

    /**
     * GET sends params as the query string, POST as a form body. A malformed url throws
     * IllegalArgumentException here, before anything is sent.
     */
    public void execute(HttpMethod method, String url, Map<String, String> params,
                        final StringCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder();
        if (method == HttpMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    final String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onResponse(text));
                    } else {
                        final IOException error = new IOException("HTTP " + response.code());
                        mainHandler.post(() -> callback.onError(error));
                    }
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
