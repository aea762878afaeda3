/*
 * Holds one newly listed enterprise as an immutable value. The constructor sets all seven fields,
 * and each getter returns its field as is. Employee and job counts are text, so they need parsing
 * before any numeric use.
 */
package cn.calsavan.model;

/**
 * A newest enterprise (最新企业) of the jobs module.
 */
public class NewestEnterprise {

    private final String enterpriseName;
    private final String logoUrl;
    private final String employees;
    private final String enterpriseType;
    private final String enterpriseIndustry;
    private final String jobNum;
    private final String url;

    /**
     * All seven arguments are strings, so the compiler can't catch two of them swapped. No
     * argument is checked for null or empty.
     */
    public NewestEnterprise(String enterpriseName, String logoUrl, String employees, String enterpriseType, String enterpriseIndustry, String jobNum, String url) {
        this.enterpriseName = enterpriseName;
        this.logoUrl = logoUrl;
        this.employees = employees;
        this.enterpriseType = enterpriseType;
        this.enterpriseIndustry = enterpriseIndustry;
        this.jobNum = jobNum;
        this.url = url;
    }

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
