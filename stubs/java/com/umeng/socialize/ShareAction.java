// Stand-in for UMeng's ShareAction: there is no share board to show, so open() only records the
// share as the last opened one, for a test to read.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private static volatile ShareAction lastOpened;

    private Object media;
    private String text;
    private List<SHARE_MEDIA> displayList = new ArrayList<>();
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = new ArrayList<>(Arrays.asList(platforms));
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        lastOpened = this;
    }

    /**
     * Test hook: the share open() was last called on, or null.
     */
    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    /**
     * The UMImage or UMWeb given to withMedia.
     */
    public Object getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return displayList;
    }

    public UMShareListener getCallback() {
        return callback;
    }
}
