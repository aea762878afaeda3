/*
 * Immutable holder for one hot estate listing. Every field is final and set only by the
 * constructor, and each getter returns its field unchanged. Area, price and sale state are kept as
 * display strings.
 */
package cn.calsavan.model;

/**
 * A hot estate (热门楼盘) of the estate module.
 */
public class EstateHotInfo {

    private final String title;
    private final String hotShowUrl;
    private final String area;
    private final String price;
    private final String phone;
    private final String saleState;
    private final boolean video;
    private final boolean fullView;
    private final boolean sandTable;
    private final String url;

    /**
     * The order differs from the other estate models: phone and saleState come right after price,
     * and url comes last, after the three booleans. Neighbouring values of the same type can be
     * swapped without a compile error, and null is stored unchecked.
     */
    public EstateHotInfo(String title, String hotShowUrl, String area, String price, String phone, String saleState, boolean video, boolean fullView, boolean sandTable, String url) {
        this.title = title;
        this.hotShowUrl = hotShowUrl;
        this.area = area;
        this.price = price;
        this.phone = phone;
        this.saleState = saleState;
        this.video = video;
        this.fullView = fullView;
        this.sandTable = sandTable;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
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

    public String getUrl() {
        return url;
    }
}
