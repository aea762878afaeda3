package cn.calsavan.nativeui.common.error;

/**
 * An error reported through a callback: a code (server state, HTTP status or -1) and a message.
 */
public interface HNError {

    int code();

    String msg();
}
