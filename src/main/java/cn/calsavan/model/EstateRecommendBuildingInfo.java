/*
 * Immutable holder for one recommended building. Every field is final and set only by the
 * constructor, and each getter returns its field unchanged. Area, unit price, distance and phone
 * are kept as display strings, not numbers.
 */
package cn.calsavan.model;

/**
 * A recommended building (推荐楼盘) of the estate module.
 */
public class EstateRecommendBuildingInfo {

    private final String title;
    private final String recommendShowUrl;
    private final String area;
    private final String unitPrice;
    private final String saleState;
    private final boolean video;
    private final boolean fullView;
    private final boolean sandTable;
    private final String address;
    private final String distance;
    private final String phone;
    private final String url;

    /**
     * Twelve positional arguments: five strings, then the three booleans video, fullView and
     * sandTable, then four more strings. The order differs from EstateHotInfo, where phone comes
     * before the booleans. Any two neighbouring values of the same type can be swapped without a
     * compile error, and none is checked for null.
     */
    public EstateRecommendBuildingInfo(String title, String recommendShowUrl, String area, String unitPrice, String saleState, boolean video, boolean fullView, boolean sandTable, String address, String distance, String phone, String url) {
        this.title = title;
        this.recommendShowUrl = recommendShowUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.video = video;
        this.fullView = fullView;
        this.sandTable = sandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.url = url;
    }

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

    public boolean isVideo() {
        return video;
    }

    public boolean isFullView() {
        return fullView;
    }

    public boolean isSandTable() {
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
