package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by WeiboStore.
 */
public class WeiboAction extends Action {
    public WeiboAction(String type, Object data) {
        super(type, data);
    }
}
