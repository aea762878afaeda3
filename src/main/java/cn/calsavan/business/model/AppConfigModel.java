package cn.calsavan.business.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * App config served at api/config. JSON keys: androidIndex, iosIndex, userIndex, currentMapType
 * ("baidu" | "google" | "amap"), guide {android: [image urls]}, started {time, src, link},
 * loginConnect {qq, wechat, sina}. The three loginConnect values are JSON text themselves
 * (qq: appid/appkey, wechat: appid/appsecret, sina: akey/skey). Field names equal the keys, so
 * Gson and fastjson read the same document.
 */
public class AppConfigModel {
    private String androidIndex;
    private String iosIndex;
    private String userIndex;
    private String currentMapType;
    private Guide guide;
    private Started started;
    private Login loginConnect;

    public String getAndroidIndex() {
        return androidIndex;
    }

    public void setAndroidIndex(String androidIndex) {
        this.androidIndex = androidIndex;
    }

    public String getIosIndex() {
        return iosIndex;
    }

    public void setIosIndex(String iosIndex) {
        this.iosIndex = iosIndex;
    }

    public String getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(String userIndex) {
        this.userIndex = userIndex;
    }

    public String getCurrentMapType() {
        return currentMapType;
    }

    public void setCurrentMapType(String currentMapType) {
        this.currentMapType = currentMapType;
    }

    public Guide getGuide() {
        return guide;
    }

    public void setGuide(Guide guide) {
        this.guide = guide;
    }

    public Started getStarted() {
        return started;
    }

    public void setStarted(Started started) {
        this.started = started;
    }

    public Login getLoginConnect() {
        return loginConnect;
    }

    public void setLoginConnect(Login loginConnect) {
        this.loginConnect = loginConnect;
    }

    /**
     * Guide (welcome) page images.
     */
    public static class Guide {
        private List<String> android;

        public List<String> getAndroid() {
            return android;
        }

        public void setAndroid(List<String> android) {
            this.android = android;
        }
    }

    /**
     * Splash ad: seconds to show it (as text), image url and the page it opens when tapped.
     */
    public static class Started {
        private String time;
        private String src;
        private String link;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Third-party login ids, each a JSON text.
     */
    public static class Login {
        private String qq;
        private String wechat;
        private String sina;

        // Without the name fastjson would call this property "qQ".
        @JSONField(name = "qq")
        public String getQQ() {
            return qq;
        }

        @JSONField(name = "qq")
        public void setQQ(String qq) {
            this.qq = qq;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getSina() {
            return sina;
        }

        public void setSina(String sina) {
            this.sina = sina;
        }
    }
}
