package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by AliPayStore.
 */
public class AlipayAction extends Action {
    public AlipayAction(String type, Object data) {
        super(type, data);
    }
}
