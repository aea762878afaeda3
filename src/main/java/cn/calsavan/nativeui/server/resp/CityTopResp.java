/*
 * Carries one city headline: its title, type label, picture and link; nothing in the class sets
 * them, so any field left unfilled stays null.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A city headline (头条) of the home page.
 */
public class CityTopResp {

    private String title;
    private String type;
    private String topShowUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
