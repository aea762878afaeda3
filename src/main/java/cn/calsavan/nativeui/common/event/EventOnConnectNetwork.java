package cn.calsavan.nativeui.common.event;

/**
 * The network came back.
 */
public class EventOnConnectNetwork {
    public EventOnConnectNetwork() {
    }
}
