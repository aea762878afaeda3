package cn.calsavan.nativeui.common.event;

/**
 * A web page failed to load.
 */
public class EventOnReceiveError {
    public EventOnReceiveError() {
    }
}
