package cn.calsavan.ui.home.adapter;

/**
 * The banner pages; the caller builds them, including the two copy pages at each end that make
 * the banner loop.
 */
public class BannerPagerAdapter extends FuncPagerAdapter {
}
