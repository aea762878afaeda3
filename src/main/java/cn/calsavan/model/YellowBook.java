/*
 * Holds one yellow pages entry as an immutable value. The constructor fixes all six string fields,
 * and each getter returns one unchanged.
 */
package cn.calsavan.model;

/**
 * A yellow pages entry (优质黄页) of the home page.
 */
public class YellowBook {

    private final String title;
    private final String yellowBookShowUrl;
    private final String type;
    private final String address;
    private final String phone;
    private final String url;

    /**
     * Six strings in a fixed order with no checks, so swapped arguments such as address and phone
     * compile and only show up wrong on screen.
     */
    public YellowBook(String title, String yellowBookShowUrl, String type, String address, String phone, String url) {
        this.title = title;
        this.yellowBookShowUrl = yellowBookShowUrl;
        this.type = type;
        this.address = address;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
