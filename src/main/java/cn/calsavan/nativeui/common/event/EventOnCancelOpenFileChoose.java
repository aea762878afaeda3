package cn.calsavan.nativeui.common.event;

/**
 * The photo chooser was closed without a choice, so the page's file input gets an empty result.
 */
public class EventOnCancelOpenFileChoose {
    public EventOnCancelOpenFileChoose() {
    }
}
