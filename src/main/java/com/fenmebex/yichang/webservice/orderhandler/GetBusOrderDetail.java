/*
 * Models the bus-order detail query. ReqBody names the order, and ResBody returns a tree of nested
 * holders for prices, contact, ticket, tags, ticket collection, action buttons, passengers and
 * station location. ButtonDetail in turn nests RefedTicketDetail and ReviseOrderButton, and
 * GetTicketInfos holds lists of Thumbnail. Identity data for the contact and passengers reuses
 * GetLinkerInfos.IdentityInfo rather than a local type.
 */
package com.fenmebex.yichang.webservice.orderhandler;

import com.fenmebex.yichang.webservice.BaseHandler;
import com.fenmebex.yichang.webservice.linkerhandler.GetLinkerInfos;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：汽车票订单详情查询接口
 */
public class GetBusOrderDetail extends BaseHandler {

    @Override
    public String getModulePath() {
        return "/order/getBusOrderDetail";
    }

    public static class ReqBody {
        public String orderId;
        /**
         * Final and initialized to null, so every request has a null serial id and only orderId
         * and memberId are left for the caller to fill.
         */
        public final String orderSerialId = null;
        public String memberId;
    }

    /**
     * Amounts, counts, states and flags are all kept as strings here, so any numeric or boolean
     * use needs a conversion by whoever reads them.
     */
    public static class ResBody {
        public String refOrderId;                    //附加订单ID
        public String shortSerialId;
        public String isSuccess;                    //是否成功
        public String memberId;                     //会员ID
        public String orderId;                      //订单ID
        public String orderState;                    //订单处理状态
        public String orderStateName;                 //订单状态名
        public String payExpireDate;                 //支付失效时间
        public String totalAmount;                   //订单总金额
        public String createTime;                    //订单创建时间
        public String serverTime;                    //服务器时间
        public String insuranceId;                   //保险ID
        public String orderSerialId;
        public PriceInfo priceInfo;
        public ContactInfo contactInfo;
        public TicketInfo ticketInfo;
        public Tags tags;
        public GetTicketInfos getTicketInfos;
        public ButtonDetail buttonDetail;
        public List<PassengersInfo> passengersInfo;
        public StationLonLat stationLonLat;
        public String departure;//始发地
        public String destination;//目的地
        public String isRevisedOrder;//是否是改签后产生的新订单【0：否1：是】
    }

    /**
     * Nested under ButtonDetail; tells how refund details are obtained and which message to show
     * when a refund fails.
     */
    public static class RefedTicketDetail {
        public String getRefedDetailType;       //获取退票详情的方式
        public String getRefedDetail;           //退票详情描述
        public String refedTicketName;          //车票名称
        public String refedFailMsg;            //退票失败提示
    }

    /**
     * Each action flag is a string, and the rescheduling button has its own display flag and label
     * in reviseOrderButton apart from ifReviseOrder.
     */
    public static class ButtonDetail {
        public String ifCanCancel;        //是否可以取消
        public String ifCanPay;           //是否可以支付
        public String ifRefoundTicket;     //是否可以退票
        public String ifBookAgain;            //判断是否可以再次预订
        public String ifContinueBook;
        public String ifReviseOrder;       //是否可以改签
        public RefedTicketDetail refedTicketDetail;
        public ReviseOrderButton reviseOrderButton;
    }

    /**
     * Price breakdown returned wholly as strings; payAmount is the amount actually paid, kept
     * apart from the discount fields grouped at the end.
     */
    public static class PriceInfo {
        public String ticketPrice;            //票价-总计
        public String count;                  //成人票数量
        public String childPrice;             //童票价格
        public String childCount;             //童票数量
        public String feePrice;               //手续费
        public String totalAmount;            //优惠券抵扣，遗传字段
        public String reductAmount;           //优惠金额，遗传字段
        public String payAmount;              //实付总价
        public String insuranceNum;                 //保险数量
        public String insuranceAmount;        // 保险金额
        public String insurancePrice;

        public String discountAmount;
        public String discountState;
        public String discountStateName;
    }

    public static class ContactInfo {
        public String name;
        public String mobileNo;
        public GetLinkerInfos.IdentityInfo identityInfo;
        public String passengerType;
    }

    /**
     * Serializable like Thumbnail and TagItem, while ResBody and the other holders here are not,
     * so only these types can go through Java serialization on their own.
     */
    public static class TicketInfo implements Serializable {
        public String dptStation;             //发车站
        public String dptDateTime;            //发车时间。格式范例：2016-01-01 09:59:00
        public String dptDate;
        public String dptTime;
        public String arrDptStationAddress;      //目的站地址
        public String arrStation;             //目的站
        public String coachNo;                //班次号
        public String coachType;              //班次类型(快速，...)
        public String dptStationAddress;      //发车点
        public String destination;            //目的地
        public String departure;              //始发地
        public String ticketPrice;
    }

    /**
     * Wraps one image value; GetTicketInfos uses it for both the thumbnail list and the full-size
     * list.
     */
    public static class Thumbnail implements Serializable {
        public String cvalue;
    }

    /**
     * A message plus a list of TagItem, each carrying a name, a code and two style strings.
     */
    public static class Tags {
        public String showMsg;
        public List<TagItem> tagItems;
    }

    public static class TagItem implements Serializable {
        public String name;
        public String code;
        public String tagStyle;
        public String lineStyle;
    }

    public static class StationLonLat {
        public String stationId;
        public String stationCode;
        public String stationName;
        public String stationAddr;
        public String canOnlineBackTicket;            //能否在线退票
        public String backTicketDesc;                  //退票描述
        public String takeTickectDesc;
        public String speDescFlag;
        /**
         * Coordinates are primitive doubles, so when not set they read 0.0 rather than null; all
         * other station fields are strings.
         */
        public double lon;
        public double lat;
        public String stationTel;
    }

    public static class ReviseOrderButton {
        public String displayButton;              //是否可以展示该按钮(0:否,1:是)
        public String text;                       //按钮名称
        public String orderId;
    }

    public static class GetTicketInfos {
        public String getTicketNo;                    //取票号
        public String getTicketPassWord;              //取票密码
        public String getTicketInfo;                  //取票信息
        public String ticketCheck;                   // 检票口
        public String stationOrderId;                //站内订单号
        public String seatNumber;                     //座位号
        public List<Thumbnail> ticketImageThumbnail; //票面缩略图
        public List<Thumbnail> ticketImageFull;      //票面原图
    }

    /**
     * One entry per traveller in ResBody.passengersInfo; freeChildNum stays a string as in
     * CreateBusOrder.BusPassenger.
     */
    public static class PassengersInfo {
        public String passengerType;
        public String name;
        public String policyNo;
        public GetLinkerInfos.IdentityInfo identityInfo;
        public String freeChildNum;
    }
}
