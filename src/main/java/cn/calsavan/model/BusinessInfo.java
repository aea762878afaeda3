/*
 * Immutable holder for one recommended business. Every field is final and set only by the
 * constructor, and each getter returns its field unchanged. Distance and phone are kept as display
 * strings, not parsed numbers.
 */
package cn.calsavan.model;

/**
 * A recommended business (推荐商家) on the home page.
 */
public class BusinessInfo {

    private final String businessName;
    private final String showLogoUrl;
    private final String address;
    private final String distance;
    private final String url;
    private final String phone;
    private final boolean showFullView;
    private final boolean showVideo;
    private final boolean top;
    private final boolean enterprise;

    /**
     * Stores the arguments without checks, so a null stays null and comes back from its getter.
     * The six strings come before the four booleans. Two neighbouring values of the same type,
     * such as address and distance or showVideo and top, can be swapped at a call site and still
     * compile.
     */
    public BusinessInfo(String businessName, String showLogoUrl, String address, String distance, String url, String phone, boolean showFullView, boolean showVideo, boolean top, boolean enterprise) {
        this.businessName = businessName;
        this.showLogoUrl = showLogoUrl;
        this.address = address;
        this.distance = distance;
        this.url = url;
        this.phone = phone;
        this.showFullView = showFullView;
        this.showVideo = showVideo;
        this.top = top;
        this.enterprise = enterprise;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isShowFullView() {
        return showFullView;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEnterprise() {
        return enterprise;
    }
}
