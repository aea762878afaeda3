/*
 * Shows a rotating banner of city headline items for a given city id. refreshCityTopFlipperData
 * requests the items through the home client factory. On failure or an empty result it hides the
 * whole layout and empties the flipper. Otherwise it rebuilds the item list, packs the items two
 * per page with HomeCityTopPresenter and starts flipping. A tap on any page is passed on as that
 * item's URL to the listener set through setOnClickCityTopListener.
 */
package cn.calsavan.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import cn.calsavan.model.CityTopInfo;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.CityTopResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.HomeCityTopPresenter;

import java.util.ArrayList;
import java.util.List;

public class CityTopLayout extends HomeModuleLayout {

    private HNHomeClientFactory homeClientFactory;
    private final String TAG = CityTopLayout.class.getSimpleName();
    private Context mContext;

    /**
     * Holds one child view per page, and it is emptied before each rebuild so old and new pages
     * never mix.
     */
    ViewFlipper mCityTopFlipper;
    /**
     * Cleared and refilled on each successful response; pages are built from it by index, so its
     * order is the order in which the pages flip.
     */
    List<CityTopInfo> mCityTopInfoList = new ArrayList<>();
    List<View> mFlipperViewList = new ArrayList<>();

    /**
     * Read at click time rather than when pages are built, so a listener set after the data
     * arrives still gets clicks; while it is null, clicks are ignored.
     */
    OnClickCityTopListener mOnClickCityTopListener;

    public CityTopLayout(Context context) {
        super(context);
        initView(context);
    }

    public CityTopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CityTopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public String moduleCode() {
        // A fixed module code that overrides the base class value.
        return "article";
    }

    private void initView(Context context) {
        this.mContext = context;
        homeClientFactory = new HNHomeClientFactory();
        // Inflating with this layout as the root attaches the inflated views directly to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_city_top, this);

        mCityTopFlipper = view.findViewById(R.id.flipper_city_top);

        // With auto start off, flipping begins only when onSuccess has added pages and calls
        // startFlipping.
        mCityTopFlipper.setAutoStart(false);
        mCityTopFlipper.setFlipInterval(2000);
    }

    /**
     * Stops and empties the flipper but leaves this layout's visibility and both lists unchanged.
     */
    public void resetFlipping() {
        mCityTopFlipper.stopFlipping();
        mCityTopFlipper.removeAllViews();
        mCityTopFlipper.removeAllViewsInLayout();
    }

    /**
     * Each call replaces the current pages once the response arrives; the activity is handed to
     * the presenter to build each page view.
     */
    public void refreshCityTopFlipperData(Activity activity, int cityId) {
        homeClientFactory.getHomeCityTop(cityId, new HNCallback<List<CityTopResp>, HNError>() {
            @Override
            public void onFail(HNError e) {
                // A failed request hides the module and drops any pages from an earlier success,
                // while the two lists keep their old contents.
                CityTopLayout.this.setVisibility(GONE);
                mCityTopFlipper.stopFlipping();
                mCityTopFlipper.removeAllViews();
                mCityTopFlipper.removeAllViewsInLayout();
            }

            @Override
            public void onSuccess(List<CityTopResp> cityTopRespList) {
                // An empty result is treated like a failure, so no empty banner is shown.
                if (cityTopRespList.isEmpty()) {
                    CityTopLayout.this.setVisibility(GONE);
                    mCityTopFlipper.stopFlipping();
                    mCityTopFlipper.removeAllViews();
                    mCityTopFlipper.removeAllViewsInLayout();
                    return;
                }
                CityTopLayout.this.setVisibility(VISIBLE);
                // Old pages and items are cleared before new ones are added, so repeated refreshes
                // never stack pages.
                mCityTopFlipper.stopFlipping();
                mCityTopFlipper.removeAllViews();
                mCityTopFlipper.removeAllViewsInLayout();
                mCityTopInfoList.clear();
                mFlipperViewList.clear();
                for (CityTopResp cityTopResp : cityTopRespList) {
                    CityTopInfo mCityTopInfo = new CityTopInfo(cityTopResp.getTitle(), cityTopResp.getType(),
                            cityTopResp.getTopShowUrl(), cityTopResp.getUrl());
                    mCityTopInfoList.add(mCityTopInfo);
                }

                // Each flipper page shows two items; the last page may hold only one.
                for (int i = 0; i < mCityTopInfoList.size(); i += 2) {
                    // Example: with five items, i takes 0, 2 and 4, which gives the pages (0,1),
                    // (2,3) and (4, null).
                    CityTopInfo firstCityTopInfo = mCityTopInfoList.get(i);
                    // Stays null when the item count is odd, and the presenter then gets null for
                    // the last page.
                    CityTopInfo secondCityTopInfo = null;
                    if (i+1 < mCityTopInfoList.size()) {
                        secondCityTopInfo = mCityTopInfoList.get(i+1);
                    }
                    HomeCityTopPresenter cityTopPresenter = new HomeCityTopPresenter();
                    // Each page gets its own presenter and click handler, and the handler passes
                    // on only the URL of the tapped item.
                    cityTopPresenter.setOnClickCityTopListener(clickCityTopInfo -> {
                        if (mOnClickCityTopListener != null) {
                            mOnClickCityTopListener.onClickCityTop(clickCityTopInfo.getUrl());
                        }
                    });
                    View cityTopFlipperView = cityTopPresenter.getView(activity, firstCityTopInfo, secondCityTopInfo);
                    mFlipperViewList.add(cityTopFlipperView);
                    mCityTopFlipper.addView(cityTopFlipperView);
                }
                mCityTopFlipper.startFlipping();
            }
        });
    }

    public void setOnClickCityTopListener(OnClickCityTopListener listener) {
        mOnClickCityTopListener = listener;
    }

    public interface OnClickCityTopListener {
        void onClickCityTop(String url);
    }
}
