/*
 * A Realm row for one search history entry: a keyword and the page it opens, set in the
 * constructor.
 */
package cn.calsavan.nativeui.realm;

import io.realm.RealmObject;

/**
 * A history search keyword and its page.
 */
public class SearchRealm extends RealmObject {

    private String keyword;
    private String url;

    /**
     * Realm needs this no-argument constructor to create rows.
     */
    public SearchRealm() {
    }

    public SearchRealm(String keyword, String url) {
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
