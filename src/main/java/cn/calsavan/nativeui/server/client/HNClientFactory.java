package cn.calsavan.nativeui.server.client;

import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.error.NoThrowError;
import cn.calsavan.nativeui.server.BaseServerClient;
import cn.calsavan.nativeui.server.resp.AdvResp;
import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.nativeui.server.resp.SiteCityResp;
import cn.calsavan.nativeui.server.service.HNService;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * App-level requests, in the same style as HNHomeClientFactory: one asynchronous request per
 * method, reported through the callback on the main thread. The reply is {"state", "info"}, state
 * 100 meaning success; another state fails with that state as the code and info as the message.
 * The two verify methods are the exception: they hand the whole reply to onSuccess and leave the
 * state to the caller.
 */
public class HNClientFactory extends BaseServerClient {

    private HNService mHNService;

    public HNClientFactory() {
        mHNService = createRetrofit().create(HNService.class);
    }

    /**
     * The config reply is the config itself with its state beside the fields, because
     * AppConfigRequest (AppStore) reads the same reply as a whole. It is read with fastjson, as
     * AppStore does, so both map the JSON keys to AppConfigModel the same way.
     */
    public void getAppConfigInfo(final HNCallback<AppConfigModel, HNError> callback) {
        mHNService.getAppConfigInfo().enqueue(envelope(callback,
                body -> JSON.parseObject(body.toString(), AppConfigModel.class)));
    }

    /**
     * Asks for the chat (RongCloud) token of a user; info.token is the token.
     */
    public void requestRCToken(int userId, String type, final HNCallback<String, HNError> callback) {
        mHNService.requestRCToken(userId, type).enqueue(envelope(callback,
                body -> info(body).get("token").getAsString()));
    }

    /**
     * Asks whether the located place belongs to a site city. The whole reply goes to onSuccess:
     * state 100 with info {name, cityid, domain}, or another state when no site city serves it.
     */
    public void verifyLocationCity(String province, String city, String district,
                                   final HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyLocationCity(province, city, district).enqueue(new WholeBodyCallback(callback));
    }

    /**
     * Asks whether a site city domain is still valid. The whole reply goes to onSuccess; state 100
     * means valid.
     */
    public void verifyCityDomain(String domain, final HNCallback<JsonObject, HNError> callback) {
        mHNService.verifyCityDomain(domain).enqueue(new WholeBodyCallback(callback));
    }

    /**
     * Loads every site city from info.list.
     */
    public void getSiteCityList(final HNCallback<List<SiteCityResp>, HNError> callback) {
        mHNService.getSiteCityList().enqueue(envelope(callback, body -> list(body, SiteCityResp.class)));
    }

    /**
     * Loads the home banner ads of a site city from info.list.
     */
    public void getAllAdvInfoList(int siteCityId, final HNCallback<List<AdvResp>, HNError> callback) {
        mHNService.getAllAdvInfoList(siteCityId).enqueue(envelope(callback, body -> list(body, AdvResp.class)));
    }

    /**
     * Loads the home function grid from info.list. It takes no city: the grid is the same for
     * every site city.
     */
    public void getAllFuncInfoList(final HNCallback<List<FuncResp>, HNError> callback) {
        mHNService.getAllFuncInfoList().enqueue(envelope(callback, body -> list(body, FuncResp.class)));
    }

    /**
     * The latest app version, info {versionName, downloadUrl}.
     */
    public void getAppVersion(final HNCallback<JsonObject, HNError> callback) {
        mHNService.getAppVersion().enqueue(envelope(callback, HNClientFactory::info));
    }

    /**
     * Sends a recorded video of the user, kind "dynamic" or "auth"; info is the stored video.
     */
    public void uploadVideo(String userId, String kind, File video, final HNCallback<JsonObject, HNError> callback) {
        mHNService.uploadVideo(userId, kind, RequestBody.create(MediaType.parse("video/mp4"), video))
                .enqueue(envelope(callback, HNClientFactory::info));
    }

    /**
     * Sends the user's recorded dating voice intro; info is the stored recording.
     */
    public void uploadVoice(String userId, File voice, final HNCallback<JsonObject, HNError> callback) {
        mHNService.uploadVoice(userId, RequestBody.create(MediaType.parse("audio/mp4"), voice))
                .enqueue(envelope(callback, HNClientFactory::info));
    }

    /** Reads what a state-100 reply carries. */
    private interface BodyReader<T> {
        T read(JsonObject body);
    }

    /**
     * Hands what the reader takes from a state-100 reply to onSuccess; another state fails with
     * that state as the code and info as the message.
     */
    private static <T> Callback<JsonObject> envelope(final HNCallback<T, HNError> callback,
                                                     final BodyReader<T> reader) {
        return new WholeBodyCallback(new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject body) {
                int state = body.get("state").getAsInt();
                if (state == 100) {
                    callback.onSuccess(reader.read(body));
                } else {
                    callback.onFail(new NoThrowError(state, body.get("info").getAsString()));
                }
            }

            @Override
            public void onFail(HNError error) {
                callback.onFail(error);
            }
        });
    }

    private static JsonObject info(JsonObject body) {
        return body.get("info").getAsJsonObject();
    }

    /** The rows of info.list, each parsed with Gson. */
    private static <T> List<T> list(JsonObject body, Class<T> type) {
        Gson gson = new Gson();
        List<T> rows = new ArrayList<>();
        for (JsonElement row : info(body).get("list").getAsJsonArray()) {
            rows.add(gson.fromJson(row, type));
        }
        return rows;
    }

    /**
     * Hands a 2xx body to onSuccess as it is; the caller reads state and info itself.
     */
    private static class WholeBodyCallback implements Callback<JsonObject> {

        private final HNCallback<JsonObject, HNError> callback;

        WholeBodyCallback(HNCallback<JsonObject, HNError> callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful()) {
                JsonObject body = response.body();
                if (null == body) {
                    callback.onFail(new NoThrowError(-1, "body is null"));
                } else {
                    callback.onSuccess(body);
                }
            } else {
                callback.onFail(new NoThrowError(response.code(), response.message()));
            }
        }

        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
            callback.onFail(new NoThrowError(t));
        }
    }
}
