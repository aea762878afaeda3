package cn.calsavan.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsavan.function.util.GlideUtils;
import cn.calsavan.nativeui.server.resp.AdvResp;

/**
 * Builds one banner page: the ad image, and a click that reports the ad's link. position is the
 * page's index in the banner pager (the pager has a copy page at each end).
 */
public class HomeBannerPresenter {

    private Context mContext;
    private AdvResp mAdvResp;
    private int mPosition;
    private OnClickAdvListener mListener;

    public HomeBannerPresenter(Context context, AdvResp advResp, int position) {
        mContext = context;
        mAdvResp = advResp;
        mPosition = position;
    }

    /**
     * Creates a new page view on every call.
     */
    public View getView() {
        ImageView advIV = new ImageView(mContext);
        advIV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        advIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideUtils.load(mContext, mAdvResp.getAdvUrl(), advIV);
        advIV.setOnClickListener(v -> {
            // The listener is read at click time; an ad without a link opens nothing.
            if (mListener == null || TextUtils.isEmpty(mAdvResp.getLink())) return;
            mListener.onClickAdv(mAdvResp.getLink());
        });
        return advIV;
    }

    public void setOnClickAdvListener(OnClickAdvListener listener) {
        mListener = listener;
    }

    public interface OnClickAdvListener {
        /**
         * 点击广告, with the ad's link.
         */
        void onClickAdv(String url);
    }
}
