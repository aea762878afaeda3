/*
 * Carries one second-hand home for sale: its title, picture, area, rooms, total and average price,
 * community, two feature flags and link, read only through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A second-hand house for sale. fullView and video are 0/1 flags.
 */
public class EstateResoldResp {

    private String title;
    private String resoldShowUrl;
    private String area;
    private String room;
    /**
     * Both prices are text, so they are shown as sent and neither is derived from the other here.
     */
    private String totalPrice;
    private String averagePrice;
    private String community;
    /**
     * Stays 0, which turns the tag off, when the reply leaves it unset.
     */
    private int fullView;
    private int video;
    private String url;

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

    public int getFullView() {
        return fullView;
    }

    public int getVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }
}
