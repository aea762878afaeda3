/*
 * Home module with code "info" that fetches a city's resold items and shows them in a grid, or a
 * no-data text when the fetch fails or returns nothing. Every constructor calls initView, which
 * inflates the layout, sets up the grid and adapter, and finds the "view more" and no-data texts.
 * refreshCityResoldData turns each response into a CityResold, stores the result in
 * mCityResoldList and passes it to the adapter. Item clicks read the url from that same list by
 * position. Item clicks and the "view more" click forward urls to the listener from
 * setOnClickCityResoldListener, and do nothing while no listener is set.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.model.CityResold;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.CityResoldItemResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.CityResoldAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home module that loads a city's resold items and shows them in a two-column grid, or a
 * no-data text.
 */
public class CityResoldLayout extends HomeModuleLayout {

    private RecyclerView mCityResoldRecycler;
    private CityResoldAdapter mCityResoldAdapter;
    private TextView mViewMoreTV, mNoDataTV;
    private List<CityResold> mCityResoldList = new ArrayList<>();
    private OnClickCityResoldListener mListener;
    private Context mContext;
    private HNHomeClientFactory homeClientFactory;

    public CityResoldLayout(Context context) {
        super(context);
        initView(context);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CityResoldLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        homeClientFactory = new HNHomeClientFactory();
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_city_resold, this);
        mCityResoldRecycler = rootView.findViewById(R.id.recycler_city_resold);
        //解决ScrollerView嵌套RecyclerView
        mCityResoldRecycler.setNestedScrollingEnabled(false);
        // Tells RecyclerView that adapter content changes do not change its own size.
        mCityResoldRecycler.setHasFixedSize(true);
        mCityResoldRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        mCityResoldAdapter = new CityResoldAdapter(context);
        mCityResoldRecycler.setAdapter(mCityResoldAdapter);
        mCityResoldAdapter.setOnClickResoldListener((view, position) -> {
            if (mListener != null) {
                // The position indexes mCityResoldList, so the adapter has to show exactly that
                // list; onSuccess replaces both together.
                mListener.onClickCityResold(mCityResoldList.get(position).getUrl());
            }
        });
        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);
    }

    public void refreshMore(String url) {
        // A null or empty url hides the "view more" text. Any other url shows it and sets a new
        // click listener that passes that url on.
        if (TextUtils.isEmpty(url)) {
            mViewMoreTV.setVisibility(View.GONE);
            return;
        }
        mViewMoreTV.setVisibility(View.VISIBLE);
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickMore(url);
            }
        });
    }

    public void refreshCityResoldData(int cityId) {
        // The list keeps the items shown until a non-empty reply replaces them.
        homeClientFactory.getCityResoldItemList(cityId, new HNCallback<List<CityResoldItemResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                // A failed fetch hides the grid but leaves mCityResoldList and the adapter as they
                // were.
                mCityResoldRecycler.setVisibility(GONE);
                mNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<CityResoldItemResp> cityResoldItemResps) {

                // An empty reply is handled the same way as a failed one.
                if(cityResoldItemResps.isEmpty()) {
                    mCityResoldRecycler.setVisibility(GONE);
                    mNoDataTV.setVisibility(VISIBLE);
                    return;
                }

                mCityResoldRecycler.setVisibility(VISIBLE);
                mNoDataTV.setVisibility(GONE);

                // Rebuilt from scratch, so the list positions match the adapter's positions after
                // refresh.
                mCityResoldList.clear();
                CityResold cityResold;
                for(CityResoldItemResp resoldItemResp : cityResoldItemResps) {
                    cityResold = new CityResold(
                            resoldItemResp.getTitle(),
                            resoldItemResp.getResoldItemShowUrl(),
                            resoldItemResp.getPrice(),
                            resoldItemResp.getPublishDate(),
                            resoldItemResp.getUrl()
                    );

                    mCityResoldList.add(cityResold);
                }
                mCityResoldAdapter.refresh(mCityResoldList);
            }
        });
    }

    public interface OnClickCityResoldListener {
        void onClickMore(String url);

        void onClickCityResold(String url);
    }

    public void setOnClickCityResoldListener(OnClickCityResoldListener listener) {
        mListener = listener;
    }

    @Override
    public String moduleCode() {
        return "info";
    }

}
