/*
 * Takes the Activity and the order string out of the parameter map and passes them, with the
 * listener, to AlipayReceiver.pay. The receiver delivers the result asynchronously, and a missing
 * orderInfo entry makes toString() throw a NullPointerException.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.AlipayReceiver;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayCommand extends Command<String, AlipayReceiver> {
    public AlipayCommand(AlipayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        String orderInfo = params.get("cn.ihuoniao.business.Constant.orderInfo").toString();
        receiver.pay(activity, orderInfo, resultListener);
    }
}
