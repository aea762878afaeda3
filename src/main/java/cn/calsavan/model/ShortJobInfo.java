/*
 * Holds one short recruitment or application post as an immutable value. Its five string fields
 * are set by the constructor and returned unchanged by the getters, and publishDate stays text,
 * not a parsed date.
 */
package cn.calsavan.model;

/**
 * A one-sentence recruitment or application (一句话招聘/求职) of the jobs module.
 */
public class ShortJobInfo {

    private final String title;
    private final String contact;
    private final String phone;
    private final String publishDate;
    private final String url;

    /**
     * No argument is checked, so nulls reach the getters.
     */
    public ShortJobInfo(String title, String contact, String phone, String publishDate, String url) {
        this.title = title;
        this.contact = contact;
        this.phone = phone;
        this.publishDate = publishDate;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
