/*
 * A home-page module that lists recommended businesses for a city near a given longitude and
 * latitude. initView sets up a vertical list with dashed dividers and an adapter with two
 * callbacks, item click and phone call. Each callback maps a position to the URL or phone number
 * of the matching entry in mRecommendBusinessList. refreshRecommendBusinessData refills that list
 * from the server response and passes it to the adapter, while refreshMore controls the "view
 * more" label. Item clicks, "more" clicks and phone taps all go to the single listener, which is
 * null-checked only when the event fires.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.BusinessInfo;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.RecommendBusinessResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.RecommendBusinessAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendBusinessLayout extends HomeModuleLayout {

    private final String TAG = RecommendBusinessLayout.class.getSimpleName();

    private TextView mViewMoreTV;
    private TextView mNoDataTV;

    private Context mContext;
    private OnClickRecommendBusinessListener mListener;

    private RecyclerView mRecommendBusinessRecycler;
    private RecommendBusinessAdapter mRecommendBusinessAdapter;

    private HNHomeClientFactory homeClientFactory;

    /**
     * Indexed by adapter position in both callbacks, so it must match what
     * mRecommendBusinessAdapter was last refreshed with.
     */
    private List<BusinessInfo> mRecommendBusinessList = new ArrayList<>();

    public RecommendBusinessLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RecommendBusinessLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendBusinessLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public String moduleCode() {
        // Keeps the module code inherited from HomeModuleLayout unchanged.
        return super.moduleCode();
    }

    private void initView(Context context) {
        mContext = context;
        homeClientFactory = new HNHomeClientFactory();
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend_business, this);

        mRecommendBusinessRecycler = contentView.findViewById(R.id.recycler_recommend_business);
        // Nested scrolling is disabled so the list does not take part in nested scrolling with an
        // enclosing scroll parent.
        mRecommendBusinessRecycler.setNestedScrollingEnabled(false);
        mRecommendBusinessRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayout.VERTICAL, false));
        // Rows are separated by a dashed divider in the color_f0f0f0 resource color, built from
        // the given width and pattern arguments.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0), new float[]{10f, 8f, 10f, 8f}).build();
        mRecommendBusinessRecycler.addItemDecoration(itemDecoration);
        mRecommendBusinessAdapter = new RecommendBusinessAdapter(mContext);
        mRecommendBusinessRecycler.setAdapter(mRecommendBusinessAdapter);
        mRecommendBusinessAdapter.setOnClickRecommendBusinessListener(new RecommendBusinessAdapter.OnClickRecommendBusinessListener() {
            @Override
            public void onClickRecommendBusiness(View view, int position) {
                if (mListener != null) {
                    // The position is looked up in mRecommendBusinessList, the list last handed to
                    // the adapter, and the business URL is forwarded.
                    String url = mRecommendBusinessList.get(position).getUrl();
                    mListener.onClickRecommendBusiness(url);
                }
            }

            @Override
            public void onCallPhone(int position) {
                if (mListener != null) {
                    // The phone value is passed through exactly as the response supplied it; this
                    // class neither checks nor formats it.
                    String phone = mRecommendBusinessList.get(position).getPhone();
                    mListener.onCallPhone(phone);
                }
            }
        });

        mViewMoreTV = contentView.findViewById(R.id.tv_view_more);
        mNoDataTV = contentView.findViewById(R.id.tv_no_data);
    }

    /**
     * An empty or null url hides the label. Otherwise a new click listener capturing this url
     * replaces the old one, so the latest call wins.
     */
    public void refreshMore(String url) {
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(VISIBLE);

            mViewMoreTV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickMore(url);
                }
            });
        }
    }

    /**
     * Requests the city's businesses near longitude/latitude; a non-empty response replaces the
     * backing list. Failure and an empty response both show the no-data text instead of the list.
     */
    public void refreshRecommendBusinessData(int cityId, double longitude, double latitude) {
        // Failure and an empty response leave the old entries in the list and adapter and only
        // change visibility.
        homeClientFactory.getRecommendBusinessList(cityId, longitude, latitude, new HNCallback<List<RecommendBusinessResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mRecommendBusinessRecycler.setVisibility(GONE);
                mNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<RecommendBusinessResp> baseResponse) {
                if (baseResponse.isEmpty()) {
                    mRecommendBusinessRecycler.setVisibility(GONE);
                    mNoDataTV.setVisibility(VISIBLE);
                } else {
                    mRecommendBusinessRecycler.setVisibility(VISIBLE);
                    mNoDataTV.setVisibility(GONE);
                    // Clearing first makes each successful refresh replace the entries rather than
                    // append to them.
                    mRecommendBusinessList.clear();
                    for (RecommendBusinessResp recommendBusinessResp : baseResponse) {
                        // The response fields, including url, phone and the four boolean display
                        // flags, are copied into a BusinessInfo that the adapter renders.
                        BusinessInfo business = new BusinessInfo(recommendBusinessResp.getBusinessName(), recommendBusinessResp.getShowLogoUrl(),
                                recommendBusinessResp.getAddress(), recommendBusinessResp.getDistance(), recommendBusinessResp.getUrl(),
                                recommendBusinessResp.getPhone(), recommendBusinessResp.isShowFullView(), recommendBusinessResp.isShowVideo(),
                                recommendBusinessResp.isTop(), recommendBusinessResp.isEnterprise());
                        mRecommendBusinessList.add(business);
                    }
                    mRecommendBusinessAdapter.refresh(mRecommendBusinessList);
                }
            }
        });
    }

    /**
     * Only one listener is held, and setting a new one replaces the previous listener for all
     * three events.
     */
    public void setOnClickRecommendBusinessListener(OnClickRecommendBusinessListener listener) {
        mListener = listener;
    }

    public interface OnClickRecommendBusinessListener {
        void onClickRecommendBusiness(String url);

        void onClickMore(String url);

        void onCallPhone(String phone);
    }
}
