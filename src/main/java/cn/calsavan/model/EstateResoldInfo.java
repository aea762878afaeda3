/*
 * Holds one resold-house listing as an immutable value. The constructor takes all ten values in
 * order, and each getter returns its field unchanged, with no parsing or checks. Prices, area and
 * room are kept as text, so any arithmetic or formatting is left to whoever reads them.
 */
package cn.calsavan.model;

/**
 * A resold house (二手房) of the estate module. Note that fullView comes before video.
 */
public class EstateResoldInfo {

    private final String title;
    private final String resoldShowUrl;
    private final String area;
    private final String room;
    private final String totalPrice;
    private final String averagePrice;
    private final String community;
    private final boolean fullView;
    private final boolean video;
    private final String url;

    /**
     * Arguments are positional and several share a type, so a caller that swaps two strings, or
     * the fullView and video flags, still compiles. Check the order against the fields.
     */
    public EstateResoldInfo(String title, String resoldShowUrl, String area, String room, String totalPrice, String averagePrice, String community, boolean fullView, boolean video, String url) {
        this.title = title;
        this.resoldShowUrl = resoldShowUrl;
        this.area = area;
        this.room = room;
        this.totalPrice = totalPrice;
        this.averagePrice = averagePrice;
        this.community = community;
        this.fullView = fullView;
        this.video = video;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isFullView() {
        return fullView;
    }

    public boolean isVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }
}
