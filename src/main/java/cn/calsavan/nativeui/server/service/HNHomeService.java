/*
 * Declares the Retrofit GET requests that load the home page modules and the hot search list. Each
 * method only builds a Call; nothing is sent until the caller runs execute or enqueue. A Call runs
 * only once, so a retry needs clone. Replies come back as a raw JsonObject, which leaves reading
 * state and info to the caller. The paths are relative and resolve against the client's base URL.
 */
package cn.calsavan.nativeui.server.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Home page modules. Every reply is the envelope {"state": 100, "info": ...}; the int argument is
 * the current site city's id.
 */
public interface HNHomeService {

    @GET("api/home/cityTop")
    Call<JsonObject> getHomeCityTop(@Query("cityId") int cityId);

    @GET("api/home/lifeNewsType")
    Call<JsonObject> getLifeNewsTypeList(@Query("cityId") int cityId);

    @GET("api/home/lifeNews")
    Call<JsonObject> getLifeNewsList(@Query("cityId") int cityId);

    @GET("api/home/cityResold")
    Call<JsonObject> getCityResoldItemList(@Query("cityId") int cityId);

    @GET("api/home/yellowBook")
    Call<JsonObject> getYellowBookList(@Query("cityId") int cityId);

    @GET("api/home/estateHot")
    Call<JsonObject> getEstateHotList(@Query("cityId") int cityId);

    @GET("api/home/estateRecommend")
    Call<JsonObject> getEstateRecommendList(@Query("cityId") int cityId);

    @GET("api/home/estateResold")
    Call<JsonObject> getEstateResoldList(@Query("cityId") int cityId);

    @GET("api/home/estateRent")
    Call<JsonObject> getEstateRentList(@Query("cityId") int cityId);

    @GET("api/home/enterpriseRecruit")
    Call<JsonObject> getEnterpriseRecruitList(@Query("cityId") int cityId);

    /**
     * isApply: 1 for the job-seekers' requests (短工求职), 0 for the job offers (短工招聘).
     */
    @GET("api/home/shortJob")
    Call<JsonObject> getShortJobInfoList(@Query("cityId") int cityId, @Query("isApply") int isApply);

    @GET("api/home/newestResume")
    Call<JsonObject> getNewestResumeList(@Query("cityId") int cityId);

    @GET("api/home/newestEnterprise")
    Call<JsonObject> getNewestEnterpriseList(@Query("cityId") int cityId);

    @GET("api/home/careerNews")
    Call<JsonObject> getCareerNewsList(@Query("cityId") int cityId);

    /**
     * The query names are lng and lat, not the parameter names; for example, (3, 120.1, 30.2)
     * sends cityId=3&lng=120.1&lat=30.2.
     */
    @GET("api/home/recommendBusiness")
    Call<JsonObject> getRecommendBusinessList(@Query("cityId") int cityId, @Query("lng") double longitude,
                                              @Query("lat") double latitude);

    /**
     * The one request with no city id, served under api/search rather than api/home.
     */
    @GET("api/search/hot")
    Call<JsonObject> getHotSearchList();
}
