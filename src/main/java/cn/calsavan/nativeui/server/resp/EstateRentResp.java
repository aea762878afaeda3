/*
 * Carries one rental listing for display: its title, picture, rent, area, rent type, rooms,
 * distance, community and link, each one a string read through a getter.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A house for rent.
 */
public class EstateRentResp {

    private String title;
    private String estateShowUrl;
    /**
     * Rent and the other values are text, so their units and formatting come with the value as
     * sent.
     */
    private String unitPrice;
    private String area;
    private String rentType;
    private String room;
    private String distance;
    private String community;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

    public String getRentType() {
        return rentType;
    }

    public String getRoom() {
        return room;
    }

    public String getDistance() {
        return distance;
    }

    public String getCommunity() {
        return community;
    }

    public String getUrl() {
        return url;
    }
}
