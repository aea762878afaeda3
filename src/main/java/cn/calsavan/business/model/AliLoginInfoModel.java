package cn.calsavan.business.model;

/**
 * Payload of the "alipayLogin" bridge call (JSON key authInfo: the signed Alipay auth string).
 */
public class AliLoginInfoModel {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }
}
