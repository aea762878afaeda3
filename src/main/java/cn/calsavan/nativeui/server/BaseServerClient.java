package cn.calsavan.nativeui.server;

import android.os.Handler;
import android.os.Looper;

import cn.calsavan.business.API;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit setup of the API clients: the site's base address, Gson bodies (the services
 * return Call&lt;JsonObject&gt;), and callbacks delivered on the main thread, so the callers may
 * touch views in onSuccess/onFail.
 */
public class BaseServerClient {

    protected Retrofit createRetrofit() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(API.getInstance().getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
