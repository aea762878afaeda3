package cn.calsavan.nativeui.server.resp;

/**
 * A hot search keyword and the page it opens.
 */
public class HotSearchResp {

    private String keyword;
    private String url;

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
