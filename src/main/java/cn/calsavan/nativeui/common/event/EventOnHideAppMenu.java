package cn.calsavan.nativeui.common.event;

/**
 * The web page asks to hide the app menu.
 */
public class EventOnHideAppMenu {
    public EventOnHideAppMenu() {
    }
}
