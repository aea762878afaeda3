package cn.calsavan.nativeui.common.event;

/**
 * The network was lost.
 */
public class EventOnDisconnectNetwork {
    public EventOnDisconnectNetwork() {
    }
}
