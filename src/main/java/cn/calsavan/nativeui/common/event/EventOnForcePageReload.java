package cn.calsavan.nativeui.common.event;

/**
 * The current web page must be loaded again.
 */
public class EventOnForcePageReload {
    public EventOnForcePageReload() {
    }
}
