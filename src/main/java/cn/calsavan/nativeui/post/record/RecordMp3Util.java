package cn.calsavan.nativeui.post.record;

import android.content.Context;
import android.media.MediaRecorder;

import cn.calsavan.function.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records the voice from the microphone into one file in the app's files dir, one recording at a
 * time; a new recording overwrites the last one. The platform recorder has no MP3 encoder, so the
 * file is AAC audio in an MPEG-4 container (.m4a).
 */
public class RecordMp3Util {

    private static final String TAG = RecordMp3Util.class.getSimpleName();
    private static RecordMp3Util sInstance;

    private final File mRecordFile;
    private MediaRecorder mRecorder;

    private RecordMp3Util(Context context) {
        mRecordFile = new File(context.getFilesDir(), "record_voice.m4a");
    }

    public static synchronized RecordMp3Util getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RecordMp3Util(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Starts recording, unless a recording is already running. */
    public void startMp3Record() {
        if (mRecorder != null) {
            return;
        }
        final MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(mRecordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            mRecorder = recorder;
        } catch (IOException | RuntimeException e) {
            // No microphone or no RECORD_AUDIO permission: nothing is recorded.
            Logger.e(TAG + ", startMp3Record failed: " + e);
            recorder.release();
        }
    }

    /** Stops the running recording and keeps its file; does nothing when not recording. */
    public void stop() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written: the file holds no valid recording.
            Logger.e(TAG + ", stop failed: " + e);
            mRecordFile.delete();
        } finally {
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Stops a running recording and deletes the recorded file. */
    public void deleteRecord() {
        stop();
        if (mRecordFile.exists()) {
            mRecordFile.delete();
        }
    }

    public boolean isRecording() {
        return mRecorder != null;
    }

    /** The file of the last recording (it may not exist). */
    public File getRecordFile() {
        return mRecordFile;
    }
}
