/*
 * Carries one recommended building for display: its name, picture, area, unit price, sale state,
 * feature flags, address, distance, phone and link, read only through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A recommended building. video, fullView and sandTable are 0/1 flags.
 */
public class EstateRecommendResp {

    private String title;
    private String recommendShowUrl;
    private String area;
    private String unitPrice;
    private String saleState;
    /**
     * A missing flag stays at the int default 0, so the tag counts as off; fullView and sandTable
     * behave the same way.
     */
    private int video;
    private int fullView;
    private int sandTable;
    private String address;
    /**
     * Distance arrives as text; nothing here computes it.
     */
    private String distance;
    private String phone;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getSaleState() {
        return saleState;
    }

    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
        return sandTable;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
