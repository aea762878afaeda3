/*
 * Holds the chosen site city as a mutable bean. Unlike the other models it has a no-argument
 * constructor and setters, so it can be filled field by field after creation.
 */
package cn.calsavan.model;

/**
 * The selected site city: its id (a number kept as text), domain and Chinese name.
 */
public class SiteCity {

    /**
     * Kept as text, so comparing ids means string equality, not numeric comparison.
     */
    private String cityId;
    private String domain;
    private String chineseName;

    public SiteCity() {
    }

    public SiteCity(String cityId, String domain, String chineseName) {
        this.cityId = cityId;
        this.domain = domain;
        this.chineseName = chineseName;
    }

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
