/*
 * Holds no fields, so only the type of an instance carries meaning.
 */
package cn.calsavan.common.event;

public class EventOnTouchSwipeEdge {
    public EventOnTouchSwipeEdge() {
    }
}
