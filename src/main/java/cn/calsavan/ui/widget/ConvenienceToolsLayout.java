/*
 * Shows a fixed grid of convenience tool shortcuts and reports the URL of a tapped tool. initView
 * sets up a five-column RecyclerView with its adapter and click callback.
 * refreshConvenienceToolsData builds the tool list from a string array resource paired by index
 * with a local icon array, derives each URL from the API base URL and hands the list to the
 * adapter. The click callback looks the tapped position up in that same list.
 */
package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import cn.calsavan.business.API;
import cn.calsavan.model.ConvenienceTool;
import cn.calsavan.platform.R;
import cn.calsavan.ui.home.adapter.ConvenienceToolsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceToolsLayout extends HomeModuleLayout {

    private Context mContext;

    private RecyclerView mConvenienceToolsRecycler;
    private ConvenienceToolsAdapter mConvenienceToolAdapter;

    /**
     * Shared by the refresh and the click handler; the adapter position is used as an index into
     * it, so it must hold what the adapter was last given.
     */
    private List<ConvenienceTool> mConvenienceToolList = new ArrayList<>();
    private OnClickConvenienceToolListener mListener;

    public ConvenienceToolsLayout(Context context) {
        super(context);
        initView(context);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConvenienceToolsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public String moduleCode() {
        // Returns the base class module code unchanged.
        return super.moduleCode();
    }

    private void initView(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_convenience_tools, this);

        mConvenienceToolsRecycler = view.findViewById(R.id.recycler_convenience_tools);
        // With nested scrolling turned off, the grid does not take part in a parent's nested
        // scrolling.
        mConvenienceToolsRecycler.setNestedScrollingEnabled(false);
        // Five columns, so ten tools lay out as two rows of five.
        mConvenienceToolsRecycler.setLayoutManager(new GridLayoutManager(mContext, 5));
        mConvenienceToolAdapter = new ConvenienceToolsAdapter(mContext);
        mConvenienceToolsRecycler.setAdapter(mConvenienceToolAdapter);
        mConvenienceToolAdapter.setOnClickToolListener((clickView, position) -> {
            if (mListener != null) {
                // The listener is read at tap time, so one set after initView still works; while
                // it is null, taps are ignored.
                mListener.onClickConvenienceTool(mConvenienceToolList.get(position).getUrl());
            }
        });
    }

    public void refreshConvenienceToolsData() {
        // Clearing first lets this method run again without adding duplicate tools.
        mConvenienceToolList.clear();
        String[] toolNames = getResources().getStringArray(R.array.convenience_tool_list);
        // Icons pair with names by index, so the name array must have no more than ten entries, or
        // toolIconIds[i] throws ArrayIndexOutOfBoundsException.
        int[] toolIconIds = {R.drawable.img_tool_market, R.drawable.img_tool_hospital, R.drawable.img_tool_bus_station,
                R.drawable.img_tool_book_store, R.drawable.img_tool_gymnasium, R.drawable.img_tool_service_hall,
                R.drawable.img_tool_gas_station, R.drawable.img_tool_police_station,
                R.drawable.img_tool_park, R.drawable.img_tool_all};

        for (int i = 0; i < toolNames.length; i++) {
            String name = toolNames[i];
            int iconId = toolIconIds[i];
            String url;
            // The last entry opens the overview page instead of a category list.
            if (i != toolNames.length - 1) {
                // The tool name goes straight into the query, so every tool but the last opens the
                // list page filtered by its own name.
                url = API.getInstance().getBaseUrl() + "114_list.html?directory=" + name;
            } else {
                url = API.getInstance().getBaseUrl() + "114_homepage.html";
            }
            ConvenienceTool convenienceTool = new ConvenienceTool(name, iconId, url);
            mConvenienceToolList.add(convenienceTool);
        }

        // The adapter gets the same list object that the click handler indexes.
        mConvenienceToolAdapter.refresh(mConvenienceToolList);
    }

    public void setOnClickConvenienceToolListener(OnClickConvenienceToolListener listener) {
        this.mListener = listener;
    }

    public interface OnClickConvenienceToolListener {
        void onClickConvenienceTool(String url);
    }
}
