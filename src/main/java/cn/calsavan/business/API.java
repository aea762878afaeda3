package cn.calsavan.business;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server addresses. The site comes from the setting site.url in the asset site.properties,
 * overridden by the system property calsavan.site.url; the scheme can then be switched with
 * setHttp (the app config says whether the site is served over http or https).
 */
public class API {
    private static final String PROPERTY_SITE_URL = "calsavan.site.url";
    private static final String ASSET_SITE = "site.properties";
    private static final String KEY_SITE_URL = "site.url";

    private static final API INSTANCE = new API();

    /** host[:port], plus a path if the site lives below the root; no scheme, no trailing "/". */
    private volatile String ip;
    private volatile boolean useHttp = true;

    private API() {
    }

    public static API getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the site setting; called once from HNApplication.onCreate.
     */
    public static void init(Context context) {
        String url = System.getProperty(PROPERTY_SITE_URL);
        if (url == null || url.isEmpty()) {
            url = readSiteProperties(context).getProperty(KEY_SITE_URL);
        }
        INSTANCE.setSiteUrl(url);
    }

    /**
     * The asset site.properties (empty when it can't be read).
     */
    public static Properties readSiteProperties(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(ASSET_SITE)) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    private synchronized void setSiteUrl(String url) {
        if (url == null || url.trim().isEmpty()) {
            throw new IllegalStateException("no site address: set " + KEY_SITE_URL + " in assets/" + ASSET_SITE
                    + " or the system property " + PROPERTY_SITE_URL);
        }
        String rest = url.trim();
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            useHttp = !"https".equalsIgnoreCase(rest.substring(0, schemeEnd));
            rest = rest.substring(schemeEnd + 3);
        }
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        ip = rest;
    }

    // Without init (e.g. code run outside the app) only the system property can name the site.
    private void ensureSite() {
        if (ip == null) {
            setSiteUrl(System.getProperty(PROPERTY_SITE_URL));
        }
    }

    /**
     * @param useHttp true for plain http, false for https
     */
    public void setHttp(boolean useHttp) {
        ensureSite();
        this.useHttp = useHttp;
    }

    /** "http://" or "https://". */
    public String getHttp() {
        ensureSite();
        return useHttp ? "http://" : "https://";
    }

    /** host[:port] of the site. */
    public String getIP() {
        ensureSite();
        return ip;
    }

    /** Site root, always ending with "/". */
    public String getBaseUrl() {
        return getHttp() + getIP() + "/";
    }

    /** The app config (JSON). */
    public String getAppConfig() {
        return getBaseUrl() + "api/config";
    }

    public String getSearchUrl() {
        return getBaseUrl() + "search.html";
    }

    public String getAppHomeUrl() {
        return getBaseUrl();
    }

    /** Home page of a site city: append the city's domain. */
    public String getAppHomeSiteUrl() {
        return getBaseUrl() + "?domain=";
    }
}
