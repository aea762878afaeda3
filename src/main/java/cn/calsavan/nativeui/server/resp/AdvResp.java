package cn.calsavan.nativeui.server.resp;

/**
 * One banner ad of the home page: the image and the page it opens.
 */
public class AdvResp {

    private String advUrl;
    private String link;

    public AdvResp() {
    }

    public AdvResp(String advUrl, String link) {
        this.advUrl = advUrl;
        this.link = link;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public String getLink() {
        return link;
    }
}
