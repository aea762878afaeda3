/*
 * Carries one yellow-pages entry for display: its name, picture, type, address, phone and link,
 * all strings read only through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A yellow-pages (黄页) entry.
 */
public class YellowBookResp {

    private String title;
    private String yellowBookShowUrl;
    private String type;
    private String address;
    /**
     * Text, so any formatting or extension is kept as sent.
     */
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
