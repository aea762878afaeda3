package cn.calsavan.nativeui.common.event;

/**
 * Whether the hosting page may be slid (e.g. false while a voice recording runs).
 */
public class EventOnIsPageCanSlide {
    private boolean canSlide;

    public EventOnIsPageCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public boolean isCanSlide() {
        return canSlide;
    }
}
