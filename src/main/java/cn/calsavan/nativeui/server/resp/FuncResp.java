package cn.calsavan.nativeui.server.resp;

/**
 * One entry of the home function grid. code is the module code ("article", "info", "huangye",
 * "house", "job", ...) and searchUrl the search prefix of that module; both may be empty.
 */
public class FuncResp {

    private String name;
    private String iconUrl;
    private String url;
    private String code;
    private String searchUrl;

    public FuncResp() {
    }

    public FuncResp(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }

    public String getSearchUrl() {
        return searchUrl;
    }
}
