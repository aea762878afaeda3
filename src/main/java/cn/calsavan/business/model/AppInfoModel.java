package cn.calsavan.business.model;

/**
 * Runtime app state shared between screens and stores (one instance per process).
 */
public enum AppInfoModel {
    INSTANCE;

    /** Device id from the push service, sent to pages by getAppInfo; null until registered. */
    public String pushToken;
    /** "on" or "off", as answered to getAppPushStatus. */
    public String pushStatus = "off";
    public boolean isFirstRun;
    /** androidIndex of the current app config. */
    public String platformUrl;
    /** QQ / WeChat / Weibo app ids of the current app config; null until a config is loaded. */
    public AppConfigModel.Login loginInfo;
    /** Set once a page has finished loading (progress 100). */
    public boolean isLoadFinish;
}
