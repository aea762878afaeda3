/*
 * Builds a full-width choice dialog anchored to the bottom of the screen and turns each choice
 * into either an activity started for a result or an EventBus post. Both launches go through the
 * host activity's startActivityForResult, so results come back to the activity's onActivityResult,
 * not to this fragment. On Android 6 and later, camera use first goes through a permission request
 * made by the fragment itself, and a grant continues into openCamera.
 */
package cn.calsavan.nativeui.album;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.calsavan.R;
import cn.calsavan.nativeui.common.event.EventOnCancelOpenFileChoose;
import cn.calsavan.nativeui.common.event.EventOnCapturePhotoSuccess;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet answering a web page's file input with a photo. The result goes to the activity:
 * <ul>
 * <li>album: the gallery is started for request 999, the picked image's Uri comes back in
 * {@code data.getData()};</li>
 * <li>camera: the photo file's path is posted first as {@link EventOnCapturePhotoSuccess}, then
 * the camera is started for request 998 to write into that file (shared through the FileProvider
 * {@code <package>.fileprovider});</li>
 * <li>cancel, back or a touch outside: {@link EventOnCancelOpenFileChoose} is posted.</li>
 * </ul>
 */
public class ChooseAlbumDialogFragment extends DialogFragment {

    /**
     * These values are passed to the activity's startActivityForResult, so they come back as
     * requestCode in the activity's onActivityResult.
     */
    public static final int REQUEST_ALBUM = 999;
    public static final int REQUEST_CAMERA = 998;
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    public static ChooseAlbumDialogFragment newInstance() {
        return new ChooseAlbumDialogFragment();
    }

    public void show(Activity activity) {
        show(activity.getFragmentManager(), "chooseAlbum");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The decor view serves only as the parent for layout params, since attachToRoot is false;
        // setContentView does the actual attaching.
        ViewGroup root = window == null ? null : (ViewGroup) window.getDecorView();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.screen_choose_album, root, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen while
        // staying as tall as its rows.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        view.findViewById(R.id.screen_tv_album).setOnClickListener(v -> openAlbum());
        view.findViewById(R.id.screen_tv_camera).setOnClickListener(v -> clickCamera());
        // dismiss() does not go through onCancel, so without this post the cancel button would
        // produce no cancel event.
        view.findViewById(R.id.screen_tv_cancel).setOnClickListener(v -> {
            EventBus.getDefault().post(new EventOnCancelOpenFileChoose());
            dismiss();
        });
        return dialog;
    }

    /** Back or a touch outside. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Back and outside touches cancel rather than dismiss, so this is where those two paths
        // post the same event as the cancel button.
        super.onCancel(dialog);
        EventBus.getDefault().post(new EventOnCancelOpenFileChoose());
    }

    private void openAlbum() {
        final Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Started through the activity, so the picked Uri returns with code 999 even though this
        // dialog is dismissed right after.
        getActivity().startActivityForResult(intent, REQUEST_ALBUM);
        dismiss();
    }

    /** The camera app can't be started while the declared CAMERA permission is not granted. */
    private void clickCamera() {
        // Below Android 6 the permission is granted at install, so the runtime check runs only
        // from M up. When the permission is missing, opening the camera waits for the user's
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults array is treated like a refusal. In both cases only a toast is
        // shown and the dialog stays open.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(getActivity(), "需要相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void openCamera() {
        final Activity activity = getActivity();
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        final String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        final File photoFile = new File(dir, name);
        final Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // Posted before the camera starts, so whoever handles code 998 already knows the file the
        // camera writes to.
        EventBus.getDefault().post(new EventOnCapturePhotoSuccess(photoFile.getAbsolutePath()));
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        dismiss();
    }
}
