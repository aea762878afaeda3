/*
 * Reads the Activity and the user id from the parameter map and asks PushOnReceiver to turn the
 * push channel on. The userId entry must be present, or toString() throws a NullPointerException
 * before the receiver is reached.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.PushOnReceiver;

import java.util.Map;

public class PushOnCommand extends Command<Object, PushOnReceiver> {
    public PushOnCommand(PushOnReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        String pushBindUserId = params.get("cn.ihuoniao.business.Constant.userId").toString();
        receiver.turnOn(activity, pushBindUserId, resultListener);
    }
}
