package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.BadgeReceiver;

import java.util.Map;

/**
 * 更新桌面角标
 */
public class BadgeCommand extends Command<Object, BadgeReceiver> {
    public BadgeCommand(BadgeReceiver receiver) {
        super(receiver);
    }

    /**
     * The badge count key must be present, since toString() is called on it. Nothing is reported
     * to the listener.
     */
    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        String badgeCount = params.get("cn.ihuoniao.business.Constant.badgeCount").toString();
        receiver.updateBadgeValue(activity, badgeCount);
    }
}
