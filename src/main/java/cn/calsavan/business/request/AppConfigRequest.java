/*
 * Requests the app configuration with a GET to the configured address, passing the response or
 * failure to the given callback.
 */
package cn.calsavan.business.request;

import cn.calsavan.business.API;
import cn.calsavan.business.request.base.BaseRequest;
import cn.calsavan.business.request.base.Request;
import cn.calsavan.business.request.base.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class AppConfigRequest extends BaseRequest<Map<String, Object>> {
    @Override
    public void request(Map<String, Object> map, RequestCallBack callBack) {
        // The incoming map is not used; an empty parameter map is always sent.
        Request.get(API.getInstance().getAppConfig(), new HashMap<>(), callBack);
    }
}
