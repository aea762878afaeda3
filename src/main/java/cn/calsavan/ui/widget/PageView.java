package cn.calsavan.ui.widget;

import android.view.View;

/**
 * One page of a tabbed pager: the tab title and the page's view.
 */
public class PageView {

    private String title;
    private View view;

    public PageView(String title, View view) {
        this.title = title;
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public View getView() {
        return view;
    }
}
