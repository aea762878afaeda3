/*
 * Carries one newly joined enterprise for display: its name, logo, staff size, type, industry,
 * open job count and link, all strings read through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A newly joined enterprise.
 */
public class NewestEnterpriseResp {

    private String enterpriseName;
    private String logoUrl;
    private String employees;
    private String enterpriseType;
    private String enterpriseIndustry;
    /**
     * The job count and the employee size are text, so any ranges or units pass through as sent.
     */
    private String jobNum;
    private String url;

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public String getJobNum() {
        return jobNum;
    }

    public String getUrl() {
        return url;
    }
}
