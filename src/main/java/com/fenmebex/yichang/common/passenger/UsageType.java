/*
 * Maps each usage type to the int passed through intents. parse reverses value() but maps anything
 * outside 0 to 4 to Child; getEventId gives Passenger and GetTicket their own event ids and every
 * other type a shared one.
 */
package com.fenmebex.yichang.common.passenger;

public enum UsageType {

    Common(0), Passenger(1), GetTicket(2), Child(3), CarryChild(4);

    private int value;

    UsageType(int value) {
        this.value = value;
    }

    public static UsageType parse(int value) {
        switch (value) {
            case 0:
                return Common;
            case 1:
                return Passenger;
            case 2:
                return GetTicket;
            case 3:
                return Child;
            case 4:
                return CarryChild;
            default:
                return Child;
        }
    }

    /**
     * Passed as the passenger-type extra; PassengerListActivity compares it against Passenger and
     * GetTicket.
     */
    public int value() {
        return value;
    }

    public static String getEventId(int type) {
        if (type == Passenger.value()) {
            return "cbd_006";
        } else if (type == UsageType.GetTicket.value()) {
            return "cbd_007";
        } else {
            return "cbd_028";
        }
    }
}
