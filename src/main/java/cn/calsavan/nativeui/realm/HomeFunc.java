/*
 * A Realm row caching one entry of the home grid (name, target page, icon address), set through
 * the constructor and read through getters.
 */
package cn.calsavan.nativeui.realm;

import io.realm.RealmObject;

/**
 * Cached entry of the home function grid.
 */
public class HomeFunc extends RealmObject {

    private String funcName;
    private String funcUrl;
    private String funcIconUrl;

    public HomeFunc() {
    }

    /**
     * The arguments come in the order name, icon, page, unlike the field order, so swapping the
     * two URL arguments still compiles.
     */
    public HomeFunc(String funcName, String funcIconUrl, String funcUrl) {
        this.funcName = funcName;
        this.funcIconUrl = funcIconUrl;
        this.funcUrl = funcUrl;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getFuncUrl() {
        return funcUrl;
    }

    public String getFuncIconUrl() {
        return funcIconUrl;
    }
}
