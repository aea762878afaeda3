/*
 * Routes each AppAction to a private method by its type string. Most of these register a named
 * handler on the web view bridge, so nothing happens until the page calls that name; a few
 * (navigation bar, app menu, page back) call into the page right away. The handlers use the
 * activity, webView, control and statusListener fields from the Store base. They keep login state
 * in AccountUtils and push state in the AppInfoModel singleton. Login binds push and connects IM,
 * logout unbinds and clears the stored session, and the push status handlers read and write the
 * same pushStatus string.
 */
package cn.calsavan.business.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.calsavan.HNInitial;
import cn.calsavan.business.actions.AppAction;
import cn.calsavan.business.event.AppEvent;
import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.business.model.AppInfoModel;
import cn.calsavan.business.model.HNUserInfoModel;
import cn.calsavan.business.request.AppConfigRequest;
import cn.calsavan.business.request.base.RequestCallBack;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.BadgeCommand;
import cn.calsavan.function.command.LogoutCommand;
import cn.calsavan.function.command.PushBindCommand;
import cn.calsavan.function.command.PushOffCommand;
import cn.calsavan.function.command.PushOnCommand;
import cn.calsavan.function.command.PushUnBindCommand;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.BadgeReceiver;
import cn.calsavan.function.receiver.LogoutReceiver;
import cn.calsavan.function.receiver.PushBindReceiver;
import cn.calsavan.function.receiver.PushOffReceiver;
import cn.calsavan.function.receiver.PushOnReceiver;
import cn.calsavan.function.receiver.PushUnBindReceiver;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.function.util.CommonUtil;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.LocationUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.nativeui.chat.ChatActivity;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.event.EventOnForcePageReload;
import cn.calsavan.nativeui.common.event.EventOnHideAppMenu;
import cn.calsavan.nativeui.common.event.EventOnLoadHome;
import cn.calsavan.nativeui.common.event.EventOnPageRefresh;
import cn.calsavan.nativeui.dynamic.ShortVideoRecordActivity;
import cn.calsavan.nativeui.helper.HNMsgKit;
import cn.calsavan.nativeui.live.model.LiveInfo;
import cn.calsavan.nativeui.live.ui.LiveActivity;
import cn.calsavan.nativeui.map.BaiduMapActivity;
import cn.calsavan.nativeui.map.GaoDeMapActivity;
import cn.calsavan.nativeui.map.GoogleMapActivity;
import cn.calsavan.nativeui.post.PostActivity;
import cn.calsavan.nativeui.post.widget.RecordDialogFragment;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.nativeui.scan.CaptureActivity;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.nativeui.update.UpdateChecker;
import cn.calsavan.uiplatform.webview.CallBackFunction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.CookieManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 应用相关事务
 */
public class AppStore extends Store<AppAction> {

	/**
	 * Log prefix for this store's messages.
	 */
	final String TAG = AppStore.class.getSimpleName();


	/**
	 * The base handling runs before dispatch. Unknown types match no case and do nothing. Only the
	 * QR scan and drag-refresh cases read the data map, so other actions may carry any data, while
	 * those two need a map holding a "listener" entry.
	 */
	@Override
	public void onAction(AppAction action) {
		super.onAction(action);

		// Unchecked cast: the action data must be a Map if it is present.
		Map<String, Object> data = (Map<String, Object>) action.getData();
		switch (action.getType()) {
			case "type_app_config":
				getAppConfigRequest();
				break;
			case "type_show_navigationbar":
				showNavigationBar();
				break;
			case "type_hide_navigationbar":
				hideNavigationBar();
				break;
			case "type_toggle_app_menu":
				toggleAppMenu();
				break;
			case "type_get_app_info":
				getAppInfo();
				break;
			case "type_app_logout":
				logout();
				break;
			case "type_app_login_finish":
				loginFinish();
				break;
			case "type_update_app_badge_value":
				updateBadge();
				break;
			case "type_get_push_status":
				getPushStatus();
				break;
			case "type_set_push_status":
				setPushStatus();
				break;
			case "type_get_cache_size":
				getCacheSize();
				break;
			case "type_clear_cache":
				clearCache();
				break;
			case "type_show_qrcode_scan":
//				代码显示二维码扫描
				showQRCodeScan((ResultListener<CallBackFunction>) data.get("listener"));
				break;
			case "type_set_drag_refresh":
				// The listener receives the page's raw "value" string each time the page calls
				// setDragRefresh.
				setDragRefresh((ResultListener<String>) data.get("listener"));
				break;
			case "type_get_geocoder":
				getGeocoder();
				break;
			case "type_page_reload":
				pageReload();
				break;
			case "type_create_live":
				showCreateLive();
				break;
			case "type_invoke_private_chat":
				invokePrivateChat();
				break;
			case "type_post_tieba":
				postTieBa();
				break;
			case "type_check_app_update":
				checkAppUpdate();
				break;
			case "type_skip_app_map":
				skipAppMap();
				break;

			case "type_go_back":
				goBack();
				break;
			case "type_invoke_record":
				invokeRecord();
				break;				
			case "type_invoke_video":
				invokeVideo();
				break;
			case "type_invoke_post_date_dynamic":
				invokePostDateDynamic();
				break;
			case "type_hide_app_menu":
				hideAppMenu();
				break;			
			case "type_invoke_city":
				invokeCity();
				break;
			case "type_invoke_homepage":
				invokeHomepage();
				break;

			case "type_page_close":
				pageClose();
				break;

			case "type_page_back":
				pageBack();
				break;

			case "type_page_refresh":
				pageRefresh();
				break;


		}
	}

	private void pageRefresh() {
		// Only registers: the refresh event is posted each time the page calls "pageRefresh", not
		// when this action is dispatched.
		webView.registerHandler("pageRefresh", (data, function) -> {
			EventBus.getDefault().post(new EventOnPageRefresh());
		});
	}

	private void pageClose() {
		webView.registerHandler("pageClose", (data, function) -> {
			// Closes the hosting activity from the page's side.
			activity.finish();
		});
	}

	private void invokeCity() {
		webView.registerHandler("goToCity", (data, function) -> {
			// Opens the city picker with the flag false and ignores the page's data.
			CitySelectActivity.open(activity, false);
		});
	}

	private void invokeHomepage() {
		webView.registerHandler("goToIndex", (data, function) -> {
			// Asks the host to load the home page through an event rather than navigating the web
			// view directly.
			EventBus.getDefault().post(new EventOnLoadHome(""));
		});
	}

	private void invokePostDateDynamic() {
		webView.registerHandler("invokePostDateDynamic", (data, function) -> {
			// Opens the short video recorder with both flags true, unlike invokeVideo, which uses
			// the auth-video entry point.
			ShortVideoRecordActivity.open(activity, true, true);
		});
	}

	private void invokeVideo() {
		webView.registerHandler("invokeVideo", (data, function) -> {
			ShortVideoRecordActivity.openWithAuthVideo(activity);
		});
	}

	private void invokeRecord() {
		webView.registerHandler("invokeRecord", (data, function) -> {
			// Shows the recording dialog through the platform fragment manager under the tag
			// "dynamicRecord".
			RecordDialogFragment.newInstance(true).show(activity.getFragmentManager(), "dynamicRecord");
		});
	}

	private void goBack() {
		webView.registerHandler("goBack", (data, function) -> {
			// Delegates to the activity's own back handling, so any override of onBackPressed
			// applies.
			activity.onBackPressed();
		});
	}

	private void skipAppMap() {
		webView.registerHandler("skipAppMap", (data, function) -> {
			// The map provider comes from the stored app config. A type other than "baidu",
			// "google" or "amap" (including null) opens nothing. The page's data string is passed
			// to the map activity unparsed.
			String currentMapType = AccountUtils.getAppConfigs(activity).getCurrentMapType();
			if ("baidu".equals(currentMapType)) {
				BaiduMapActivity.open(activity, data);
			} else if ("google".equals(currentMapType)) {
				GoogleMapActivity.open(activity, data);
			}else if ("amap".equals(currentMapType)) {
				GaoDeMapActivity.open(activity, data);
			}
		});
	}

	private void checkAppUpdate() {//检查App更新的函数
		webView.registerHandler("checkAppUpdate", (data, function) -> {
			// A new checker is created per call, so repeated page calls each run a fresh check.
			new UpdateChecker(activity).checkForUpdates();
		});
	}

	private void postTieBa() {//发帖子
		webView.registerHandler("postTieba", (data, function) -> {
			PostActivity.open(activity);
		});
	}

	private void hideAppMenu() {
		webView.registerHandler("hideAppMenu", (data, function) -> {
			// Logged at error level so it shows in filtered logs. The page's data is ignored.
			Logger.e(TAG + ", hideAppMenu");
			EventBus.getDefault().post(new EventOnHideAppMenu());
		});

	}

	private void pageBack() {
		// Calls into the page immediately with an empty payload and discards the reply, so the
		// page decides what "back" means.
		webView.callHandler("pageBack","",data -> {});
	}


	/**
	 * 打开私聊
	 */
	private void invokePrivateChat() {
		webView.registerHandler("invokePrivateChat", (data, function) -> {
			Logger.i(TAG + ", 打开私聊 data=" + data);
			// "from" and "to" must both be present, because the Integer values are unboxed to int.
			// For example, {"from":12,"to":34} opens a chat from user "12" to user "34" with empty
			// names and no avatar.
			JSONObject jsonObject = JSON.parseObject(data);
			int fromId = jsonObject.getInteger("from");
			int toId = jsonObject.getInteger("to");
			UserInfo from = new UserInfo(String.valueOf(fromId), "", null);
			UserInfo to = new UserInfo(String.valueOf(toId), "", null);
			ChatActivity.open(activity, from, to);
		});
	}

	private void showCreateLive() {
		webView.registerHandler("createLive", (data, function) -> {
			// Each field below is read from the page's JSON. A missing integer field fails on
			// unboxing.
			JSONObject jsonObject = JSON.parseObject(data);

//            自动创建直播
			String liveTitle = jsonObject.getString("title");
			String livePushUrl = jsonObject.getString("pushurl");
			String livePullUrl = jsonObject.getString("pullUrl");
			String liveWebUrl = jsonObject.getString("webUrl");
			String liveCoverUrl = jsonObject.getString("litpic");
			// A wayname of 1 sets livePortrait true, and any other value sets it false. flowname
			// is passed through as the resolution code.
			boolean livePortrait = jsonObject.getInteger("wayname") == 1;
			int liveResolution = jsonObject.getInteger("flowname");
			int liveId = jsonObject.getInteger("id");
			// livetime arrives as a string and must parse as a long. Otherwise
			// NumberFormatException stops the handler before the live screen opens.
			long lastLiveTime = Long.parseLong(jsonObject.getString("livetime"));
			double liveLimitTime = Double.parseDouble(jsonObject.getString("liveLimitTime"));//每期视频可直播多久
			String liveStreamName = jsonObject.getString("streamname");
			Bundle bundle = new Bundle();
			LiveInfo liveInfo = new LiveInfo();
			liveInfo.setLiveTitle(liveTitle);
			liveInfo.setLivePushUrl(livePushUrl);
			liveInfo.setLivePullUrl(livePullUrl);
			liveInfo.setLiveWebUrl(liveWebUrl);
			liveInfo.setLiveCoverUrl(liveCoverUrl);
			liveInfo.setLivePortrait(livePortrait);
			liveInfo.setLiveResolution(liveResolution);
			liveInfo.setLiveId(liveId);
			liveInfo.setLastLiveTime(lastLiveTime);
			liveInfo.setLiveLimitTime(liveLimitTime);
			liveInfo.setLiveStreamName(liveStreamName);
			// The LiveInfo travels to the live screen as a Parcelable under the activity's own
			// extra key.
			bundle.putParcelable(LiveActivity.EXTRA_LIVE_INFO, liveInfo);
			LiveActivity.open(activity, bundle);
		});
	}

	private void pageReload() {
		webView.registerHandler("pageReload", (data, function) -> {
			// The Handler binds to the looper of the thread running the bridge callback. The
			// reload event is posted 500 ms after the page's call, not immediately.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new EventOnForcePageReload());
				}
			}, 500);

		});
	}

	/**
	 * 获取当前位置信息
	 */
	private void getGeocoder() {
		webView.registerHandler("getGeocoder", (data, function) -> {
			JSONObject jsonObject = new JSONObject();
			JSONObject point = new JSONObject();
			AccountUtils.getAppConfigs(activity).getCurrentMapType();
			// Values come from LocationUtils for this activity. The reply looks like
			// {"point":{"lng":..,"lat":..},"address":..,"name":..,"province":..,"city":..,"district":..}.
			point.put("lng", LocationUtils.getCurrentLongitude(activity));// 经度
			point.put("lat", LocationUtils.getCurrentLatitude(activity));// 纬度
			jsonObject.put("point", point);
			jsonObject.put("address", LocationUtils.getCurrentAddress(activity));
			jsonObject.put("name", LocationUtils.getCurrentLocationName(activity));
			jsonObject.put("province", LocationUtils.getCurrentProvince(activity));
			jsonObject.put("city", LocationUtils.getCurrentCity(activity));
			jsonObject.put("district", LocationUtils.getCurrentDistrict(activity));
			Log.e("getGeocoder", "baidu=" + jsonObject.toJSONString());
			// The page receives the location as a JSON string.
			function.onCallBack(jsonObject.toJSONString());
		});
	}

	/**
	 * Runs a push-on command with an empty userId first, then fetches the app config. On success
	 * the config is parsed, stored through AccountUtils, and broadcast as a fresh AppEvent, in
	 * that order, so subscribers that read AccountUtils see the new values.
	 */
	private void getAppConfigRequest() {

		//尝试推送一次
		Map<String, Object> bindData = new HashMap<>();
		// These string keys are how command receivers find their inputs in the map.
		bindData.put("cn.ihuoniao.business.Constant.activity", activity);
		bindData.put("cn.ihuoniao.business.Constant.userId","");
		control.doCommand(new PushOnCommand(new PushOnReceiver()), bindData, null);

		new AppConfigRequest().request(null, new RequestCallBack() {
			@Override
			public void onSuccess(String jsonBody) {
				AppConfigModel appConfig = JSONObject.parseObject(jsonBody, AppConfigModel.class);
				AppEvent appEvent = new AppEvent();
				appEvent.appConfig = appConfig;
				appEvent.isFreshData = true;
				AccountUtils.updateAppConfigs(activity, appEvent.appConfig);
				EventBus.getDefault().post(appEvent);
			}

			@Override
			public void onFail(String errorCode, String errorMsg) {

			}
		});

	}

	private void getAppInfo() {
		webView.registerHandler("getAppInfo", (data, function) -> {
			// The reply is {"device":"android","version":<version name>,"pushToken":<current
			// token>}, with the token read from the shared AppInfoModel.
			JSONObject appInfoJsonObject = new JSONObject();
			appInfoJsonObject.put("device", "android");
			appInfoJsonObject.put("version", CommonUtil.getVersionName(activity));
			appInfoJsonObject.put("pushToken", AppInfoModel.INSTANCE.pushToken);
			function.onCallBack(appInfoJsonObject.toJSONString());
			Log.e(TAG, "version=" + CommonUtil.getVersionName(activity) + ", pushToken=" + AppInfoModel.INSTANCE.pushToken);
		});
	}

	private void logout() {
		webView.registerHandler("appLogout", (data, function) -> {
			// Starts the busy state. Each UMAuthListener callback ends it, and only onComplete
			// answers the page, with an empty string.
			statusListener.start();
			UMAuthListener umAuthListener = new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {
					statusListener.end();
				}

				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
					statusListener.end();
					function.onCallBack("");
				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
					statusListener.end();
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {
					statusListener.end();
				}
			};
			Map<String, Object> unBindData = new HashMap<>();
			unBindData.put("cn.ihuoniao.business.Constant.activity", activity);
			unBindData.put("cn.ihuoniao.business.Constant.umAuthListener", umAuthListener);
			// Uses the stored user id, or "" when there is no user info or its id is null.
			unBindData.put("cn.ihuoniao.business.Constant.userId", AccountUtils.getHNUserInfo() != null && AccountUtils.getHNUserInfo().getUserId() != null ? AccountUtils.getHNUserInfo().getUserId() : "");
			// Logout and push unbind share one map, so both see the same activity, listener and
			// userId.
			control.doCommand(new LogoutCommand(new LogoutReceiver()), unBindData, null);
			control.doCommand(new PushUnBindCommand(new PushUnBindReceiver()), unBindData, null);
			// Local session data is cleared right after the commands are issued, without waiting
			// for their callbacks: stored user info, stored cookie, web view cookie, then the IM
			// session.
			AccountUtils.clearHNUserInfo();
			AccountUtils.clearCookie();
			CookieUtils.removeCookie(activity);
			HNMsgKit.logout();
			// Finishes the activity after clearing, so the page's callback may arrive after the
			// activity is finishing.
			activity.finish();
			Logger.i(TAG + ", 退出登录成功");
		});
	}

	private void loginFinish() {
		webView.registerHandler("appLoginFinish", (data, function) -> {
			Logger.i(TAG + ", 登录成功 data=" + data);
			// The page's login JSON is mapped onto HNUserInfoModel. Only the id, nick name, user
			// name and avatar are copied into the stored HNUserInfo.
			HNUserInfoModel hnUserInfoModel = JSON.parseObject(data, HNUserInfoModel.class);
			Map<String, Object> bindData = new HashMap<>();
			bindData.put("cn.ihuoniao.business.Constant.activity", activity);
			bindData.put("cn.ihuoniao.business.Constant.userId", hnUserInfoModel.getUserId());
			HNUserInfo hnUserInfo = new HNUserInfo();
			hnUserInfo.setUserId(hnUserInfoModel.getUserId());
			hnUserInfo.setNickName(hnUserInfoModel.getNickName());
			hnUserInfo.setUserName(hnUserInfoModel.getUserName());
			hnUserInfo.setAvatarUrl(hnUserInfoModel.getAvatarUrl());
			AccountUtils.updateHNUserInfo(hnUserInfo);
			// Kept as the site set it, not URL-decoded: syncCookie writes it back into the web view.
			AccountUtils.updateHNCookie(CookieManager.getInstance().getCookie(HNInitial.getSingleton().getBaseIP()));
			// Push binding runs with the new user id. A true result sets pushStatus to "on", and a
			// false result leaves it unchanged.
			control.doCommand(new PushBindCommand(new PushBindReceiver()), bindData, new ResultListener() {
				@Override
				public void onResult(Object o) {
					if ((Boolean) o) {
						AppInfoModel.INSTANCE.pushStatus = "on";
					}
				}
			});
			String datingUserId = hnUserInfoModel.getDatingUserId();
			// Without a dating user id the handler stops here, after the user info, cookie and
			// push bind are already done, so no IM token is requested.
			if (TextUtils.isEmpty(datingUserId)) return;
			// The dating id must be numeric, or parseInt throws before the token request.
			int userId = Integer.parseInt(datingUserId);
			// Requests an IM token for the "dating" channel. On success the token is stored before
			// connecting, and failures at either step are only logged.
			new HNClientFactory().requestRCToken(userId, "dating", new HNCallback<String, HNError>() {
				@Override
				public void onFail(HNError error) {
					Logger.i(TAG + ", requestRCToken failed, errCode:" + error.code() + "  errMsg:" + error.msg());
				}

				@Override
				public void onSuccess(String token) {
					Logger.i(TAG + ", requestRCToken success");
					AccountUtils.updateRCToken(token);
					HNMsgKit.connect(token, new RongIMClient.ConnectCallback() {
						@Override
						public void onTokenIncorrect() {
							Logger.i(TAG + ", Rong  connect onTokenIncorrect");
						}

						@Override
						public void onSuccess(String userId) {
							Logger.i(TAG + ", Rong connect onSuccess, userId=" + userId);
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							Logger.i(TAG + ", Rong connect onError = " + errorCode);
						}
					});
				}
			});
		});
	}

	private void getPushStatus() {
		webView.registerHandler("getAppPushStatus", (data, function) -> {
			// Replies with whatever pushStatus currently holds, as last set by login binding or
			// setAppPushStatus.
			function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
		});
	}

	private void setPushStatus() {
		webView.registerHandler("setAppPushStatus", (data, function) -> {
			JSONObject jsonObject = JSON.parseObject(data);
			// pushStatus must be present, since equals is called on it. Only the exact value "on"
			// turns push on, and any other string takes the off branch.
			String pushStatus = jsonObject.getString("pushStatus");
			Map<String, Object> bindData = new HashMap<>();
			bindData.put("cn.ihuoniao.business.Constant.activity", activity);
			// Here the fallback is "" only when there is no user info. A present user with a null
			// id passes null.
			bindData.put("cn.ihuoniao.business.Constant.userId", AccountUtils.getHNUserInfo() != null ? AccountUtils.getHNUserInfo().getUserId() : "");
			if (pushStatus.equals("on")) {
				control.doCommand(new PushOnCommand(new PushOnReceiver()), bindData, new ResultListener() {
					@Override
					public void onResult(Object o) {
						// A false result keeps the previous status, so the page can receive "off"
						// after asking for "on".
						if ((Boolean) o) {
							AppInfoModel.INSTANCE.pushStatus = "on";
						}
						function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
					}
				});
			} else {
				control.doCommand(new PushOffCommand(new PushOffReceiver()), bindData, new ResultListener() {
					@Override
					public void onResult(Object o) {
						// Off is recorded whatever the command reports.
						AppInfoModel.INSTANCE.pushStatus = "off";
						function.onCallBack(AppInfoModel.INSTANCE.pushStatus);
					}
				});
			}
		});
	}

	private void updateBadge() {
		webView.registerHandler("updateAPPBadgeValue", (data, function) -> {
			JSONObject jsonObject = JSON.parseObject(data);
			String badgeValue = jsonObject.getString("badge");
			Logger.i(TAG + ", data : " + data);
			Map<String, Object> bindData = new HashMap<>();
			bindData.put("cn.ihuoniao.business.Constant.activity", activity);
			// The badge value is passed as the page sent it, still a string.
			bindData.put("cn.ihuoniao.business.Constant.badgeCount", badgeValue);
			control.doCommand(new BadgeCommand(new BadgeReceiver()), bindData, null);
			// "success" is returned right after dispatching, without waiting for the badge command
			// to finish.
			function.onCallBack("success");
		});
	}

	private void getCacheSize() {
		webView.registerHandler("updateCacheSize", (data, function) -> {
			// The size string comes formatted from CommonUtil and is passed to the page as is.
			String cacheSize = CommonUtil.getTotalCacheSize(activity.getApplicationContext());
			Logger.i(TAG + ", getCacheSize:" + cacheSize);
			function.onCallBack(cacheSize);
		});
	}

	private void clearCache() {
		webView.registerHandler("cleanCache", (data, function) -> {
			CommonUtil.clearCache(activity);
			// The page receives a fixed confirmation message, not a new size, so it must call
			// updateCacheSize again to refresh.
			function.onCallBack("缓存清理成功");
		});
	}

	private void showQRCodeScan(ResultListener<CallBackFunction> listener) {

		webView.registerHandler("QRCodeScan", ((data, function) -> {
			// The page callback is handed over before the scanner starts, so the result can be
			// answered later. Request code 997 identifies the scan result when it returns to the
			// activity.
			listener.onResult(function);
			Intent intent = new Intent(activity, CaptureActivity.class);
			activity.startActivityForResult(intent, 997);
		}));

	}

	private void setDragRefresh(ResultListener<String> listener) {
		webView.registerHandler("setDragRefresh", (data, function) -> {
			// The data must be JSON. The "value" string is forwarded unparsed, so its meaning is
			// left to the listener.
			String enable = JSON.parseObject(data).getString("value");
			listener.onResult(enable);
		});
	}

	private void showNavigationBar() {
		// Like hideNavigationBar and toggleAppMenu, this calls the page immediately with an empty
		// payload and ignores the reply.
		webView.callHandler("showNavigationBar", "", data -> {
		});
	}


	private void hideNavigationBar() {
		webView.callHandler("hideNavigationBar", "", data -> {
		});
	}


	private void toggleAppMenu() {
		webView.callHandler("toggleAppMenu", "", data -> {
		});
	}


}
