package cn.calsavan.nativeui.common.event;

/**
 * The web view was asked to load url the normal way (a followed link); the hosting screen decides
 * whether to open it in a new page.
 */
public class EventOnNormalLoad {
    private String url;

    public EventOnNormalLoad(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
