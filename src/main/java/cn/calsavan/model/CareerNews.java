/*
 * Immutable holder for one career news item. Every field is final and set only by the constructor,
 * and each getter returns its field unchanged.
 */
package cn.calsavan.model;

/**
 * A career news item (职场资讯) of the jobs module.
 */
public class CareerNews {

    private final String title;
    private final String newsShowUrl;
    private final String type;
    private final String publishDate;
    private final String viewNum;
    private final String url;

    /**
     * No checks or parsing: publishDate and viewNum stay strings as passed. All six parameters are
     * Strings, so swapping two of them at a call site still compiles.
     */
    public CareerNews(String title, String newsShowUrl, String type, String publishDate, String viewNum, String url) {
        this.title = title;
        this.newsShowUrl = newsShowUrl;
        this.type = type;
        this.publishDate = publishDate;
        this.viewNum = viewNum;
        this.url = url;
    }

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
