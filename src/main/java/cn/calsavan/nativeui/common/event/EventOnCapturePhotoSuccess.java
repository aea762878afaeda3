package cn.calsavan.nativeui.common.event;

/**
 * A photo was taken with the camera; photoPath is the file it was written to.
 */
public class EventOnCapturePhotoSuccess {
    private String photoPath;

    public EventOnCapturePhotoSuccess(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
