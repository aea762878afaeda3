/*
 * Holds one life news item as an immutable value built in a single constructor call. Its getters
 * return each field as stored, and the comment count and publish date stay text rather than
 * numbers or dates.
 */
package cn.calsavan.model;

import cn.calsavan.nativeui.server.resp.LifeNewsResp;

import java.util.List;

/**
 * A life news item (生活快讯); groupImgResps holds the item's picture group.
 */
public class LifeNews {

    private final String title;
    private final String type;
    private final String commentNum;
    private final String publishDate;
    private final String lifeNewsShowUrl;
    /**
     * The list reference is stored as given and not wrapped, so a caller that changes the list
     * afterwards changes what getGroupImgResps returns. Nothing here rejects null either.
     */
    private final List<LifeNewsResp.GroupImgResp> groupImgResps;
    private final String url;

    public LifeNews(String title, String type, String commentNum, String publishDate, String lifeNewsShowUrl, List<LifeNewsResp.GroupImgResp> groupImgResps, String url) {
        this.title = title;
        this.type = type;
        this.commentNum = commentNum;
        this.publishDate = publishDate;
        this.lifeNewsShowUrl = lifeNewsShowUrl;
        this.groupImgResps = groupImgResps;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    public List<LifeNewsResp.GroupImgResp> getGroupImgResps() {
        return groupImgResps;
    }

    public String getUrl() {
        return url;
    }
}
