/*
 * Logs out of third-party login by passing the activity and UMAuthListener from the params on to
 * LogoutReceiver.logout.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.LogoutReceiver;

import com.umeng.socialize.UMAuthListener;

import java.util.Map;

/**
 * 退出第三方登录
 */
public class LogoutCommand extends Command<Object, LogoutReceiver> {
    public LogoutCommand(LogoutReceiver receiver) {
        super(receiver);
    }

    /**
     * The outcome goes to the UMAuthListener in the params, not to resultListener.
     */
    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        // A missing key casts to null without error. A value of another type throws
        // ClassCastException before the receiver is called.
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        UMAuthListener umAuthListener = (UMAuthListener) params.get("cn.ihuoniao.business.Constant.umAuthListener");
        receiver.logout(activity, umAuthListener);
    }
}
