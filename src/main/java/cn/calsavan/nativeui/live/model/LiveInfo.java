/*
 * Carries one live's settings between screens as a Parcelable. The page fills a no-argument
 * instance through the setters, writeToParcel flattens the fields, and CREATOR rebuilds a copy
 * through the Parcel constructor on the receiving side. The reads and writes must stay in the same
 * order with the same types, since a Parcel has no field names; adding a field means adding it at
 * the same place in both.
 */
package cn.calsavan.nativeui.live.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live broadcast created from the web page, passed to LiveActivity in a Bundle under
 * "EXTRA_LIVE_INFO". liveResolution is the page's flow (quality) value, lastLiveTime and
 * liveLimitTime are the page's live time and allowed live duration, as given.
 */
public class LiveInfo implements Parcelable {

    private String liveTitle;
    private String livePushUrl;
    private String livePullUrl;
    private String liveWebUrl;
    private String liveCoverUrl;
    private boolean livePortrait;
    private int liveResolution;
    private int liveId;
    private long lastLiveTime;
    private double liveLimitTime;
    private String liveStreamName;

    public LiveInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a swapped pair such as
     * liveResolution and liveId would silently exchange their values.
     */
    protected LiveInfo(Parcel in) {
        liveTitle = in.readString();
        livePushUrl = in.readString();
        livePullUrl = in.readString();
        liveWebUrl = in.readString();
        liveCoverUrl = in.readString();
        // The boolean travels as one byte: true is written as 1, and any non-zero byte reads back
        // as true.
        livePortrait = in.readByte() != 0;
        liveResolution = in.readInt();
        liveId = in.readInt();
        lastLiveTime = in.readLong();
        liveLimitTime = in.readDouble();
        liveStreamName = in.readString();
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLivePushUrl() {
        return livePushUrl;
    }

    public void setLivePushUrl(String livePushUrl) {
        this.livePushUrl = livePushUrl;
    }

    public String getLivePullUrl() {
        return livePullUrl;
    }

    public void setLivePullUrl(String livePullUrl) {
        this.livePullUrl = livePullUrl;
    }

    public String getLiveWebUrl() {
        return liveWebUrl;
    }

    public void setLiveWebUrl(String liveWebUrl) {
        this.liveWebUrl = liveWebUrl;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public boolean isLivePortrait() {
        return livePortrait;
    }

    public void setLivePortrait(boolean livePortrait) {
        this.livePortrait = livePortrait;
    }

    public int getLiveResolution() {
        return liveResolution;
    }

    public void setLiveResolution(int liveResolution) {
        this.liveResolution = liveResolution;
    }

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public long getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(long lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public double getLiveLimitTime() {
        return liveLimitTime;
    }

    public void setLiveLimitTime(double liveLimitTime) {
        this.liveLimitTime = liveLimitTime;
    }

    public String getLiveStreamName() {
        return liveStreamName;
    }

    public void setLiveStreamName(String liveStreamName) {
        this.liveStreamName = liveStreamName;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString and readString carry null through, so unset fields stay
        // unset after the trip.
        dest.writeString(liveTitle);
        dest.writeString(livePushUrl);
        dest.writeString(livePullUrl);
        dest.writeString(liveWebUrl);
        dest.writeString(liveCoverUrl);
        dest.writeByte((byte) (livePortrait ? 1 : 0));
        dest.writeInt(liveResolution);
        dest.writeInt(liveId);
        dest.writeLong(lastLiveTime);
        dest.writeDouble(liveLimitTime);
        dest.writeString(liveStreamName);
    }

    /**
     * Required by the Parcelable contract: getParcelableExtra in LiveActivity uses it to rebuild
     * the object, and newArray sizes arrays of it.
     */
    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
