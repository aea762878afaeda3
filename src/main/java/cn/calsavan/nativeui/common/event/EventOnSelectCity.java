package cn.calsavan.nativeui.common.event;

import cn.calsavan.nativeui.server.resp.SiteCityResp;

/**
 * A site city was picked. siteCity may be null (nothing picked); fromPost is true when the picker
 * was opened from the post screen, whose choice must not switch the app's city.
 */
public class EventOnSelectCity {
    private SiteCityResp siteCity;
    private boolean fromPost;

    public EventOnSelectCity(SiteCityResp siteCity, boolean fromPost) {
        this.siteCity = siteCity;
        this.fromPost = fromPost;
    }

    public SiteCityResp getSiteCity() {
        return siteCity;
    }

    public boolean isFromPost() {
        return fromPost;
    }
}
