/*
 * Serializable bag of payment values passed between screens. The getters for projectType,
 * totalPrice, orderId and orderSerialId throw a RuntimeException when the value is null or empty,
 * so all four must be set before they are read. setProjectType can also fill eventId, and
 * backToOrderList is kept as a "1"/"0" string that JsonUtils.isTrue reads.
 */
package com.fenmebex.yichang.common.payment;

import android.text.TextUtils;

import com.fenmebex.library.httpservice.utils.JsonUtils;
import com.fenmebex.library.utils.KeyValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentParameters implements Serializable {

    // Mandatory
    private String projectType;
    private String totalPrice;
    private String orderId;
    private String orderSerialId;

    // Optional
    private String eventId;
    private String backToOrderList;
    private Date serverDt;
    private Date expiryDt;
    private List<KeyValue> orderInfos;

    public PaymentParameters() {
        // The list starts non-null, but setOrderInfos can replace it with any list, including
        // null.
        orderInfos = new ArrayList<KeyValue>();
    }

    /**
     * It can only be Car or Bus
     */
    public String getProjectType() {
        if (TextUtils.isEmpty(projectType)) {
            throw new RuntimeException("No projectType was specified in PaymentParameters");
        }
        // "0" passes the empty check but is still rejected, so only other non-empty values come
        // back.
        if ("0".equals(projectType)) {
            throw new RuntimeException("ProjectType should only be bus or car in PaymentParameters");
        }
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
        // The value "1" overwrites any eventId set before, so setEventId must be called after
        // setProjectType to keep a custom id; setting another type later does not clear it.
        if ("1".equals(projectType)) {
            eventId = "cbd_008";
        }
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getTotalPrice() {
        if (TextUtils.isEmpty(totalPrice)) {
            throw new RuntimeException("No totalPrice was specified in PaymentParameters");
        }
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Date getServerDt() {
        return serverDt;
    }

    public void setServerDt(Date serverDt) {
        this.serverDt = serverDt;
    }

    public Date getExpiryDt() {
        return expiryDt;
    }

    public void setExpiryDt(Date expiryDt) {
        this.expiryDt = expiryDt;
    }

    public List<KeyValue> getOrderInfos() {
        return orderInfos;
    }

    public void setOrderInfos(List<KeyValue> orderInfos) {
        this.orderInfos = orderInfos;
    }

    /**
     * Both dates must be present and the server time strictly later; equal times or a missing date
     * give false.
     */
    public boolean isPaymentExpired() {
        return serverDt != null && expiryDt != null
                ? serverDt.after(expiryDt) : false;
    }

    public String getOrderId() {
        if (TextUtils.isEmpty(orderId)) {
            throw new RuntimeException("No orderId was specified in PaymentParameters");
        }
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderSerialId() {
        if (TextUtils.isEmpty(orderSerialId)) {
            throw new RuntimeException("No orderSerialId is specified in PaymentParameters");
        }
        return orderSerialId;
    }

    public void setOrderSerialId(String orderSerialId) {
        this.orderSerialId = orderSerialId;
    }

    public String getEventId() {
        return eventId;
    }

    public boolean isBackToOrderList() {
        // The field stays null until setBackToOrderList runs; what isTrue returns for that case is
        // decided by JsonUtils.
        return JsonUtils.isTrue(backToOrderList);
    }

    public void setBackToOrderList(boolean backToOrderList) {
        this.backToOrderList = backToOrderList ? "1" : "0";
    }

}
