/*
 * Immutable holder for one city headline. Its four final string fields are set once and returned
 * unchanged.
 */
package cn.calsavan.model;

/**
 * A city top headline (同城头条) of the home page.
 */
public class CityTopInfo {

    private final String title;
    private final String type;
    private final String topShowUrl;
    private final String url;

    /**
     * Four String parameters with no checks, so a null or a swapped argument is kept as given.
     */
    public CityTopInfo(String title, String type, String topShowUrl, String url) {
        this.title = title;
        this.type = type;
        this.topShowUrl = topShowUrl;
        this.url = url;
    }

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
