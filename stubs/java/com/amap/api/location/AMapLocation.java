// Stand-in for AMap Location's AMapLocation: one fix with its address parts. errorCode 0 means a
// fix; any other code means none, with errorInfo saying why.
package com.amap.api.location;

/**
 * A plain holder of these nine values; AMap's AMapLocation extends android.location.Location and
 * carries many more, such as accuracy and time.
 */
public class AMapLocation {
    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;
    private String address;
    private String aoiName;
    private String province;
    private String city;
    private String district;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
