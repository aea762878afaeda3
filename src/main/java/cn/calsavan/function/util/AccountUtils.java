/*
 * Persists the signed-in account and the app settings in two stores. The user record and the login
 * cookie live in Realm through RealmUtils's shared instance. Each update deletes every row of its
 * class before copying in one new object, so a later findFirst() sees the newest one. App
 * configuration and the push switch go into the default SharedPreferences under the string keys
 * below, and updateAppConfigs and getAppConfigs must use the same key for each field. CookieUtils
 * reads the cookie stored here and loads it into the WebView cookie manager.
 */
package cn.calsavan.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsavan.business.model.AppConfigModel;
import cn.calsavan.nativeui.realm.HNCookie;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.nativeui.realm.RealmUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class AccountUtils {
    /**
     * These are preference keys, and renaming one orphans values already saved under the old name.
     * CONFIG_HOME_URL holds the iosIndex field and CONFIG_MEMBERS_URL holds the userIndex field,
     * both when writing and when reading.
     */
    private static final String CONFIG_ANDROID_INDEX = "config android index";
    private static final String CONFIG_QQ = "config qq";
    private static final String CONFIG_WECHAT = "config wechat";
    private static final String CONFIG_SINA = "config sina";
    private static final String CONFIG_GUIDE = "config guide";
    private static final String CONFIG_STARTED_TIME = "config started time";
    private static final String CONFIG_STARTED_SRC = "config started src";
    private static final String CONFIG_STARTED_LINK = "config started link";
    private static final String CONFIG_HOME_URL = "config home url";
    private static final String CONFIG_MEMBERS_URL = "config members url";
    private static final String CONFIG_MAP_CURRENT = "config map current";
    private static final String PUSH_STATUS = "pushStatus";

    /**
     * A null argument is ignored and leaves the stored user untouched. Otherwise the delete and
     * the copy run in one transaction, so a reader never sees the table empty between them.
     */
    public static void updateHNUserInfo(final HNUserInfo userInfo) {
        if (userInfo == null) return;
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HNUserInfo.class);
                realm.copyToRealm(userInfo);
            }
        });
    }

    /**
     * Sets the chat token on the first stored user inside a write transaction. It relies on a user
     * having been saved by updateHNUserInfo first, since findFirst() returns null on an empty
     * table.
     */
    public static void updateRCToken(final String token) {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                HNUserInfo userInfo = realm.where(HNUserInfo.class).findFirst();
                userInfo.setChatToken(token);
                realm.copyToRealm(userInfo);
            }
        });
    }

    /**
     * Returns the first stored user, or null when none is saved. The object comes from
     * RealmUtils's instance, so it is a live Realm object tied to that instance.
     */
    public static HNUserInfo getHNUserInfo() {
        RealmUtils.getInstance().beginTransaction();
        HNUserInfo info = RealmUtils.getInstance().where(HNUserInfo.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return info;
    }

    public static void clearHNUserInfo() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HNUserInfo.class);
            }
        });
    }

    /**
     * Replaces the stored cookie with the given string plus an expires attribute, inside one
     * transaction.
     */
    public static void updateHNCookie(final String cookie) {
        final Date expires = new Date();
        // The expiry is one year ahead: 31536000000 ms is 365 × 24 × 3600 × 1000.
        long expirationDate = System.currentTimeMillis() + 31536000000L;
        expires.setTime(expirationDate);
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HNCookie.class);
                HNCookie hnCookie = new HNCookie();
                // The date is written in Date's default toString() form. The expires pair becomes
                // part of the stored string, so CookieUtils's split later treats it as one more
                // name=value entry.
                hnCookie.setCookie(cookie + "; expires=" + expires);
                realm.copyToRealm(hnCookie);
            }
        });
    }

    /**
     * Returns the first stored cookie row, or null when none has been saved. CookieUtils returns
     * early on that null.
     */
    public static HNCookie getHNCookie() {
        RealmUtils.getInstance().beginTransaction();
        HNCookie cookie = RealmUtils.getInstance().where(HNCookie.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        if (cookie == null) return null;
        return cookie;
    }

    /**
     * Removes every cookie row, so getHNCookie returns null until updateHNCookie runs again.
     */
    public static void clearCookie() {
        RealmUtils.getInstance().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.delete(HNCookie.class);
            }
        });
    }

    /**
     * 更新app配置信息
     */
    public static void updateAppConfigs(Context context, AppConfigModel configs) {
        // Copies the guide list into a TreeSet because preferences store sets. This drops
        // duplicates and sorts the entries, so getAppConfigs gives them back in sorted order
        // rather than the given order. getGuide() must be non-null here or this throws
        // NullPointerException.
        TreeSet<String> guides = new TreeSet<>(configs.getGuide().getAndroid());
        // getStarted() and getLoginConnect() must also be non-null. commit() writes synchronously,
        // so the values are persisted when this returns.
        getPreferences(context)
                .edit()
                .putString(CONFIG_ANDROID_INDEX, configs.getAndroidIndex())
                .putString(CONFIG_MAP_CURRENT, configs.getCurrentMapType())
                .putStringSet(CONFIG_GUIDE, guides)
                .putString(CONFIG_STARTED_SRC, configs.getStarted().getSrc())
                .putString(CONFIG_STARTED_TIME, configs.getStarted().getTime())
                .putString(CONFIG_STARTED_LINK, configs.getStarted().getLink())
                .putString(CONFIG_QQ, configs.getLoginConnect().getQQ())
                .putString(CONFIG_WECHAT, configs.getLoginConnect().getWechat())
                .putString(CONFIG_SINA, configs.getLoginConnect().getSina())
                .putString(CONFIG_HOME_URL, configs.getIosIndex())
                .putString(CONFIG_MEMBERS_URL, configs.getUserIndex())
                .commit();
    }

    /**
     * 获取app配置信息
     */
    public static AppConfigModel getAppConfigs(Context context) {
        // Rebuilds the model from preferences using the same keys as updateAppConfigs. Unset
        // strings come back null, except the map type, which defaults to "baidu".
        AppConfigModel configs = new AppConfigModel();
        configs.setAndroidIndex(getPreferences(context).getString(CONFIG_ANDROID_INDEX, null));
        configs.setCurrentMapType(getPreferences(context).getString(CONFIG_MAP_CURRENT, "baidu"));
        configs.setIosIndex(getPreferences(context).getString(CONFIG_HOME_URL, null));
        configs.setUserIndex(getPreferences(context).getString(CONFIG_MEMBERS_URL, null));
        //guide
        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        TreeSet<String> guides = new TreeSet<>();
        // A missing guide set yields an empty list. The set returned by getStringSet is copied
        // into a new ArrayList rather than handed out.
        guide.setAndroid(new ArrayList<>(getPreferences(context).getStringSet(CONFIG_GUIDE, guides)));
        configs.setGuide(guide);
        //started
        AppConfigModel.Started started = new AppConfigModel.Started();
        started.setTime(getPreferences(context).getString(CONFIG_STARTED_TIME, null));
        started.setSrc(getPreferences(context).getString(CONFIG_STARTED_SRC, null));
        started.setLink(getPreferences(context).getString(CONFIG_STARTED_LINK, null));
        configs.setStarted(started);
        //login
        AppConfigModel.Login login = new AppConfigModel.Login();
        login.setQQ(getPreferences(context).getString(CONFIG_QQ, null));
        login.setWechat(getPreferences(context).getString(CONFIG_WECHAT, null));
        login.setSina(getPreferences(context).getString(CONFIG_SINA, null));
        configs.setLoginConnect(login);
        return configs;
    }

    /**
     * 更新推送开关
     */
    public static void updatePushStatus(Context context, boolean status) {
        // apply() writes in the background but updates the in-memory value at once, so a
        // getPushStatus call right after already sees the new value.
        getPreferences(context)
                .edit()
                .putBoolean(PUSH_STATUS, status)
                .apply();
    }

    /**
     * 获取推送开关
     */
    public static boolean getPushStatus(Context context) {
        // Push is off (false) until updatePushStatus has stored a value.
        return getPreferences(context).getBoolean(PUSH_STATUS, false);
    }

    /**
     * The given context is passed straight to PreferenceManager, so every call re-resolves the
     * default preferences.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
