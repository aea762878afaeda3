/*
 * Carries one career news article for display: its title, cover image, type, publish date, view
 * count and detail link, read only through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A career news article.
 */
public class CareerNewsResp {

    private String title;
    private String newsShowUrl;
    private String type;
    private String publishDate;
    /**
     * Kept as text, not a number, so it is shown as sent.
     */
    private String viewNum;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
