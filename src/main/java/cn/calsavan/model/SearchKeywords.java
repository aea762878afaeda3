package cn.calsavan.model;

/**
 * A search keyword with its url: a category (name and search url prefix), a hot search or a
 * history entry (saved with an empty url).
 */
public class SearchKeywords {

    private final String keyword;
    private final String url;

    public SearchKeywords(String keyword, String url) {
        this.keyword = keyword;
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }
}
