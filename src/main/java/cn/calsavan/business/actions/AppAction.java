package cn.calsavan.business.actions;

import cn.calsavan.business.actions.base.Action;

/**
 * An action handled by AppStore.
 */
public class AppAction extends Action {
    public AppAction(String type, Object data) {
        super(type, data);
    }
}
