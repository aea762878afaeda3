/*
 * Holds one enterprise recruitment entry as an immutable value. Everything is fixed in the
 * constructor, and the getters return the fields untouched. Salary, work years and education are
 * kept as text, and the two flags arrive already computed by the caller.
 */
package cn.calsavan.model;

/**
 * An enterprise recruitment (企业招聘) of the jobs module.
 */
public class JobEnterpriseRecruit {

    private final String title;
    private final String salary;
    private final String position;
    private final String workYears;
    private final String education;
    /** As passed by the caller: the response's top flag compared with 0. */
    private final boolean top;
    /** The response's property contains "u". */
    private final boolean urgent;
    private final String url;

    /**
     * Nothing is validated or converted here, so nulls pass through to the getters. top and urgent
     * are adjacent booleans, so their order must match the parameter list.
     */
    public JobEnterpriseRecruit(String title, String salary, String position, String workYears, String education, boolean top, boolean urgent, String url) {
        this.title = title;
        this.salary = salary;
        this.position = position;
        this.workYears = workYears;
        this.education = education;
        this.top = top;
        this.urgent = urgent;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getPosition() {
        return position;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public String getUrl() {
        return url;
    }
}
