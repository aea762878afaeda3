package cn.calsavan.nativeui.realm;

import io.realm.RealmObject;

/**
 * Cached home banner ad: image and the page it opens.
 */
public class HomeAdv extends RealmObject {

    private String advUrl;
    private String link;

    public HomeAdv() {
    }

    public HomeAdv(String advUrl, String link) {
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
