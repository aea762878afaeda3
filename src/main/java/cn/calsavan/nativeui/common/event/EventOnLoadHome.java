package cn.calsavan.nativeui.common.event;

/**
 * Go to the home page; url is the page to load there (empty for the default).
 */
public class EventOnLoadHome {
    private String url;

    public EventOnLoadHome(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
