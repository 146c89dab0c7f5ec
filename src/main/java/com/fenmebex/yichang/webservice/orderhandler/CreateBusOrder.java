/*
 * Shapes the request and response for creating a bus-ticket order. ReqBody combines a contact, a
 * passenger list and a GetBusSchedule.Schedule for the chosen run with coupon, price and insurance
 * fields, and ResBody returns the new order's ids, success flag and payment expiry.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;
import com.fenmebex.yichang.webservice.busqueryhandler.GetBusSchedule;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：创建汽车票订单接口
 */
public class CreateBusOrder extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/createbusorder";
    }

    public static class ReqBody {
        public String couponAmount;
        public String couponCode;
        public BusPassenger contactInfo;
        public List<BusPassenger> passengersInfo;
        public String count;
        public String childCount;
        public String memberId;
        public GetBusSchedule.Schedule ticketsInfo;
        /**
         * The only numeric price field in the request, so when unset it reads 0.0f, while
         * totalAmount and the insurance amounts are strings.
         */
        public float feePrice;
        public String totalAmount;
        /**
         * From here the initialized final fields are constants that every request carries
         * unchanged; the non-final insurance fields also default to "0" but may be overwritten.
         */
        public final String activityType = "";
        public final String activityId = "0";
        public String insuranceId = "0";
        public String insuranceAmount = "0";
        public String insurancePrice = "0";
        public final String reductAmount = "0";
        public final String sessionId = "app";
    }

    /**
     * Used for the contact and for each passenger; passengersType defaults to "1", which its
     * comment marks as adult.
     */
    public static class BusPassenger implements Serializable {
        public String name;
        public String mobileNo;
        public String idType;// java.lang.String 1，身份证，2，护照，3，军官证
        public String idCard;
        public String passengersType = "1";//java.lang.String 成人传1,儿童传2
        public String freeChildNum;// java.lang.String 每个成人订单包含儿童票的数量
        public String id;
    }

    public static class ResBody {
        public String description;
        public String isSuccess;
        public String memberId;
        public String orderId;
        public String orderSerialId;
        public String payExpireDate; //java.lang.String 过期时间
        public String serverTime;
    }
}
