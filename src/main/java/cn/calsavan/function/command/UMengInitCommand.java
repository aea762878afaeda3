/*
 * Converts every parameter value to its string form and hands the resulting map, with the
 * Activity, to UMengInitReceiver.init, which reads the platform keys from it.
 */
package cn.calsavan.function.command;

import android.app.Activity;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;
import cn.calsavan.function.receiver.UMengInitReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟初始化
 */
public class UMengInitCommand extends Command<Object, UMengInitReceiver> {
    public UMengInitCommand(UMengInitReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        // Every value is converted, including the Activity entry, so a single null value anywhere
        // in params throws a NullPointerException here.
        Map<String, String> param = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            param.put(entry.getKey(), entry.getValue().toString());
        }
        // The Activity is read from the original map, because the copy above holds only its string
        // form.
        Activity activity = (Activity) params.get("cn.ihuoniao.business.Constant.activity");
        receiver.init(activity, param);
    }
}
