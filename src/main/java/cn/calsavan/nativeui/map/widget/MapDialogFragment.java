/*
 * Bottom-sheet dialog that offers up to three map apps for driving directions to one point.
 * newInstance stores the title, coordinates and visibility flags in the arguments, and onCreate
 * copies them into fields through initData. onCreateDialog runs after that, so initView can hide
 * each entry and build its click handler from those fields. Each skipTo method turns the fields
 * into an app-specific URI and starts an activity for it.
 */
package cn.calsavan.nativeui.map.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.calsavan.R;

public class MapDialogFragment extends DialogFragment {

    private double mLatitude;
    private double mLongitude;
    private String mTitle;
    private boolean mIsShowBaidu;
    private boolean mIsShowGaoDe;
    private boolean mIsShowGoogle;
    /**
     * These keys only need to match between newInstance and initData; the bundle holds them across
     * re-creation.
     */
    private static final String EXTRA_MAP_TITLE = "cn.ihuoniao.nativeui.map.widget.mapTitle";
    private static final String EXTRA_LATITUDE = "cn.ihuoniao.nativeui.map.widget.latitude";
    private static final String EXTRA_LONGITUDE = "cn.ihuoniao.nativeui.map.widget.longitude";
    private static final String EXTRA_IS_SHOW_BAIDU = "cn.ihuoniao.nativeui.map.widget.baidu";
    private static final String EXTRA_IS_SHOW_GAODE = "cn.ihuoniao.nativeui.map.widget.gaode";
    private static final String EXTRA_IS_SHOW_GOOGLE = "cn.ihuoniao.nativeui.map.widget.google";

    public static MapDialogFragment newInstance(String title, double latitude, double longitude,
                                                boolean isShowBaidu, boolean isShowGaoDe, boolean isShowGoogle) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_MAP_TITLE, title);
        bundle.putDouble(EXTRA_LATITUDE, latitude);
        bundle.putDouble(EXTRA_LONGITUDE, longitude);
        bundle.putBoolean(EXTRA_IS_SHOW_BAIDU, isShowBaidu);
        bundle.putBoolean(EXTRA_IS_SHOW_GAODE, isShowGaoDe);
        bundle.putBoolean(EXTRA_IS_SHOW_GOOGLE, isShowGoogle);
        MapDialogFragment mapDialogFragment = new MapDialogFragment();
        mapDialogFragment.setArguments(bundle);
        return mapDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields are filled here, before onCreateDialog, because initView reads them to set the
        // title and hide entries.
        initData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The decor view is only passed so the inflater can build layout params for the root; with
        // attachToRoot false nothing is attached to it.
        ViewGroup root = null;
        if (window != null) {
            root = (ViewGroup) window.getDecorView();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_map, root, false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Called after setContentView so the window spans the screen width and sits at the bottom,
        // wrapping its content height.
        setLocation(dialog);
        initView(view);
        return dialog;
    }

    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Expects the arguments from newInstance; a missing flag defaults to true, so that map entry
     * stays visible.
     */
    private void initData() {
        Bundle bundle = getArguments();
        mTitle = bundle.getString(EXTRA_MAP_TITLE, "");
        mLatitude = bundle.getDouble(EXTRA_LATITUDE, 0.0);
        mLongitude = bundle.getDouble(EXTRA_LONGITUDE, 0.0);
        mIsShowBaidu = bundle.getBoolean(EXTRA_IS_SHOW_BAIDU, true);
        mIsShowGaoDe = bundle.getBoolean(EXTRA_IS_SHOW_GAODE, true);
        mIsShowGoogle = bundle.getBoolean(EXTRA_IS_SHOW_GOOGLE, true);
    }

    private void initView(View view) {
        TextView titleTV = view.findViewById(R.id.tv_map_title);
        // The title is formatted into the map_title string resource rather than shown as is.
        titleTV.setText(getString(R.string.map_title, mTitle));
        TextView baiduTV = view.findViewById(R.id.tv_baidu);
        baiduTV.setOnClickListener((v) -> skipToBaidu());
        baiduTV.setVisibility(mIsShowBaidu ? View.VISIBLE : View.GONE);
        TextView gaoDeTV = view.findViewById(R.id.tv_gaode);
        gaoDeTV.setOnClickListener(GaoDeClickListener.create(this));
        gaoDeTV.setVisibility(mIsShowGaoDe ? View.VISIBLE : View.GONE);
        TextView googleTV = view.findViewById(R.id.tv_google);
        googleTV.setOnClickListener(GoogleClickListener.create(this));
        googleTV.setVisibility(mIsShowGoogle ? View.VISIBLE : View.GONE);
    }

    private void skipToBaidu() {
        Intent intent = new Intent();
        // The title is URI-encoded, but the coordinates go in as Java's default double text, e.g.
        // 31.2,121.5.
        intent.setData(Uri.parse("baidumap://map/direction?" +
                "destination=name:" + Uri.encode(mTitle) + "|latlng:" + mLatitude + "," + mLongitude +
                "&mode=driving&src=andr.baidu.openAPIdemo"));
        startActivity(intent);
    }

    void skipToGaoDe() {
        // The destination name is encoded the same way as for Baidu; latitude and longitude go in
        // separate dlat and dlon parameters.
        String url = "amapuri://route/plan/?&sourceApplication=都市门户" +
                "&sid=BGVIS1&sname=我的位置&did=BGVIS2&dlat=" + mLatitude +
                "&dlon=" + mLongitude + "&dname=" + Uri.encode(mTitle) + "&dev=0&t=0";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    void skipToGoogle() {
        // Google takes only the coordinates as daddr; the title is not sent.
        String uri = "http://maps.google.com/maps?&daddr=" + mLatitude + "," + mLongitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage("com.google.android.apps.maps");
        // Unlike the other two entries, this one checks first that an activity can handle the
        // intent, so a tap with Google Maps absent does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
