package cn.calsavan.nativeui.server.resp;

import java.util.List;

/**
 * A life news item (生活快讯). groupImgResps is its picture group, which may be empty or missing.
 */
public class LifeNewsResp {

    private String title;
    private String type;
    private String commentNum;
    private String publishDate;
    private String lifeNewsShowUrl;
    private List<GroupImgResp> groupImgResps;
    private String url;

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

    public List<GroupImgResp> getGroupImgResps() {
        return groupImgResps;
    }

    public String getUrl() {
        return url;
    }

    /**
     * One picture of a news item's picture group.
     */
    public static class GroupImgResp {

        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
