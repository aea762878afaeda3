package cn.calsavan.nativeui.realm;

import io.realm.RealmObject;

/**
 * The signed-in user (at most one row). chatToken is the RongCloud token (rongToken before
 * schema 330).
 */
public class HNUserInfo extends RealmObject {

    private String userId;
    private String encodeUserId;
    private String cookieKey;
    private String nickName;
    private String userName;
    private String chatToken;
    // Set by AppStore on login. HNRealmMigration has no step that adds this field, so an on-disk
    // Realm would need a new schema version (and migration step) for it.
    private String avatarUrl;

    public HNUserInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
