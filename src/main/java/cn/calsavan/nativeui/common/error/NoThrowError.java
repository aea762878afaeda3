package cn.calsavan.nativeui.common.error;

/**
 * An error value that is handed to a callback instead of being thrown.
 */
public class NoThrowError implements HNError {

    private final int code;
    private final String msg;

    public NoThrowError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Wraps a failure that has no code of its own (e.g. no network); the code is -1.
     */
    public NoThrowError(Throwable t) {
        this(-1, t.getMessage());
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }
}
