/*
 * Presenter for a tap-to-start, tap-to-stop voice recorder with a 30-second limit. A tap starts a
 * repeating pool task that bumps a shared counter each second and posts a message. The main-thread
 * handler shows the count and stops recording itself at the limit. Stopping shows the playback
 * dialog if the recording lasted long enough, or deletes it otherwise. The counter, future and
 * handler are static so the static task can reach them. An event tells the page to stop sliding
 * while a recording runs and to slide again once it stops.
 */
package cn.calsavan.nativeui.post;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.nativeui.common.concurrency.ScheduleThreadPoolManager;
import cn.calsavan.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsavan.nativeui.common.handler.HNWeakHandler;
import cn.calsavan.nativeui.post.record.RecordMp3Util;
import cn.calsavan.nativeui.post.widget.RecordPlayDialogFragment;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ClickRecordPresenter extends BasePresenter {

    private final Activity mActivity;
    private final ViewGroup mParent;
    private boolean mIsRecording = false;
    /**
     * Static, so all instances share one counter; the reset paths zero it before the next start.
     */
    private static int mRecordSeconds = 0;
    private static ScheduledFuture mUpdateRecordScheduledFuture;
    private RecordMp3Util mRecordInstance;
    /**
     * Static, so it points to the handler from the latest initContentView call.
     */
    private static ClickRecordHandler mHandler;
    private TextView mRecordTimeTV;
    private ImageView mClickRecordIV;
    private static final int MAX_RECORD_TIME = 30;
    private static final int MSG_UPDATE_RECORD = 400;
    private final boolean mIsDatingVoiceIntro;
    private GifDrawable mRecordWaveDrawable;

    public ClickRecordPresenter(Activity activity, ViewGroup parent, boolean isDatingVoiceIntro) {
        mActivity = activity;
        mParent = parent;
        mIsDatingVoiceIntro = isDatingVoiceIntro;
    }

    @Override
    public View initContentView() {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_click_record, mParent, false);
        mRecordInstance = RecordMp3Util.getInstance(mActivity.getApplicationContext());
        // Built before initView because taps start the task, and the task sends every tick to this
        // handler.
        mHandler = new ClickRecordHandler(Looper.getMainLooper(), this);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        // Dropping queued ticks keeps the handler from touching views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
        mRecordSeconds = 0;
    }

    private void initView(View contentView) {
        mRecordTimeTV = contentView.findViewById(R.id.tv_click_record_time);
        GifImageView recordWaveGIF = contentView.findViewById(R.id.gif_record_wave);

        mRecordWaveDrawable = (GifDrawable) recordWaveGIF.getDrawable();
        initRecordWave();
        mClickRecordIV = contentView.findViewById(R.id.iv_click_record);
        // One button both starts and stops; mIsRecording decides which.
        mClickRecordIV.setOnClickListener((v) -> clickRecord());
    }

    private void initRecordWave() {
        //重置波浪
        mRecordWaveDrawable.seekToFrame(5);
        // Stopping right after the seek freezes the wave on that frame until the next start.
        mRecordWaveDrawable.stop();
    }

    private void clickRecord() {
        if (mIsRecording) {
            EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
            ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
            mIsRecording = false;
            mRecordInstance.stop();
            initRecordWave();
            // Recordings shorter than 3 counted seconds are discarded; with the first tick at
            // once, a stop about 2 seconds in already reads 3.
            if (mRecordSeconds >= 3) {
                RecordPlayDialogFragment.newInstance(mIsDatingVoiceIntro, mRecordSeconds)
                        .show(mActivity.getFragmentManager(), "clickRecordDialogFragment");
                mRecordSeconds = 0;
                mClickRecordIV.setImageResource(R.drawable.img_record_default);
                mRecordTimeTV.setText(String.valueOf(mRecordSeconds));
            } else {
                Toast.makeText(mActivity, R.string.toast_record_time_too_short, Toast.LENGTH_SHORT).show();
                mRecordInstance.deleteRecord();
                mRecordSeconds = 0;
                mClickRecordIV.setImageResource(R.drawable.img_record_default);
                mRecordTimeTV.setText(String.valueOf(mRecordSeconds));
            }
        } else {
            // Sliding is turned off while recording and turned back on by each stop path.
            EventBus.getDefault().post(new EventOnIsPageCanSlide(false));
            // A tick that ran on as the last recording stopped may have counted after its reset.
            mRecordSeconds = 0;
            mUpdateRecordScheduledFuture = ScheduleThreadPoolManager.getInstance()
                    .scheduleAtFixedRate(mUpdateRecordStateTask, 0, 1, TimeUnit.SECONDS);
            mIsRecording = true;
            mRecordInstance.startMp3Record();
            mRecordWaveDrawable.start();
            mClickRecordIV.setImageResource(R.drawable.img_record_pause);
        }
    }

    /**
     * Public reset for callers: it stops, deletes the file and restores the idle display whether
     * or not a recording is running.
     */
    public void clearRecordStatus() {
        mRecordInstance.stop();
        mRecordInstance.deleteRecord();
        mIsRecording = false;
        mRecordSeconds = 0;
        ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
        initRecordWave();
        mClickRecordIV.setImageResource(R.drawable.img_record_default);
        mRecordTimeTV.setText(String.valueOf(mRecordSeconds));
    }

    /**
     * Runs on a pool thread; it only counts and signals, leaving all view work to the handler on
     * the main looper.
     */
    private static final Runnable mUpdateRecordStateTask = new Runnable() {
        @Override
        public void run() {
            mRecordSeconds++;
            mHandler.sendEmptyMessage(MSG_UPDATE_RECORD);
        }
    };

    /**
     * Receives each tick on the main looper, so all view updates happen here.
     */
    private static class ClickRecordHandler extends HNWeakHandler<ClickRecordPresenter> {

        ClickRecordHandler(Looper looper, ClickRecordPresenter ref) {
            super(looper, ref);
        }

        @Override
        protected void handleMessage(ClickRecordPresenter ref, Message msg) {
            if (msg.what == MSG_UPDATE_RECORD) {
                // The counter hits 30 on the tick about 29 seconds after start, since ticks begin
                // at zero; this branch stops the recording as a stop tap would, minus the length
                // check.
                if (mRecordSeconds >= MAX_RECORD_TIME) {
                    ref.mRecordInstance.stop();
                    ref.mIsRecording = false;
                    ScheduleThreadPoolManager.getInstance().cancelTask(mUpdateRecordScheduledFuture);
                    // The screen may be in the background with its state saved: the dialog is
                    // added all the same and shows when the screen is back.
                    ref.mActivity.getFragmentManager().beginTransaction()
                            .add(RecordPlayDialogFragment.newInstance(ref.mIsDatingVoiceIntro, mRecordSeconds),
                                    "clickRecordDialogFragment")
                            .commitAllowingStateLoss();
                    // Sliding comes back on here too, or the page would stay locked after an
                    // automatic stop.
                    EventBus.getDefault().post(new EventOnIsPageCanSlide(true));
                    mRecordSeconds = 0;
                    ref.initRecordWave();
                    ref.mClickRecordIV.setImageResource(R.drawable.img_record_default);
                    ref.mRecordTimeTV.setText(String.valueOf(mRecordSeconds));
                } else {
                    // On each tick below the limit, the pause icon is set again along with the new
                    // count.
                    ref.mClickRecordIV.setImageResource(R.drawable.img_record_pause);
                    ref.mRecordTimeTV.setText(String.valueOf(mRecordSeconds));
                }
            }
        }
    }
}
