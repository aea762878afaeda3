/*
 * Holds one newly posted resume as an immutable value. Every field is set once by the constructor
 * and read back unchanged by its getter. Age, salary and work years stay text, so no range or
 * format is enforced here.
 */
package cn.calsavan.model;

/**
 * A newest resume (最新简历) of the jobs module; sex is already the display text.
 */
public class NewestResume {

    private final String photoUrl;
    private final String name;
    private final String expectSalary;
    private final String sex;
    private final String age;
    private final String workYears;
    private final String education;
    private final String expectPosition;
    private final String expectLocation;
    private final String url;

    /**
     * Takes ten strings in a fixed order with no validation. A swapped pair such as expectPosition
     * and expectLocation compiles and simply shows in the wrong place, and nulls are stored as
     * given.
     */
    public NewestResume(String photoUrl, String name, String expectSalary, String sex, String age, String workYears, String education, String expectPosition, String expectLocation, String url) {
        this.photoUrl = photoUrl;
        this.name = name;
        this.expectSalary = expectSalary;
        this.sex = sex;
        this.age = age;
        this.workYears = workYears;
        this.education = education;
        this.expectPosition = expectPosition;
        this.expectLocation = expectLocation;
        this.url = url;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getExpectSalary() {
        return expectSalary;
    }

    public String getSex() {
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
