/*
 * Checks that a page's createLive call opens LiveActivity, and that the live details still arrive
 * after the intent has been written to and read back from a Parcel, as happens when it crosses
 * processes. The activity is built from the unparcelled intent. All its TextViews are collected
 * and must include the title, the push address line, the picture orientation line and the allowed
 * live time line.
 */
package cn.calsavan.nativeui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsavan.nativeui.live.ui.LiveActivity;
import cn.calsavan.testing.StandInSite;
import cn.calsavan.testing.WebPage;
import cn.calsavan.ui.LoadActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Test
    public void pageLiveIsShownAfterCrossingProcesses() {
        try (ActivityController<LoadActivity> page = WebPage.open()) {
            // The call sends numeric and string fields as the page would. liveLimitTime arrives as
            // the string "90.5" and appears unchanged in the time line.
            WebPage.call(page.get(), "createLive", "{\"title\":\"周末夜市直播\",\"pushurl\":\"rtmp://push.site/live/s5\","
                    + "\"pullUrl\":\"rtmp://pull.site/live/s5\",\"webUrl\":\"live/5.html\",\"litpic\":\"img/cover5.png\","
                    + "\"wayname\":2,\"flowname\":1,\"id\":5,\"livetime\":\"1700000000\",\"liveLimitTime\":\"90.5\","
                    + "\"streamname\":\"s5\"}");
            // The intent is only inspected here. The activity is built below from a parcelled copy
            // instead of from this object.
            Intent started = shadowOf(page.get()).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), started.getComponent().getClassName());

            // The intent is written, then the position is rewound to 0. Without the rewind,
            // createFromParcel would read from the end of the data.
            Parcel parcel = Parcel.obtain();
            started.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Activity live = Robolectric.buildActivity(LiveActivity.class, Intent.CREATOR.createFromParcel(parcel))
                    .setup().get();
            // The parcel is returned to the pool once the copied intent has been built from it.
            parcel.recycle();

            List<String> texts = new ArrayList<>();
            collect(live.getWindow().getDecorView(), texts);
            // texts.toString() is the failure message, so a failed check lists every text found.
            assertTrue(texts.toString(), texts.containsAll(List.of("周末夜市直播", "推流地址：rtmp://push.site/live/s5",
                    "画面：横屏", "可直播时长：90.5")));
        }
    }

    /**
     * Collects TextView text depth-first in layout order. Unlike the city test's texts, it also
     * includes views that are not shown.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
