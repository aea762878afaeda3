/*
 * Builds a bottom dialog from screen_record_play that shows a title and the length in seconds
 * taken from its arguments, with play, keep and delete buttons. Playback uses one MediaPlayer held
 * in mPlayer: togglePlay either starts it on RecordMp3Util's file or stops it. Completion, a
 * playback error and onDestroy all end playback through stopPlay, which releases the player and
 * resets the button text. Keep uploads the file through HNClientFactory only for a voice intro,
 * then dismisses; delete removes the file and dismisses.
 */
package cn.calsavan.nativeui.post.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.function.util.AccountUtils;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.post.record.RecordMp3Util;
import cn.calsavan.nativeui.realm.HNUserInfo;
import cn.calsavan.nativeui.server.client.HNClientFactory;

import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Shows a finished recording (its length in seconds), plays it back, and keeps it or deletes it for
 * a new try. A kept dating voice intro is sent to the site for the signed-in user.
 */
public class RecordPlayDialogFragment extends DialogFragment {

    private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsavan.nativeui.post.widget.isDatingVoiceIntro";
    private static final String EXTRA_RECORD_SECONDS = "cn.calsavan.nativeui.post.widget.recordSeconds";

    /**
     * Null whenever nothing is playing; togglePlay reads this as the play/stop state.
     */
    private MediaPlayer mPlayer;
    /**
     * Assigned in onCreateDialog; stopPlay writes to it, so it must exist before any playback
     * starts.
     */
    private TextView mPlayTV;

    public static RecordPlayDialogFragment newInstance(boolean isDatingVoiceIntro, int recordSeconds) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
        bundle.putInt(EXTRA_RECORD_SECONDS, recordSeconds);
        RecordPlayDialogFragment fragment = new RecordPlayDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so the title reads "录音" and the length reads
        // "0 秒".
        final Bundle bundle = getArguments() == null ? new Bundle() : getArguments();
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The decor view is passed only so that inflate can build layout params; with attachToRoot
        // false, setContentView does the adding.
        ViewGroup root = window == null ? null : (ViewGroup) window.getDecorView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.screen_record_play, root, false);
        dialog.setContentView(view);
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        TextView titleTV = view.findViewById(R.id.screen_tv_record_title);
        titleTV.setText(bundle.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false) ? "语音介绍" : "录音");
        TextView durationTV = view.findViewById(R.id.screen_tv_record_duration);
        durationTV.setText(bundle.getInt(EXTRA_RECORD_SECONDS, 0) + " 秒");
        mPlayTV = view.findViewById(R.id.screen_tv_record_play);
        mPlayTV.setOnClickListener(v -> togglePlay());
        // The upload runs asynchronously and the dialog dismisses at once, so its answer arrives
        // after the fragment is gone.
        view.findViewById(R.id.screen_tv_record_keep).setOnClickListener(v -> {
            if (bundle.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false)) {
                sendVoiceIntro();
            }
            dismiss();
        });
        view.findViewById(R.id.screen_tv_record_delete).setOnClickListener(v -> {
            // deleteRecord also stops a recording that is still running before it removes the
            // file.
            RecordMp3Util.getInstance(getActivity()).deleteRecord();
            dismiss();
        });
        return dialog;
    }

    /** Sends the recording to the site as the signed-in user's voice intro; the answer shows as a toast. */
    private void sendVoiceIntro() {
        // Uses the application context because the callbacks fire after dismiss, when the activity
        // may already be destroyed.
        final Context app = getActivity().getApplicationContext();
        final HNUserInfo user = AccountUtils.getHNUserInfo();
        // Without a signed-in user, an empty user id is sent.
        new HNClientFactory().uploadVoice(user == null ? "" : user.getUserId(),
                RecordMp3Util.getInstance(app).getRecordFile(), new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onSuccess(JsonObject info) {
                        // Runs on the main thread, since BaseServerClient delivers callbacks
                        // there, so the toast can be shown directly.
                        Toast.makeText(app, "语音介绍已上传", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(HNError error) {
                        Toast.makeText(app, error.msg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void togglePlay() {
        // A second tap while playing stops and releases the player instead of pausing it.
        if (mPlayer != null) {
            stopPlay();
            return;
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(RecordMp3Util.getInstance(getActivity()).getRecordFile().getAbsolutePath());
            // On completion the player is released and the label reset, so the next tap plays
            // again from the start.
            mPlayer.setOnCompletionListener(mp -> stopPlay());
            mPlayer.prepare();
            mPlayer.start();
            mPlayTV.setText("停止");
        } catch (IOException | RuntimeException e) {
            // mPlayer is already set, so stopPlay releases the half-built player; for example, a
            // deleted file makes setDataSource throw, which leads here and to the toast.
            stopPlay();
            Toast.makeText(getActivity(), "无法播放录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void stopPlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
        mPlayTV.setText("播放");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player if the dialog goes while playing, so audio does not outlive the
        // screen.
        stopPlay();
    }
}
