/*
 * Builds a bottom-anchored, full-width dialog whose content comes from a ClickRecordPresenter,
 * passing it whether the clip is a dating voice intro. When the fragment is created on API 23 and
 * later without RECORD_AUDIO, it asks for the permission; a refusal shows a toast and closes the
 * dialog. On destroy it checks the shared RecordMp3Util recorder and hands cleanup to the
 * presenter.
 */
package cn.calsavan.nativeui.post.widget;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.nativeui.post.ClickRecordPresenter;
import cn.calsavan.nativeui.post.record.RecordMp3Util;

/**
 * Bottom dialog for recording a voice clip (a dating voice intro when asked), hosting a
 * ClickRecordPresenter. It asks for the microphone permission when it opens.
 */
public class RecordDialogFragment extends DialogFragment {

    /**
     * Holds the same string as RecordPlayDialogFragment's key of the same name, so both dialogs
     * read the flag under one key.
     */
    private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsavan.nativeui.post.widget.isDatingVoiceIntro";
    /**
     * Only an answer carrying this code is handled; onRequestPermissionsResult returns early for
     * any other code.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * Set only in onCreateDialog; it stays null if the dialog was never built, which is why
     * onDestroy returns early on null.
     */
    private ClickRecordPresenter mPresenter;

    public static RecordDialogFragment newInstance(boolean isDatingVoiceIntro) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
        RecordDialogFragment fragment = new RecordDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Android M, permissions are granted at install, so nothing is asked. The dialog is
        // still built while the answer is pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments mean a plain recording, not a voice intro.
        final boolean isDatingVoiceIntro = getArguments() != null
                && getArguments().getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false);
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout container = new FrameLayout(getActivity());
        mPresenter = new ClickRecordPresenter(getActivity(), container, isDatingVoiceIntro);
        container.addView(mPresenter.initContentView());
        dialog.setContentView(container);
        // A tap outside closes the dialog like a dismiss, so onDestroy then runs the same recorder
        // cleanup.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_RECORD_AUDIO) {
            return;
        }
        // An empty result array means the request was interrupted, and it is treated like a
        // refusal.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "需要录音权限", Toast.LENGTH_SHORT).show();
            // Allows state loss because the answer can arrive after the activity has saved its
            // state, where plain dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    /**
     * A recording still running when the dialog goes is dropped; the presenter's ticks stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter == null) {
            return;
        }
        if (RecordMp3Util.getInstance(getActivity().getApplicationContext()).isRecording()) {
            mPresenter.clearRecordStatus();
        }
        mPresenter.onDestroy();
    }
}
