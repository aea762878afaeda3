package cn.calsavan.nativeui.common.event;

/**
 * A post was published; url is the page to show it.
 */
public class EventOnPostSuccess {
    private String url;

    public EventOnPostSuccess(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
