/*
 * Runs an Alipay payment on a new thread and reports the raw result string on success or "fail"
 * otherwise.
 */
package cn.calsavan.function.receiver;

import android.app.Activity;

import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.listener.ResultListener;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayReceiver extends Receiver {
    public void pay(final Activity activity, final String orderInfo, final ResultListener<String> listener) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The listener is called on the worker thread, not the caller's thread. A map
                // without "resultStatus" makes equals throw a NullPointerException.
                if (result.get("resultStatus").equals("9000")) {
                    listener.onResult(result.get("result"));
                } else {
                    listener.onResult("fail");
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
