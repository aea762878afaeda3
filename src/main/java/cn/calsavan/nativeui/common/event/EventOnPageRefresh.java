package cn.calsavan.nativeui.common.event;

/**
 * The web page asks for a refresh.
 */
public class EventOnPageRefresh {
    public EventOnPageRefresh() {
    }
}
