package cn.calsavan.nativeui.server.client;

import static org.junit.Assert.assertEquals;

import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.testing.StandInSite;

import com.google.gson.JsonObject;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SiteServer;

/** The envelope: state 100 with info, or another state, an HTTP error or no answer at all. */
@RunWith(RobolectricTestRunner.class)
public class HNHomeClientFactoryTest {
    private final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInSite.start();
    }

    @Test
    public void eachReplyReachesOnSuccessOrOnFailWithItsCodeAndMessage() throws Exception {
        // a site with a yellow book only (other data)
        SiteServer other = SiteServer.start(0, Paths.get("src/test/resources/i3-site-data.json"));
        StandInSite.pointAt(other.baseUrl());
        try {
            HNHomeClientFactory home = new HNHomeClientFactory();
            home.getYellowBookList(5, record());
            await(1);
            home.getLifeNewsTypeList(5, record());
            await(2);
            home.getHomeCityTop(5, record());
            await(3);
            new HNClientFactory().verifyLocationCity("浙江省", "杭州市", "西湖区",
                    new HNCallback<JsonObject, HNError>() {
                        @Override
                        public void onSuccess(JsonObject body) {
                            results.add(body.get("state") + " " + body.get("info").getAsString());
                        }

                        @Override
                        public void onFail(HNError error) {
                            results.add("fail " + error.code());
                        }
                    });
            await(4);
            StandInSite.pointAt("http://127.0.0.1:1/");
            new HNHomeClientFactory().getHomeCityTop(5, record());
            await(5);
        } finally {
            StandInSite.pointAt(null);
            other.stop();
        }
        assertEquals("ok 1", results.get(0));
        assertEquals("fail 101 bad request: no list lifeNewsType", results.get(1));
        assertEquals("fail 404 Not Found", results.get(2));
        assertEquals("101 no site city serves 浙江省杭州市西湖区", results.get(3));
        assertEquals("fail -1", results.get(4).substring(0, 7));
    }

    private <T> HNCallback<List<T>, HNError> record() {
        return new HNCallback<List<T>, HNError>() {
            @Override
            public void onSuccess(List<T> list) {
                results.add("ok " + list.size());
            }

            @Override
            public void onFail(HNError error) {
                results.add("fail " + error.code() + " " + error.msg());
            }
        };
    }

    private void await(int count) {
        StandInSite.idleUntil(() -> results.size() >= count);
    }
}
