package cn.calsavan.model;

/**
 * A life news type (生活快讯分类) shown in the type row.
 */
public class LifeNewsType {

    private final String type;
    private final String url;

    public LifeNewsType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
