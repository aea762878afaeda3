package cn.calsavan.nativeui.common.event;

/**
 * A location fix arrived, given as the names of its province, city and district.
 */
public class EventOnLocateSuccess {
    private String province;
    private String city;
    private String district;

    public EventOnLocateSuccess(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
