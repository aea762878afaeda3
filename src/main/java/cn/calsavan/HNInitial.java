package cn.calsavan;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import cn.calsavan.business.API;

/**
 * App-wide initial settings, set up once by HNApplication: the launch image, the site address and
 * the Weibo redirect URL.
 */
public class HNInitial {
    private static final HNInitial SINGLETON = new HNInitial();

    private Drawable.ConstantState launchDrawable;
    private String weiboRedirectUrl = "";

    private HNInitial() {
    }

    public static HNInitial getSingleton() {
        return SINGLETON;
    }

    /**
     * The launch image is the window background of the application theme (what the system shows
     * while the first screen starts), so the splash and guide pages continue it seamlessly. The
     * Weibo redirect URL is the optional setting weibo.redirect.url in site.properties.
     */
    void init(Context context) {
        int theme = context.getApplicationInfo().theme;
        if (theme != 0) {
            Resources.Theme appTheme = context.getResources().newTheme();
            appTheme.applyStyle(theme, true);
            TypedArray a = appTheme.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            Drawable background = a.getDrawable(0);
            launchDrawable = background == null ? null : background.getConstantState();
            a.recycle();
        }
        weiboRedirectUrl = API.readSiteProperties(context).getProperty("weibo.redirect.url", "").trim();
    }

    /** A new copy on each call (each view gets its own), or null when there is none. */
    public Drawable getLaunchDrawable() {
        return launchDrawable == null ? null : launchDrawable.newDrawable();
    }

    /** The site root URL (for cookies). */
    public String getBaseIP() {
        return API.getInstance().getBaseUrl();
    }

    /** "" when none is configured. */
    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }
}
