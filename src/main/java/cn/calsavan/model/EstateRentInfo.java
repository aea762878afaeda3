/*
 * Immutable holder for one rental house listing. Every field is final and set only by the
 * constructor, and each getter returns its field unchanged. All values, including price, area and
 * distance, are kept as display strings.
 */
package cn.calsavan.model;

/**
 * A rental house (出租房) of the estate module.
 */
public class EstateRentInfo {

    private final String title;
    private final String estateShowUrl;
    private final String unitPrice;
    private final String area;
    private final String rentType;
    private final String room;
    private final String distance;
    private final String community;
    private final String url;

    /**
     * All nine parameters are Strings, so the compiler catches no order mistake. Note that
     * unitPrice comes before area here, while EstateHotInfo and EstateRecommendBuildingInfo put
     * area first. Nulls are stored unchecked.
     */
    public EstateRentInfo(String title, String estateShowUrl, String unitPrice, String area, String rentType, String room, String distance, String community, String url) {
        this.title = title;
        this.estateShowUrl = estateShowUrl;
        this.unitPrice = unitPrice;
        this.area = area;
        this.rentType = rentType;
        this.room = room;
        this.distance = distance;
        this.community = community;
        this.url = url;
    }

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
