/*
 * Wraps home-page HTTP queries in asynchronous calls and turns each JSON reply into a typed list.
 * Every query except the hot search is keyed by a city id. The constructor builds one service
 * proxy that all methods share. Each method enqueues its call and returns at once, so results come
 * back only through the HNCallback it was given. Every reply is checked in the same order: HTTP
 * status, then a non-null body, then a state field that must equal 100. Only then is the info
 * payload read and each array element mapped to its response class with Gson; transport failures,
 * HTTP errors and other states all become NoThrowError values passed to onFail.
 */
package cn.calsavan.nativeui.server.client;

import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.error.NoThrowError;
import cn.calsavan.nativeui.server.BaseServerClient;
import cn.calsavan.nativeui.server.resp.CareerNewsResp;
import cn.calsavan.nativeui.server.resp.CityResoldItemResp;
import cn.calsavan.nativeui.server.resp.CityTopResp;
import cn.calsavan.nativeui.server.resp.EnterpriseRecruitResp;
import cn.calsavan.nativeui.server.resp.EstateHotResp;
import cn.calsavan.nativeui.server.resp.EstateRecommendResp;
import cn.calsavan.nativeui.server.resp.EstateRentResp;
import cn.calsavan.nativeui.server.resp.EstateResoldResp;
import cn.calsavan.nativeui.server.resp.HotSearchResp;
import cn.calsavan.nativeui.server.resp.LifeNewsResp;
import cn.calsavan.nativeui.server.resp.LifeNewsTypeResp;
import cn.calsavan.nativeui.server.resp.NewestEnterpriseResp;
import cn.calsavan.nativeui.server.resp.NewestResumeResp;
import cn.calsavan.nativeui.server.resp.RecommendBusinessResp;
import cn.calsavan.nativeui.server.resp.ShortJobInfoResp;
import cn.calsavan.nativeui.server.resp.YellowBookResp;
import cn.calsavan.nativeui.server.service.HNHomeService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述: 首页请求
 */
public class HNHomeClientFactory extends BaseServerClient {

    /**
     * Prefix for log lines; getSimpleName yields "HNHomeClientFactory". It is an instance field
     * rather than a static one, so each instance holds the same string. Only
     * getRecommendBusinessList and getHotSearchList use it.
     */
    public final String TAG = HNHomeClientFactory.class.getSimpleName();


    /**
     * Set once in the constructor and never reassigned, so every request method on one instance
     * goes through the same proxy.
     */
    private HNHomeService mHNHomeService;



    /**
     * Needs no further setup, so any request method may be called as soon as the constructor
     * returns.
     */
    public HNHomeClientFactory() {
        // createRetrofit is inherited from BaseServerClient; Retrofit's create turns the
        // HNHomeService interface into a proxy whose methods return Call objects ready to enqueue.
        mHNHomeService = createRetrofit().create(HNHomeService.class);
    }



    /**
     * Loads the city's top entries. The city id is passed to the service unchanged and is not
     * checked here. Each branch below reports through exactly one of onSuccess or
     * onFail.
     */
    public void getHomeCityTop(int cityId, final HNCallback<List<CityTopResp>, HNError> callback) {
        // enqueue starts the request in the background and returns immediately, so getHomeCityTop
        // returns before any result exists; the outcome arrives later in onResponse or onFailure.
        mHNHomeService.getHomeCityTop(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // isSuccessful is true only for HTTP codes 200 through 299; a 404 or 500 skips all
                // parsing and goes to the else branch at the bottom.
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    // A 2xx reply can still arrive without a body. The code -1 is not a valid HTTP
                    // status, so a caller can tell this case apart from the HTTP error branch by
                    // its code.
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // The body must hold a numeric state field for getAsInt to read, and 100
                        // is the only value treated as success; every other number is reported as
                        // a failure.
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            // On any other state, info is read as plain text and becomes the error
                            // message, with the state as the code. For example, state 0 with info
                            // "no data" gives NoThrowError(0, "no data"). So info changes type
                            // with state: text on failure, an object holding a list on success.
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // The success payload sits at info.list, so info must be a JSON object
                            // whose list member is an array, as in
                            // {"state":100,"info":{"list":[...]}}.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<CityTopResp> cityTopResps = new ArrayList<>();
                            // Each element is written back to JSON text and parsed into a
                            // CityTopResp, keeping the array order. Three elements give three
                            // objects, and an empty array gives an empty list that is still
                            // reported through onSuccess rather than onFail.
                            for (JsonElement jsonElement : list) {
                                cityTopResps.add(new Gson().fromJson(jsonElement.toString(), CityTopResp.class));
                            }
                            // Called once with the finished list; nothing is handed to the caller
                            // while parsing is still in progress.
                            callback.onSuccess(cityTopResps);
                        }
                    }
                } else {
                    // The HTTP code and its reason phrase become the error. For example, a 500
                    // reply gives code 500 with the server's status message.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Retrofit calls onFailure when no usable HTTP reply was obtained, such as a
                // network or timeout error. The Throwable itself is wrapped, so the cause stays
                // available to the caller instead of being reduced to a code.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's life news categories. It uses the same envelope and error handling as
     * getHomeCityTop, but the success payload has a different shape.
     */
    public void getLifeNewsTypeList(int cityId, final HNCallback<List<LifeNewsTypeResp>, HNError> callback) {
        // Only the city id is sent; the reply holds every category for that city in one list.
        mHNHomeService.getLifeNewsTypeList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        // Same -1 marker as in getHomeCityTop, so callers can handle a missing
                        // body the same way for every method.
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // Checked before info is touched, because info holds text on failure and
                        // would not read as an array.
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Here info itself must be the array, not an object with a list
                            // member. For example, "info":[{...},{...}] gives two LifeNewsTypeResp
                            // entries.
                            JsonArray list = body.get("info").getAsJsonArray();
                            List<LifeNewsTypeResp> lifeNewsTypeResps = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // A new Gson instance is created for every element, and each parse
                                // is independent of the others.
                                lifeNewsTypeResps.add(new Gson().fromJson(jsonElement.toString(), LifeNewsTypeResp.class));
                            }
                            // An empty info array still reaches onSuccess with an empty list.
                            callback.onSuccess(lifeNewsTypeResps);
                        }
                    }
                } else {
                    // HTTP failures never reach the state check, so the error code here is an HTTP
                    // status rather than a server state.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Only this path carries a Throwable; every other failure in this method is built
                // from a code and a message.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's life news entries. The envelope, error codes and info.list payload path
     * are the same as in getHomeCityTop.
     */
    public void getLifeNewsList(int cityId, final HNCallback<List<LifeNewsResp>, HNError> callback) {
        // No category is sent, only the city id, so the server alone decides which news entries
        // come back.
        mHNHomeService.getLifeNewsList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // The reply must carry state as a number; for example, state 100 leads on
                        // to reading info.list.
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Unlike getLifeNewsTypeList, the entries here sit one level deeper,
                            // under info.list.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<LifeNewsResp> lifeNewsResps = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // Each array element becomes one LifeNewsResp, in the order the
                                // server sent them.
                                lifeNewsResps.add(new Gson().fromJson(jsonElement.toString(), LifeNewsResp.class));
                            }
                            callback.onSuccess(lifeNewsResps);
                        }
                    }
                } else {
                    // The Response object supplies both code and message, so nothing from the body
                    // is used on this path.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's resold items. The envelope, error codes and info.list payload path are the
     * same as in getHomeCityTop.
     */
    public void getCityResoldItemList(int cityId, final HNCallback<List<CityResoldItemResp>, HNError> callback) {
        // The request is enqueued and this method returns at once; results come back later on the
        // callback.
        mHNHomeService.getCityResoldItemList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // A state of 100 is the only success value; for example, a reply with
                        // state 200 is still reported as a failure with code 200.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // The same info.list path as getHomeCityTop; info must be an object
                            // here on success.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<CityResoldItemResp> cityResoldItemRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // Each element is parsed on its own, so one CityResoldItemResp per
                                // array entry.
                                cityResoldItemRespList.add(new Gson().fromJson(jsonElement.toString(), CityResoldItemResp.class));
                            }
                            callback.onSuccess(cityResoldItemRespList);
                        }
                    }
                } else {
                    // Reached for any non-2xx status, for example 401 or 503, with no body
                    // inspection at all.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's yellow book entries. The envelope, error codes and info.list payload path
     * are the same as in getHomeCityTop.
     */
    public void getYellowBookList(int cityId, final HNCallback<List<YellowBookResp>, HNError> callback) {
        // Like the others, the call goes through the single service proxy created in the
        // constructor.
        mHNHomeService.getYellowBookList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // Any state other than 100 takes this branch, including negative values.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries are read from info.list; an empty array still gives
                            // onSuccess with an empty list.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<YellowBookResp> yellowBookRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // Mapping to YellowBookResp relies on Gson matching the element's
                                // JSON keys to that class.
                                yellowBookRespList.add(new Gson().fromJson(jsonElement.toString(), YellowBookResp.class));
                            }
                            callback.onSuccess(yellowBookRespList);
                        }
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            // Network-level failures land here without an HTTP code, wrapped around the Throwable.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's hot estate entries. The envelope, error codes and info.list payload path
     * are the same as in getHomeCityTop.
     */
    public void getEstateHotList(int cityId, final HNCallback<List<EstateHotResp>, HNError> callback) {
        // The city id is forwarded as given to the service method of the same name.
        mHNHomeService.getEstateHotList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            // The failure message comes from info, so the text shown to callers is
                            // whatever the server put there.
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries are read from info.list, so a reply of
                            // {"state":100,"info":{"list":[{...}]}} gives one EstateHotResp.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<EstateHotResp> estateHotRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                estateHotRespList.add(new Gson().fromJson(jsonElement.toString(), EstateHotResp.class));
                            }
                            callback.onSuccess(estateHotRespList);
                        }
                    }
                } else {
                    // An HTTP error reply ends here, before any of its body is read.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's recommended estate entries. The envelope, error codes and info.list
     * payload path are the same as in getHomeCityTop.
     */
    public void getEstateRecommendList(int cityId, final HNCallback<List<EstateRecommendResp>, HNError> callback) {
        // Same flow as getEstateHotList, differing only in service method and result type.
        mHNHomeService.getEstateRecommendList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // Checked before any parsing, so a failing state never reaches the
                        // info.list path.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // info is read as an object here; on failure the same key held text
                            // instead.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<EstateRecommendResp> estateRecommendRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                estateRecommendRespList.add(new Gson().fromJson(jsonElement.toString(), EstateRecommendResp.class));
                            }
                            // The caller receives the list only after every element has been
                            // converted.
                            callback.onSuccess(estateRecommendRespList);
                        }
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's resold estate entries. The envelope, error codes and info.list payload
     * path are the same as in getHomeCityTop.
     */
    public void getEstateResoldList(int cityId, final HNCallback<List<EstateResoldResp>, HNError> callback) {
        // The request is sent asynchronously, and one callback outcome follows per call.
        mHNHomeService.getEstateResoldList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // State other than 100 becomes the error code passed to onFail.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list, the same path as getHomeCityTop.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<EstateResoldResp> estateResoldRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // Each element becomes one EstateResoldResp, in array order.
                                estateResoldRespList.add(new Gson().fromJson(jsonElement.toString(), EstateResoldResp.class));
                            }
                            callback.onSuccess(estateResoldRespList);
                        }
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's rental estate entries. The envelope, error codes and info.list payload
     * path are the same as in getHomeCityTop.
     */
    public void getEstateRentList(int cityId, final HNCallback<List<EstateRentResp>, HNError> callback) {
        // Rental entries use the same request shape, with the city id as the only argument.
        mHNHomeService.getEstateRentList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // This branch reads info as text; the success branch reads the same key as
                        // an object.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // An empty list here is a success with no entries, not a failure.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<EstateRentResp> estateRentRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                estateRentRespList.add(new Gson().fromJson(jsonElement.toString(), EstateRentResp.class));
                            }
                            callback.onSuccess(estateRentRespList);
                        }
                    }
                } else {
                    // Code and message come from the HTTP status line rather than from the JSON
                    // body.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's enterprise recruitment entries. The envelope, error codes and info.list
     * payload path are the same as in getHomeCityTop.
     */
    public void getEnterpriseRecruitList(int cityId, final HNCallback<List<EnterpriseRecruitResp>, HNError> callback) {
        // The city id goes to the service unchanged and is not validated here.
        mHNHomeService.getEnterpriseRecruitList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // For example, state 0 produces NoThrowError(0, info-text).
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list; each element is mapped below to an
                            // EnterpriseRecruitResp.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<EnterpriseRecruitResp> enterpriseRecruitRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                enterpriseRecruitRespList.add(new Gson().fromJson(jsonElement.toString(), EnterpriseRecruitResp.class));
                            }
                            callback.onSuccess(enterpriseRecruitRespList);
                        }
                    }
                } else {
                    // The HTTP status of a failed reply is passed on as the error code.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's short job entries. It calls the service method getShortJobInfoList, and
     * the boolean is sent as an integer flag.
     */
    public void getShortJobApplyList(int cityId, boolean isApply, final HNCallback<List<ShortJobInfoResp>, HNError> callback) {
        // true is sent as 1 and false as 0. For example, isApply = true with city 2 calls the
        // service with (2, 1).
        mHNHomeService.getShortJobInfoList(cityId, isApply ? 1 : 0).enqueue(new Callback<JsonObject>() {
            // Handles the reply to the city-and-flag request made just above.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        // The same state check applies no matter which flag value was sent.
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries are read from info.list and parsed into ShortJobInfoResp
                            // objects.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<ShortJobInfoResp> shortJobInfoRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                shortJobInfoRespList.add(new Gson().fromJson(jsonElement.toString(), ShortJobInfoResp.class));
                            }
                            // Both flag values report through this same callback, so the caller
                            // cannot tell from the result which flag was used.
                            callback.onSuccess(shortJobInfoRespList);
                        }
                    }
                } else {
                    // A non-2xx reply reports its HTTP code here.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's newest resume entries. The envelope, error codes and info.list payload
     * path are the same as in getHomeCityTop.
     */
    public void getNewestResumeList(int cityId, final HNCallback<List<NewestResumeResp>, HNError> callback) {
        // The city id is the only argument; the reply decides how many resumes are returned.
        mHNHomeService.getNewestResumeList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // Only state 100 continues to parsing; every other value goes to onFail.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list, as in getHomeCityTop.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<NewestResumeResp> newestResumeRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // One NewestResumeResp is built per array element.
                                newestResumeRespList.add(new Gson().fromJson(jsonElement.toString(), NewestResumeResp.class));
                            }
                            callback.onSuccess(newestResumeRespList);
                        }
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's newest enterprise entries. The envelope, error codes and info.list payload
     * path are the same as in getHomeCityTop.
     */
    public void getNewestEnterpriseList(int cityId, final HNCallback<List<NewestEnterpriseResp>, HNError> callback) {
        // Same request pattern, returning NewestEnterpriseResp entries for the city.
        mHNHomeService.getNewestEnterpriseList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // A failing state is reported with the server's info text as the message.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list; info must be an object on this path.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<NewestEnterpriseResp> newestEnterpriseRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                newestEnterpriseRespList.add(new Gson().fromJson(jsonElement.toString(), NewestEnterpriseResp.class));
                            }
                            callback.onSuccess(newestEnterpriseRespList);
                        }
                    }
                } else {
                    // An HTTP error reply bypasses body parsing entirely.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads the city's career news entries. The envelope, error codes and info.list payload path
     * are the same as in getHomeCityTop.
     */
    public void getCareerNewsList(int cityId, final HNCallback<List<CareerNewsResp>, HNError> callback) {
        // Career news uses the city id alone, like the other list requests.
        mHNHomeService.getCareerNewsList(cityId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        // States other than 100 are passed on unchanged as the error code.
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list and are mapped to CareerNewsResp in
                            // order.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<CareerNewsResp> careerNewsRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                careerNewsRespList.add(new Gson().fromJson(jsonElement.toString(), CareerNewsResp.class));
                            }
                            callback.onSuccess(careerNewsRespList);
                        }
                    }
                } else {
                    // The HTTP code and reason phrase become the error for a non-2xx reply.
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Loads recommended businesses for a city near a point. Longitude and latitude are forwarded
     * in that order, longitude first, and are not range-checked here. The envelope and error
     * handling match getHomeCityTop, with one extra step: the raw body is logged.
     */
    public void getRecommendBusinessList(int cityId, double longitude, double latitude, final HNCallback<List<RecommendBusinessResp>, HNError> callback) {
        mHNHomeService.getRecommendBusinessList(cityId, longitude, latitude).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // Entries sit under info.list, as in getHomeCityTop.
                            JsonArray list = body.get("info").getAsJsonObject().get("list").getAsJsonArray();
                            List<RecommendBusinessResp> recommendBusinessRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                recommendBusinessRespList.add(new Gson().fromJson(jsonElement.toString(), RecommendBusinessResp.class));
                            }
                            // An empty list still counts as success here.
                            callback.onSuccess(recommendBusinessRespList);
                        }
                        // Runs after the callback has returned, on both the success path and the
                        // non-100 state path. It does not run when the body is null or the HTTP
                        // status failed. The whole body is written to the log, so its size follows
                        // the reply.
                        Logger.i(TAG + ", getRecommendBusinessList body=" + body);
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail(new NoThrowError(t));
            }
        });
    }

    /**
     * Takes no city id, so the whole hot search list arrives in a single reply. The envelope
     * and error codes are the same as in getHomeCityTop.
     */
    public void getHotSearchList(final HNCallback<List<HotSearchResp>, HNError> callback) {
        // With no argument, one request returns the whole hot search list.
        mHNHomeService.getHotSearchList().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject body = response.body();
                    if (null == body) {
                        callback.onFail(new NoThrowError(-1, "body is null"));
                    } else {
                        int state = body.get("state").getAsInt();
                        if (state != 100) {
                            String msg = body.get("info").getAsString();
                            callback.onFail(new NoThrowError(state, msg));
                        } else {
                            // As in getLifeNewsTypeList, info itself must be the array rather than
                            // an object holding a list.
                            JsonArray list = body.get("info").getAsJsonArray();
                            List<HotSearchResp> hotSearchRespList = new ArrayList<>();
                            for (JsonElement jsonElement : list) {
                                // Each element becomes one HotSearchResp, in array order.
                                hotSearchRespList.add(new Gson().fromJson(jsonElement.toString(), HotSearchResp.class));
                            }
                            callback.onSuccess(hotSearchRespList);
                        }
                        // Logs the body after the callback has returned, on both the success and
                        // the failing-state paths; it is skipped for a null body and for HTTP
                        // errors.
                        Logger.i(TAG + ", getHotSearchList body=" + body);
                    }
                } else {
                    callback.onFail(new NoThrowError(response.code(), response.message()));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure is wrapped with its Throwable, as in every other method of
                // this class.
                callback.onFail(new NoThrowError(t));
            }
        });
    }

}
