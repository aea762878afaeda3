package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by WeChatStore.
 */
public class WeChatAction extends Action {
    public WeChatAction(String type, Object data) {
        super(type, data);
    }
}
