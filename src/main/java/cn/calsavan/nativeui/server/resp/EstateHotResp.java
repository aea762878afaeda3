/*
 * Carries one hot estate for display: its name, picture, area, price, phone, sale state, three
 * feature flags and detail link; every field is read only through a getter.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A hot estate (热门楼盘). video, fullView and sandTable are 0/1 flags.
 */
public class EstateHotResp {

    private String title;
    private String hotShowUrl;
    private String area;
    private String price;
    private String phone;
    private String saleState;
    /**
     * Left at 0 when the reply omits it, which reads as the feature being absent; fullView and
     * sandTable behave the same way.
     */
    private int video;
    private int fullView;
    private int sandTable;
    private String url;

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

    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
        return sandTable;
    }

    public String getUrl() {
        return url;
    }
}
