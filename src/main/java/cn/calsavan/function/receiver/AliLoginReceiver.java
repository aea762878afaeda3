/*
 * Runs an Alipay authorization on a worker thread and delivers the outcome to a ResultListener on
 * the thread that owns the handler. login stores the listener in a field and starts a thread that
 * calls AuthTask.authV2. The raw result map is then posted to the handler, which turns it into an
 * AuthResult and reports either that object's string form or "fail".
 */
package cn.calsavan.function.receiver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calsavan.business.model.AuthResult;
import cn.calsavan.function.command.base.Receiver;
import cn.calsavan.function.listener.ResultListener;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class AliLoginReceiver extends Receiver {
    private final int MSG_ALI_AUTH = 100;
    /**
     * Shared by login and the handler, so a second login started before the first result arrives
     * replaces the listener that both results go to.
     */
    private ResultListener<String> resultListener;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this receiver, and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALI_AUTH:
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Success requires both the status "9000" and the code "200"; any other pair,
                    // including null values, is reported as "fail".
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")
                            && TextUtils.equals(authResult.getResultCode(), "200")) {
                        resultListener.onResult(authResult.toString());

                    } else {
                        resultListener.onResult("fail");
                    }
                    break;
            }
        }
    };

    public void login(final Activity activity, final String authInfo, ResultListener<String> resultListener) {
        this.resultListener = resultListener;
        // authV2 waits for the user to finish authorizing, so it runs on its own thread instead of
        // the caller's thread.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // The result map travels in msg.obj, and the handler casts it back to Map<String,
                // String>.
                Message msg = new Message();
                msg.what = MSG_ALI_AUTH;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
