package cn.calsavan.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the home-page modules. It is a vertical LinearLayout, so a subclass can inflate its
 * layout straight into itself. moduleCode() is the function code that switches the module on
 * ("article", "info", "huangye", "house", "job"...); the base has none.
 */
public class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 模块编码, matched against FuncResp.getCode(). "" means the module is not bound to a
     * function.
     */
    public String moduleCode() {
        return "";
    }
}
