/*
 * Shows one centred grey line of text whose wording follows the refresh states the refresh view
 * reports. The pixel height is computed once in the constructor, set on the view and returned
 * unchanged by getHeaderHeight.
 */
package cn.calsavan.uiplatform.headview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * The pull-to-refresh header of the web screens: one line of text telling the refresh state.
 * XRefreshView shows and hides it; its height is the pull distance needed to refresh.
 */
public class CustomHeadView extends TextView implements IHeaderCallBack {

    private static final int HEIGHT_DP = 50;

    private final int mHeaderHeight;

    public CustomHeadView(Context context) {
        super(context);
        // Converts 50 dp to pixels with the display density and truncates: at density 3 this is
        // 150 px, at 1.5 it is 75.
        mHeaderHeight = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setHeight(mHeaderHeight);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.parseColor("#999999"));
        setText("下拉刷新");
    }

    @Override
    public void onStateNormal() {
        setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        setText("释放刷新");
    }

    @Override
    public void onStateRefreshing() {
        setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // The same state callback covers both outcomes, and the success flag picks the text.
        setText(success ? "刷新完成" : "刷新失败");
    }

    /**
     * Movement, refresh time, hide and show do nothing here, so the text is the header's only
     * feedback.
     */
    @Override
    public void onHeaderMove(double offset, int offsetY, int deltaY) {
    }

    @Override
    public void setRefreshTime(long lastRefreshTime) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void show() {
    }

    @Override
    public int getHeaderHeight() {
        return mHeaderHeight;
    }
}
