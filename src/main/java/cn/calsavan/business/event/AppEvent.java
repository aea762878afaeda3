package cn.calsavan.business.event;

import cn.calsavan.business.model.AppConfigModel;

/**
 * Posted on EventBus when an app config has arrived.
 */
public class AppEvent {
    public AppConfigModel appConfig;
    /** True when the config came from the server rather than from storage. */
    public boolean isFreshData;
}
