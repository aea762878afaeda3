package cn.calsavan.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so queued messages don't keep an activity or fragment
 * alive. Messages that arrive after the owner has been collected are dropped.
 */
public abstract class HNWeakHandler<T> extends Handler {

    private final WeakReference<T> mRef;

    public HNWeakHandler(Looper looper, T ref) {
        super(looper);
        mRef = new WeakReference<>(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = mRef.get();
        if (ref == null) return;
        handleMessage(ref, msg);
    }

    protected abstract void handleMessage(T ref, Message msg);
}
