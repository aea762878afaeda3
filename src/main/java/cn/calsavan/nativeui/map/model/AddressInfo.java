package cn.calsavan.nativeui.map.model;

/**
 * An address to show on a map, parsed with Gson from the web page's "skipAppMap" data. The
 * coordinates are decimal degrees kept as text.
 */
public class AddressInfo {

    private String lat;
    private String lng;
    private String addrTitle;
    private String addrDetail;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddrTitle() {
        return addrTitle;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }
}
