/*
 * Carries one newly posted resume for display: its photo, name, expected salary, sex, age, work
 * years, education, wanted position and place, and link, read only through getters.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A newly posted resume. sex is 1 for female.
 */
public class NewestResumeResp {

    private String photoUrl;
    private String name;
    private String expectSalary;
    /**
     * An int with default 0, so a reply without it reads as not female.
     */
    private int sex;
    /**
     * Age is text, shown as sent.
     */
    private String age;
    private String workYears;
    private String education;
    private String expectPosition;
    private String expectLocation;
    private String url;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public int getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getWorkYears() {
        return workYears;
    }

    public String getEducation() {
        return education;
    }

    public String getExpectPosition() {
        return expectPosition;
    }

    public String getExpectLocation() {
        return expectLocation;
    }

    public String getUrl() {
        return url;
    }
}
