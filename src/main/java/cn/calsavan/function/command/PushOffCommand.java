/*
 * Reads the Activity and the user id from the parameter map and asks PushOffReceiver to turn the
 * push channel off. The userId entry must be present, or toString() throws a NullPointerException
 * before the receiver is reached.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.PushOffReceiver;

import java.util.Map;

public class PushOffCommand extends Command<Object, PushOffReceiver> {
    public PushOffCommand(PushOffReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        String pushBindUserId = params.get("cn.ihuoniao.business.Constant.userId").toString();
        receiver.turnOff(activity, pushBindUserId, resultListener);
    }
}
