package cn.calsavan.business.store.base;

import cn.calsavan.function.command.base.Command;
import cn.calsavan.function.listener.ResultListener;

import java.util.Map;

/**
 * Runs commands for a store (the invoker of the command pattern).
 */
public class CommandInvoker {

    /**
     * @param listener gets the command's result; may be null for commands that report nothing
     */
    public <K> void doCommand(Command<K, ?> command, Map<String, Object> params, ResultListener<K> listener) {
        command.execute(params, listener);
    }
}
