package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by QQStore.
 */
public class QQAction extends Action {
    public QQAction(String type, Object data) {
        super(type, data);
    }
}
