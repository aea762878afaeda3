package cn.calsavan.model;

/**
 * A convenience tool (便民工具) entry; the icon is a local drawable.
 */
public class ConvenienceTool {

    private final String name;
    private final int iconResId;
    private final String url;

    public ConvenienceTool(String name, int iconResId, String url) {
        this.name = name;
        this.iconResId = iconResId;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getUrl() {
        return url;
    }
}
