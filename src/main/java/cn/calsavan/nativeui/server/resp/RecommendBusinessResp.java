/*
 * Carries one nearby recommended business for display: its name, logo, address, distance, link,
 * phone and four yes/no flags for full view, video, pinning and enterprise status.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A recommended business near the user.
 */
public class RecommendBusinessResp {

    private String businessName;
    private String showLogoUrl;
    private String address;
    /**
     * Text; not computed here.
     */
    private String distance;
    private String url;
    private String phone;
    /**
     * Unlike the 0/1 int flags of the estate types, these are booleans, so each defaults to false
     * when unset.
     */
    private boolean showFullView;
    private boolean showVideo;
    private boolean top;
    private boolean enterprise;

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
