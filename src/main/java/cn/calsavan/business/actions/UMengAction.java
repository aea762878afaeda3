package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by UMengStore.
 */
public class UMengAction extends Action {
    public UMengAction(String type, Object data) {
        super(type, data);
    }
}
