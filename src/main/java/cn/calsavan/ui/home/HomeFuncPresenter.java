/*
 * Builds the grid of function entries for one page of a home function area and reports taps along
 * with that page's index. The constructor stores the context, page index and list. getView
 * inflates the layout, attaches a FuncAdapter with a five-column grid, and fills it. A tap travels
 * from the adapter's listener to mListener, which receives the view, mCurrentPage and the item
 * position.
 */
package cn.calsavan.ui.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsavan.nativeui.server.resp.FuncResp;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.FuncAdapter;

import java.util.List;

public class HomeFuncPresenter {

    private Context mContext;

    /**
     * Page index fixed at construction and passed back unchanged on every click, so one listener
     * can serve several page presenters.
     */
    private int mCurrentPage;
    private List<FuncResp> mFuncList;
    private FuncAdapter mFuncAdapter;
    private RecyclerView mFuncRecycler;

    public HomeFuncPresenter(Context context, int currentPage, List<FuncResp> funcList) {
        mContext = context;
        mCurrentPage = currentPage;
        mFuncList = funcList;
    }

    public View getView() {
        View funcView = LayoutInflater.from(mContext).inflate(R.layout.view_home_func, null);
        initView(funcView);
        return funcView;
    }

    private void initView(View funcView) {
        mFuncRecycler = funcView.findViewById(R.id.recycler_func);
        mFuncAdapter = new FuncAdapter(mContext);
        mFuncRecycler.setAdapter(mFuncAdapter);
        //横向 五个元素
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
        mFuncRecycler.setLayoutManager(gridLayoutManager);
        // The adapter receives the same list reference that was given to the constructor.
        mFuncAdapter.refresh(mFuncList);
        mFuncAdapter.setOnClickFuncListener(new FuncAdapter.OnClickFuncListener() {
            @Override
            public void onClickFunc(View view, int position) {
                // mListener is read at tap time, so a listener set after getView still gets
                // clicks. With no listener set, taps are dropped.
                if (mListener != null) {
                    mListener.onClickFuncView(view, mCurrentPage, position);
                }
            }
        });
    }



    private OnClickFuncViewListener mListener;

    public void setOnClickFuncViewListener(OnClickFuncViewListener listener) {
        mListener = listener;
    }

    public interface OnClickFuncViewListener {
        void onClickFuncView(View view, int currentPage, int funcPosition);
    }
}
