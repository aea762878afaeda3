/*
 * Carries one short-term job offer or job request for display: its title, contact name, phone,
 * publish date and link; the isApply argument of HNHomeService picks which kind a list holds.
 */
package cn.calsavan.nativeui.server.resp;

/**
 * A short-term job or a job request.
 */
public class ShortJobInfoResp {

    private String title;
    private String contact;
    private String phone;
    private String publishDate;
    private String url;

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
