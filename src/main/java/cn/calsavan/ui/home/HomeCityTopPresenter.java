/*
 * Builds each flipper page from at most two headlines and forwards a tapped row's CityTopInfo to a
 * single listener. getView inflates a fresh page on every call and hands each row's views to
 * bindRow, which either hides the row for a null headline or fills it and wires its click.
 */
package cn.calsavan.ui.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsavan.model.CityTopInfo;
import cn.calsavan.platform.R;

/**
 * Builds one page of the 同城头条 flipper: two headline rows, each a type tag and a title. The
 * second row stays invisible (keeping the page height) when the page has only one headline.
 */
public class HomeCityTopPresenter {

    /**
     * Read when a row is tapped, so a listener set after pages are built still receives clicks;
     * null makes taps do nothing.
     */
    private OnClickCityTopListener mListener;

    public HomeCityTopPresenter() {
    }

    public View getView(Activity activity, CityTopInfo first, CityTopInfo second) {
        // Inflated without a parent, so the root's layout params apply only once the caller
        // attaches the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.home_city_top_page, null);
        bindRow(view.findViewById(R.id.home_layout_city_top_first),
                view.findViewById(R.id.home_tv_city_top_type_first),
                view.findViewById(R.id.home_tv_city_top_title_first), first);
        bindRow(view.findViewById(R.id.home_layout_city_top_second),
                view.findViewById(R.id.home_tv_city_top_type_second),
                view.findViewById(R.id.home_tv_city_top_title_second), second);
        return view;
    }

    private void bindRow(View row, TextView typeTV, TextView titleTV, CityTopInfo info) {
        if (info == null) {
            row.setVisibility(View.INVISIBLE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        // An empty or null type removes the tag with GONE, letting the title take its space.
        if (TextUtils.isEmpty(info.getType())) {
            typeTV.setVisibility(View.GONE);
        } else {
            typeTV.setVisibility(View.VISIBLE);
            typeTV.setText(info.getType());
        }
        titleTV.setText(info.getTitle());
        row.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickCityTop(info);
            }
        });
    }

    public void setOnClickCityTopListener(OnClickCityTopListener listener) {
        mListener = listener;
    }

    public interface OnClickCityTopListener {
        /**
         * 点击同城头条
         */
        void onClickCityTop(CityTopInfo cityTopInfo);
    }
}
