package cn.calsavan.ui.home.adapter;

/**
 * The jobs module pages (enterprise recruit, short recruit, short apply, newest resume).
 */
public class JobApplyPagerAdapter extends EstatePagerAdapter {
}
