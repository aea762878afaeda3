/*
 * Shows a titled screen holding a single-choice ListView, which stays empty until the site city
 * list arrives asynchronously. The success callback adds Chinese names in list order, so a row
 * position indexes the same cities list used for checking and for taps. fromPost is read only when
 * a row is tapped.
 */
package cn.calsavan.nativeui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.calsavan.R;
import cn.calsavan.function.util.CookieUtils;
import cn.calsavan.function.util.Logger;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.HNBaseActivity;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.server.client.HNClientFactory;
import cn.calsavan.nativeui.server.resp.SiteCityResp;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the site city: one row per site city, the current one checked. A tap stores the city,
 * switches the site cookie to it, posts EventOnSelectCity and closes. fromPost tells whether the
 * post screen asked (see EventOnSelectCity.isFromPost()).
 */
public class CitySelectActivity extends HNBaseActivity {

    private static final String EXTRA_FROM_POST = "extra from post";

    /**
     * Started without a request code, so the choice reaches callers only through the
     * EventOnSelectCity post.
     */
    public static void open(Activity activity, boolean fromPost) {
        final Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra(EXTRA_FROM_POST, fromPost);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout content = setTitledContentView("选择城市");

        final ListView listView = new ListView(this);
        // Single choice mode lets setItemChecked mark exactly one row, shown with the radio of the
        // single-choice row layout.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        content.addView(listView);
        new HNClientFactory().getSiteCityList(new HNCallback<List<SiteCityResp>, HNError>() {
            @Override
            public void onSuccess(List<SiteCityResp> cities) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CitySelectActivity.this,
                        android.R.layout.simple_list_item_single_choice);
                for (SiteCityResp city : cities) adapter.add(city.getChineseName());
                listView.setAdapter(adapter);
                // The stored id is compared by string equality. If no city matches, no row is
                // checked; if several did, the last one would stay checked in single mode.
                String currentId = SiteCityUtils.getAppCityId(CitySelectActivity.this);
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getCityId().equals(currentId)) listView.setItemChecked(i, true);
                }
                listView.setOnItemClickListener((parent, view, position, id) -> selectCity(cities.get(position)));
            }

            @Override
            public void onFail(HNError error) {
                // On failure the list stays empty and the error is only logged, so the user sees a
                // blank list with the back button.
                Logger.i("CitySelectActivity, getSiteCityList failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * The post screen's choice is for its post only, so it leaves the app's city and cookie as
     * they are.
     */
    private void selectCity(SiteCityResp city) {
        // Defaults to false when the extra is missing, which takes the app-wide path below.
        boolean fromPost = getIntent().getBooleanExtra(EXTRA_FROM_POST, false);
        if (!fromPost) {
            SiteCityUtils.updateAppCityId(this, city.getCityId());
            SiteCityUtils.updateAppCityDomain(this, city.getDomain());
            SiteCityUtils.updateAppCityName(this, city.getChineseName());
            CookieUtils.syncCookieByCity(this, city.getDomain());
        }
        // Posted in both cases, so listeners get the city together with the flag that says which
        // path was taken.
        EventBus.getDefault().post(new EventOnSelectCity(city, fromPost));
        finish();
    }
}
