package cn.calsavan.nativeui.server.resp;

/**
 * A site city (分站): its id (a number kept as text), domain and Chinese name.
 */
public class SiteCityResp {

    private String cityId;
    private String domain;
    private String chineseName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
