package cn.calsavan.business.model;

/**
 * Payload of the "aliPay" bridge call (JSON key orderInfo: the signed Alipay order string).
 */
public class PayInfoModel {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
