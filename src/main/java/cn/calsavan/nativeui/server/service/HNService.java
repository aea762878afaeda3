package cn.calsavan.nativeui.server.service;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * App-level requests (config, chat token, site city list and checks, home banner and function grid). Every
 * reply is the envelope {"state": 100, "info": ...}.
 */
public interface HNService {

    @GET("api/config")
    Call<JsonObject> getAppConfigInfo();

    /**
     * type names the chat account kind, e.g. "dating".
     */
    @GET("api/chat/token")
    Call<JsonObject> requestRCToken(@Query("userId") int userId, @Query("type") String type);

    @GET("api/city/verifyLocation")
    Call<JsonObject> verifyLocationCity(@Query("province") String province, @Query("city") String city,
                                        @Query("district") String district);

    @GET("api/city/verifyDomain")
    Call<JsonObject> verifyCityDomain(@Query("domain") String domain);

    @GET("api/city/list")
    Call<JsonObject> getSiteCityList();

    @GET("api/home/adv")
    Call<JsonObject> getAllAdvInfoList(@Query("cityId") int siteCityId);

    @GET("api/home/func")
    Call<JsonObject> getAllFuncInfoList();

    @GET("api/app/version")
    Call<JsonObject> getAppVersion();

    /** kind: "dynamic" (a dating dynamic) or "auth" (the auth video); the body is the video. */
    @POST("api/dating/video")
    Call<JsonObject> uploadVideo(@Query("userId") String userId, @Query("kind") String kind, @Body RequestBody video);

    /** The body is the recorded dating voice intro. */
    @POST("api/dating/voice")
    Call<JsonObject> uploadVoice(@Query("userId") String userId, @Body RequestBody voice);
}
