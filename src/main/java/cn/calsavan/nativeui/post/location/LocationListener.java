package cn.calsavan.nativeui.post.location;

import cn.calsavan.nativeui.common.event.EventOnLocateSuccess;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Baidu location listener that announces each fix as EventOnLocateSuccess(province, city,
 * district); the subscriber stops the LocationService.
 */
public class LocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) return;
        EventBus.getDefault().post(new EventOnLocateSuccess(location.getProvince(), location.getCity(),
                location.getDistrict()));
    }

    @Override
    public void onConnectHotSpotMessage(String s, int i) {
    }
}
