package cn.calsavan.nativeui.server.resp;

/**
 * A life news category and its list page.
 */
public class LifeNewsTypeResp {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
