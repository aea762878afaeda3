/*
 * Handles Alipay actions by registering JavaScript bridge handlers on the shared web view, one for
 * payment and one for login. Each handler runs when the page calls it: it starts the status
 * listener, parses the page's JSON argument into a model, and packs the activity and the order or
 * auth string into a parameter map. It then passes the map to a command run through control. When
 * the command reports a result, the handler ends the status listener and returns the result string
 * to the page through the bridge callback. webView, activity, control and statusListener come from
 * the Store base class.
 */
package cn.calsavan.business.store;

import cn.calsavan.business.actions.AlipayAction;
import cn.calsavan.business.model.AliLoginInfoModel;
import cn.calsavan.business.model.PayInfoModel;
import cn.calsavan.business.store.base.Store;
import cn.calsavan.function.command.AliLoginCommand;
import cn.calsavan.function.command.AlipayCommand;
import cn.calsavan.function.receiver.AliLoginReceiver;
import cn.calsavan.function.receiver.AlipayReceiver;
import cn.calsavan.function.util.Logger;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class AliPayStore extends Store<AlipayAction> {

    private final String TAG = AliPayStore.class.getSimpleName();

    @Override
    public void onAction(AlipayAction action) {
        super.onAction(action);
        // An action type other than these two registers nothing.
        switch (action.getType()) {
            case "type_alipay_pay":
                pay();
                break;
            case "type_ali_login":
                login();
                break;
        }
    }

    private void pay() {
        webView.registerHandler("aliPay", (s, function) -> {
            statusListener.start();
            // The payload s is the JSON text the page sent. Only its order info is forwarded.
            PayInfoModel model = JSON.parseObject(s, PayInfoModel.class);
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.orderInfo", model.getOrderInfo());
            // AlipayCommand reads its inputs from the map under these exact string keys, so the
            // key text must stay the same.
            control.doCommand(new AlipayCommand(new AlipayReceiver()), params, result -> {
                statusListener.end();
                Logger.i("alipay result : " + result);
                function.onCallBack(result);
            });
        });
    }

    private void login() {
        webView.registerHandler("alipayLogin", (s, function) -> {
            statusListener.start();
            // Only the auth info field of the page's login payload is used.
            AliLoginInfoModel model = JSON.parseObject(s, AliLoginInfoModel.class);
            Map<String, Object> params = new HashMap<>();
            params.put("cn.ihuoniao.business.Constant.activity", activity);
            params.put("cn.ihuoniao.business.Constant.aliAuthInfo", model.getAuthInfo());
            // Login reuses the pay flow's pattern, with the command reading the auth string in
            // place of order info.
            control.doCommand(new AliLoginCommand(new AliLoginReceiver()), params, result -> {
                statusListener.end();
                Logger.i("alipay result : " + result);
                function.onCallBack(result);
            });
        });
    }

}
