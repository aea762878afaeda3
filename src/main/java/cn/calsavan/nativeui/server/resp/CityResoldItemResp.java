/*
 * Carries one second-hand classified for display: its title, picture, price, publish date and
 * detail link, all as strings read through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A second-hand item of the city classifieds.
 */
public class CityResoldItemResp {

    private String title;
    private String resoldItemShowUrl;
    /**
     * Text, shown as sent; nothing here parses it.
     */
    private String price;
    private String publishDate;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
