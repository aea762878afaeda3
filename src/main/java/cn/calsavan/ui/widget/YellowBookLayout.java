/*
 * A home-page module that fetches the yellow-book entries for a city and shows them in a vertical
 * list, along with an optional "view more" link. refreshYellowBookData calls the home client
 * asynchronously, converts each response into a YellowBook and stores it in one backing list, then
 * hands that same list to the adapter. Row taps and call taps arrive from the adapter as
 * positions. They are looked up in that backing list and forwarded to the outer listener as a URL
 * or a phone number. The outer listener can be set at any time, and each event checks for it when
 * the event fires.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.function.util.ResourceUtils;
import cn.calsavan.model.YellowBook;
import cn.calsavan.nativeui.common.callback.HNCallback;
import cn.calsavan.nativeui.common.error.HNError;
import cn.calsavan.nativeui.dynamic.widget.HorizontalDividerItemDecoration;
import cn.calsavan.nativeui.server.client.HNHomeClientFactory;
import cn.calsavan.nativeui.server.resp.YellowBookResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.YellowBookAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 模块 黄页
 */
public class YellowBookLayout extends HomeModuleLayout {

    private Context mContext;
    private RecyclerView mYellowBookRecycler;
    private YellowBookAdapter mYellowBookAdapter;
    private TextView mViewMoreTV;
    private TextView mNoDataTV;
    /**
     * Created once in each constructor and then cleared and refilled in place, so adapter
     * positions line up with its indexes after every successful refresh.
     */
    private List<YellowBook> mYellowBookList;
    private HNHomeClientFactory homeClientFactory;
    private OnClickYellowBookListener mListener;

    public YellowBookLayout(Context context) {
        super(context);
        mYellowBookList = new ArrayList<>();
        initView(context);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mYellowBookList = new ArrayList<>();
        initView(context);
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mYellowBookList = new ArrayList<>();
        initView(context);
    }

    public interface OnClickYellowBookListener {
        void onClickYellowBook(String url);

        void onCallBookPhone(String phone);

        void onClickMore(String url);
    }

    private void initView(Context context) {
        mContext = context;
        homeClientFactory = new HNHomeClientFactory();
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_yellow_book, this);
        mYellowBookRecycler = layout.findViewById(R.id.recycler_yellow_book);
        // Nested scrolling is turned off, so the list does not run its own nested scroll inside
        // the scrolling page.
        mYellowBookRecycler.setNestedScrollingEnabled(false);
        mYellowBookRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Dashed divider between rows, built with a thickness of 1, a light colour and the dash
        // interval array shown.
        HorizontalDividerItemDecoration horizontalDividerItemDecoration =
                new HorizontalDividerItemDecoration.Builder(mContext).dash(1, ResourceUtils.getColor(mContext, R.color.color_f0f0f0),
                        new float[]{10.0F, 8.0F, 10.0F, 8.0F})
                        .build();
        mYellowBookRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mYellowBookAdapter = new YellowBookAdapter(mContext);
        mYellowBookRecycler.setAdapter(mYellowBookAdapter);
        mYellowBookAdapter.setOnClickYellowBookListener(new YellowBookAdapter.OnClickYellowBookListener() {
            @Override
            public void onClickYellowBook(View v, int position) {
                if (mListener != null) {
                    // The position comes from the adapter and indexes the backing list, which
                    // holds the same entries the adapter was last given.
                    mListener.onClickYellowBook(mYellowBookList.get(position).getUrl());
                }
            }

            @Override
            public void onCallPhone(int position) {
                if (mListener != null) {
                    mListener.onCallBookPhone(mYellowBookList.get(position).getPhone());
                }
            }
        });
        mViewMoreTV = layout.findViewById(R.id.tv_view_more);
        mNoDataTV = layout.findViewById(R.id.tv_no_data);
    }

    /**
     * An empty or null URL hides the link. Otherwise the link is shown and its click listener
     * captures this URL, so a later call replaces the listener and its URL.
     */
    public void refreshMore(String moreUrl) {
        if (TextUtils.isEmpty(moreUrl)) {
            mViewMoreTV.setVisibility(GONE);
        } else {
            mViewMoreTV.setVisibility(VISIBLE);
            mViewMoreTV.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickMore(moreUrl);
                }
            });
        }
    }

    /**
     * The backing list and the adapter are both replaced only after a non-empty success. On
     * failure or an empty result, the recycler is hidden and the no-data text is shown instead.
     */
    public void refreshYellowBookData(int cityId) {
        // Results arrive through the callback. On failure, the old list contents stay in the
        // adapter but are hidden behind the no-data text.
        homeClientFactory.getYellowBookList(cityId, new HNCallback<List<YellowBookResp>, HNError>() {
            @Override
            public void onFail(HNError hnError) {
                mYellowBookRecycler.setVisibility(GONE);
                mNoDataTV.setVisibility(VISIBLE);
            }

            @Override
            public void onSuccess(List<YellowBookResp> yellowBookRespList) {
                // An empty result is handled like a failure. The backing list is not cleared here,
                // so the previous entries remain but are not visible.
                if (yellowBookRespList.isEmpty()) {
                    mYellowBookRecycler.setVisibility(GONE);
                    mNoDataTV.setVisibility(VISIBLE);
                    return;
                }
                mYellowBookRecycler.setVisibility(VISIBLE);
                mNoDataTV.setVisibility(GONE);
                // The list is cleared before it is refilled so that entries from an earlier city
                // or an earlier fetch do not stay in the list. For example, five old entries and
                // three new ones leave exactly three.
                mYellowBookList.clear();
                for (YellowBookResp yellowBookResp : yellowBookRespList) {
                    YellowBook book = new YellowBook(yellowBookResp.getTitle(), yellowBookResp.getYellowBookShowUrl(), yellowBookResp.getType(), yellowBookResp.getAddress(), yellowBookResp.getPhone(), yellowBookResp.getUrl());
                    mYellowBookList.add(book);
                }
                // The adapter gets the same list instance that the click callbacks index into.
                mYellowBookAdapter.refresh(mYellowBookList);
            }
        });
    }

    public void setOnClickYellowBookListener(OnClickYellowBookListener listener) {
        this.mListener = listener;
    }

    @Override
    public String moduleCode() {
        // Fixed identifier this module returns from the base class's moduleCode method.
        return "huangye";
    }
}
