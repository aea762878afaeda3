/*
 * Takes the Activity and the Alipay auth info string out of the parameter map and hands them, with
 * the listener, to AliLoginReceiver.login, which reports the outcome later. A missing auth info
 * entry makes toString() throw a NullPointerException.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.AliLoginReceiver;

import java.util.Map;

/**
 * 阿里登录
 */
public class AliLoginCommand extends Command<String, AliLoginReceiver> {
    public AliLoginCommand(AliLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        String aliAuthInfo = params.get("cn.ihuoniao.business.Constant.aliAuthInfo").toString();
        receiver.login(activity, aliAuthInfo, resultListener);
    }
}
