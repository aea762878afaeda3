/*
 * Stays registered on EventBus from onCreate to onDestroy, which is how the city picker's choice
 * and the recorder's slide flag reach it. Sending reads the trimmed text and the current city id,
 * plus the bytes of a finished recording file as Base64 when one exists, and posts them as form
 * fields. A reply whose state is 100 closes the screen. Any other state goes through onFail, so it
 * ends in the same toast as a transport failure and the screen stays open.
 */
package cn.calsavan.nativeui.post;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.base.BaseActivity;
import cn.calsavan.business.API;
import cn.calsavan.business.request.base.Request;
import cn.calsavan.business.request.base.RequestCallBack;
import cn.calsavan.function.util.Logger;
import cn.calsavan.function.util.SiteCityUtils;
import cn.calsavan.nativeui.city.CitySelectActivity;
import cn.calsavan.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsavan.nativeui.common.event.EventOnPostSuccess;
import cn.calsavan.nativeui.common.event.EventOnSelectCity;
import cn.calsavan.nativeui.post.record.RecordMp3Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Composes a forum ("tieba") post: a text, the site city (the app's, or one picked from
 * CitySelectActivity) and the voice recording kept in the play dialog, if any. It is sent to
 * api/post; the post's page url goes out in EventOnPostSuccess (LoadActivity loads it) and the
 * screen closes. Swipe-back is off while recording.
 */
public class PostActivity extends BaseActivity {

    private ClickRecordPresenter mRecordPresenter;
    private TextView mCityTV;
    private EditText mTextET;
    private String mCityId;

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.screen_titled);
        findViewById(R.id.screen_root).setPadding(0, getStatusBarHeight(), 0, 0);
        findViewById(R.id.screen_iv_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.screen_tv_title)).setText("发帖");
        getLayoutInflater().inflate(R.layout.activity_post, (ViewGroup) findViewById(R.id.screen_content), true);

        // A recording left from elsewhere (e.g. a voice intro) is not this post's.
        if (savedInstanceState == null) {
            // Only on a fresh start, so a recording made before the activity was recreated is
            // still sent.
            RecordMp3Util.getInstance(this).deleteRecord();
        }
        // Starts as the app's city; onSelectCity is the only place that changes it.
        mCityId = SiteCityUtils.getAppCityId(this);
        mCityTV = findViewById(R.id.post_tv_city);
        mCityTV.setText(SiteCityUtils.getAppCityName(this));
        mCityTV.setOnClickListener(v -> CitySelectActivity.open(this, true));
        mTextET = findViewById(R.id.post_et_text);
        ViewGroup recordLayout = findViewById(R.id.post_layout_record);
        mRecordPresenter = new ClickRecordPresenter(this, recordLayout, false);
        recordLayout.addView(mRecordPresenter.initContentView());
        findViewById(R.id.post_btn_send).setOnClickListener(v -> send());
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // As in RecordDialogFragment: a recording still running is dropped and the ticks stop.
        if (RecordMp3Util.getInstance(this).isRecording()) {
            mRecordPresenter.clearRecordStatus();
        }
        mRecordPresenter.onDestroy();
    }

    @Override
    protected void registerStores() {
    }

    private void send() {
        // Trimming first makes text of only spaces count as empty, so "   " gets the toast and no
        // request is sent.
        final String text = mTextET.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "请输入帖子内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("cityId", mCityId);
        params.put("text", text);
        // The play dialog's delete removes the file, so a finished file is a kept recording.
        RecordMp3Util recorder = RecordMp3Util.getInstance(this);
        File record = recorder.getRecordFile();
        // A file still being written is left out, so a half-finished recording is never sent.
        if (!recorder.isRecording() && record.exists()) {
            // The buffer is sized to the file and readFully fills it completely; if reading fails,
            // the post still goes out without the audio field.
            byte[] audio = new byte[(int) record.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(record))) {
                in.readFully(audio);
                // NO_WRAP keeps the encoding on one line, with no line breaks inserted into the
                // form value.
                params.put("audio", Base64.encodeToString(audio, Base64.NO_WRAP));
            } catch (IOException e) {
                Logger.e("PostActivity, reading the recording failed: " + e);
            }
        }
        Request.post(API.getInstance().getBaseUrl() + "api/post", params, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                JSONObject reply = JSON.parseObject(response);
                // Success needs state 100; any other value, such as 200, is handed to onFail with
                // the state as text and info as the message.
                if (reply.getIntValue("state") != 100) {
                    onFail(reply.getString("state"), reply.getString("info"));
                    return;
                }
                // On success info is the new post's url, which the event carries on before the
                // screen closes.
                EventBus.getDefault().post(new EventOnPostSuccess(reply.getString("info")));
                finish();
            }

            @Override
            public void onFail(String code, String msg) {
                Toast.makeText(PostActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsPageCanSlide(EventOnIsPageCanSlide event) {
        // A false flag, sent while recording, turns the swipe-back gesture off; true turns it on
        // again.
        getSwipeBackLayout().setEnableGesture(event.isCanSlide());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity event) {
        // Picks made from other screens, or with nothing chosen, are ignored, so only this
        // screen's own picker changes the post's city.
        if (event.isFromPost() && event.getSiteCity() != null) {
            mCityId = event.getSiteCity().getCityId();
            mCityTV.setText(event.getSiteCity().getChineseName());
        }
    }
}
