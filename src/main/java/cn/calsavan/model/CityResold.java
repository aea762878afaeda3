/*
 * Immutable holder for one city resold item. Every field is final and set only by the constructor,
 * and each getter returns its field unchanged.
 */
package cn.calsavan.model;

/**
 * A city resold item (同城二手) of the home page.
 */
public class CityResold {

    private final String title;
    private final String resoldItemShowUrl;
    private final String price;
    private final String publishDate;
    private final String url;

    /**
     * price and publishDate are kept as the strings given. Because all five parameters are
     * Strings, an argument-order mistake compiles without error.
     */
    public CityResold(String title, String resoldItemShowUrl, String price, String publishDate, String url) {
        this.title = title;
        this.resoldItemShowUrl = resoldItemShowUrl;
        this.price = price;
        this.publishDate = publishDate;
        this.url = url;
    }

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
