/*
 * Stand-in of the app's server for local runs and tests (not the real server).
 * A bus-ticket order kept in memory. The server never pays an order.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public class Order {
    public static final String UNPAID = "100", PAID = "2", CANCELLED = "5", CLOSED = "8", REFUNDED = "103", REVISED = "104";

    public String orderId;
    public String orderSerialId;
    public String memberId;
    public volatile String orderState = UNPAID;
    public long createTime;
    public long payExpireAt;
    public long paidTime;
    public boolean deleted;

    public String coachNo, dptDate, dptTime, coachType, departure, destination;
    public String dptStation, dptStationCode, stationId, arrStation, destStationCode;

    public double ticketPrice, childPrice, feePrice, insurancePrice, totalAmount;
    public int count, childCount, insuranceNum;
    public String insuranceId = "0";

    public Passenger contact;
    public List<Passenger> passengers = new ArrayList<>();

    public String isRevisedOrder = "0";
    /** For a revised order: the original order id; for an original: the id of its revised order. */
    public String refOrderId;
    public double refundFee, refundAmount;
    public long refundTime;

    public static class Passenger {
        public String name, mobileNo, idType, idCard, passengersType, freeChildNum, id;
    }
}
