package cn.calsavan.business.store;

import cn.calsavan.business.actions.UMengAction;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.UMengInitCommand;
import cn.calsavan.function.command.UMengShareCommand;
import cn.calsavan.function.receiver.UMengInitReceiver;
import cn.calsavan.function.receiver.UMengShareReceiver;
import cn.calsavan.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles "type_init_umeng" (configures the QQ, WeChat and Weibo ids at once) and
 * "type_umeng_share" (registers the "umengShare" bridge handler).
 */
public class UMengStore extends Store<UMengAction> {

    @Override
    public void onAction(UMengAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case "type_init_umeng":
                init((Map<String, Object>) action.getData());
                break;
            case "type_umeng_share":
                share();
                break;
        }
    }

    /**
     * ids holds the six app ids and secrets under the command keys, never null (ActionsCreator
     * puts "" for a missing one), since UMengInitCommand turns every value into text.
     */
    private void init(Map<String, Object> ids) {
        Map<String, Object> params = new HashMap<>(ids);
        params.put("cn.ihuoniao.business.Constant.activity", activity);
        control.doCommand(new UMengInitCommand(new UMengInitReceiver()), params, null);
    }

    private void share() {
        // The page sends {"title", "summary", "url", "imageUrl"}; a missing one is shared as "".
        webView.registerHandler("umengShare", (data, function) -> {
            Logger.i("umeng share data : " + data);
            JSONObject object = JSON.parseObject(data);
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.umShareTitle", textOf(object, "title"));
            params.put("cn.ihuoniao.business.Constant.umShareSummary", textOf(object, "summary"));
            params.put("cn.ihuoniao.business.Constant.umShareUrl", textOf(object, "url"));
            params.put("cn.ihuoniao.business.Constant.umShareImageUrl", textOf(object, "imageUrl"));
            control.doCommand(new UMengShareCommand(new UMengShareReceiver()), params, null);
        });
    }

    private static String textOf(JSONObject object, String key) {
        String value = object.getString(key);
        return value == null ? "" : value;
    }
}
