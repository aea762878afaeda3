package cn.calsavan.nativeui.server.resp;

/**
 * A job offer of an enterprise. top is a 0/1 pin flag; property is a string of flag letters, in
 * which "u" marks an urgent offer.
 */
public class EnterpriseRecruitResp {

    private String title;
    private String salary;
    private String position;
    private String workYears;
    private String education;
    private int top;
    private String property;
    private String url;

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

    public int getTop() {
        return top;
    }

    public String getProperty() {
        return property;
    }

    public String getUrl() {
        return url;
    }
}
