/*
 * Stand-in of the app's server for local runs and tests (not the real server).
 * Seed data (read from the stub.data folder) and the in-memory state the handlers work on.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Station { public String stationId, stationCode, name, addr, tel; public double lon, lat; }
    public static class City {
        public String name, enName, shortEnName, province, areaId;
        public boolean hot;
        public int sort, saleDays;
        public List<Station> stations = new ArrayList<>();
    }
    public static class Route {
        public String coachPrefix, from, to, distance, runTime, coachType, voyHot, runThrough;
        public double price, childPrice;
        public int seats, childSeats;
        public List<String> times = new ArrayList<>();
    }
    public static class News {
        public String newsId, categoryId, newsTitle, newsContent, newsCreateTime, sourceType, imagePath, isjump, link;
        public int lookNum;
    }
    public static class Version { public String versionNo, verType, downLoadUrl; public List<String> versionDesps = new ArrayList<>(); }
    /** The hot-fix patch offered for the app (Tinker): its version and download link; none is seeded. */
    public static class Patch { public String patchVersion, patchUrl; }
    public static class Banner {
        public String id, location, title, activityLink, sourceLink, flag, sort;
        public int onlineOffsetDays, offlineOffsetDays;
    }
    public static class Holiday { public String name; public int offsetDays; public List<Integer> restOffsets = new ArrayList<>(); }
    public static class FeeRule { public double min, max, price; }
    public static class RefundRule { public double hoursBefore, rate; }
    public static class Insurance {
        public String insuranceId, desc, clmamt, clmmedamt;
        public int type;
        public double maxTicketPrice, price;
    }
    public static class Common {
        public Version version;
        public Patch patch;
        public Map<String, String> logPicture = new LinkedHashMap<>();
        public List<Banner> banners = new ArrayList<>();
        public List<Map<String, String>> announces = new ArrayList<>();
        public List<Holiday> holidays = new ArrayList<>();
        public List<Map<String, String>> feedbackTypes = new ArrayList<>();
        public Map<String, String> dictionary = new LinkedHashMap<>();
        public List<Map<String, String>> adPictures = new ArrayList<>();
        public List<Map<String, String>> payMethods = new ArrayList<>();
        public List<FeeRule> feeRules = new ArrayList<>();
        public List<RefundRule> refundRules = new ArrayList<>();
        public List<Insurance> insurances = new ArrayList<>();
        public int payMinutes = 15;
    }
    /** One departure of a route on one date. */
    public static class Sched {
        public Route route;
        public City fromCity, toCity;
        public Station from, to;
        public String date, time, coachNo;
        public long dptAt;
    }

    public final List<City> cities;
    public final List<Route> routes;
    public final List<News> news;
    public final Common common;
    public final List<Member> members;
    public final List<Order> orders = new ArrayList<>();
    /** Seats left per "coachNo|date": {adult seats, child seats}. */
    public final Map<String, int[]> seats = new HashMap<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    /** mobile -> {code, typeId} of the last code sent. */
    public final Map<String, String[]> verifyCodes = new HashMap<>();
    /** openId -> access token issued by loginbyopenid. */
    public final Map<String, String> accessTokens = new HashMap<>();
    private long nextId = 30000;

    Store(Path dir) throws IOException {
        Gson g = new Gson();
        Bus bus = g.fromJson(read(dir, "bus.json"), Bus.class);
        cities = bus.cities;
        routes = bus.routes;
        news = g.fromJson(read(dir, "news.json"), new TypeToken<List<News>>() { }.getType());
        common = g.fromJson(read(dir, "common.json"), Common.class);
        Type mt = new TypeToken<List<Member>>() { }.getType();
        members = g.fromJson(read(dir, "members.json"), mt);
    }

    private static class Bus { List<City> cities; List<Route> routes; }

    private static String read(Path dir, String name) throws IOException {
        return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public Member memberById(String id) {
        for (Member m : members) if (m.memberId.equals(id)) return m;
        return null;
    }

    public Member memberByMobile(String mobile) {
        for (Member m : members) if (m.mobileNo.equals(mobile)) return m;
        return null;
    }

    public Order order(String idOrSerial) {
        for (Order o : orders) if (o.orderId.equals(idOrSerial) || o.orderSerialId.equals(idOrSerial)) return o;
        return null;
    }

    public City city(String name) {
        for (City c : cities) if (c.name.equals(name)) return c;
        return null;
    }

    public Station station(String code) {
        for (City c : cities) for (Station s : c.stations) if (s.stationCode.equals(code)) return s;
        return null;
    }

    public City cityOf(Station s) {
        for (City c : cities) if (c.stations.contains(s)) return c;
        return null;
    }

    /** A departure given by city name or by station name: {city, station or null}. */
    public Object[] place(String name) {
        if (name == null) return null;
        City c = city(name.trim());
        if (c != null) return new Object[]{c, null};
        for (City x : cities) for (Station s : x.stations) if (s.name.equals(name.trim())) return new Object[]{x, s};
        return null;
    }

    public List<Route> routesFrom(City c, Station only) {
        List<Route> out = new ArrayList<>();
        for (Route r : routes) {
            Station s = station(r.from);
            if (c.stations.contains(s) && (only == null || only == s)) out.add(r);
        }
        return out;
    }

    public static String today(int plusDays) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    public static long parse(String fmt, String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(fmt);
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String fmt(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    public Sched sched(Route r, String date, String time) {
        Sched s = new Sched();
        s.route = r;
        s.from = station(r.from);
        s.to = station(r.to);
        s.fromCity = cityOf(s.from);
        s.toCity = cityOf(s.to);
        s.date = date;
        s.time = time;
        s.coachNo = r.coachPrefix + time.replace(":", "");
        s.dptAt = parse("yyyy-MM-dd HH:mm", date + " " + time);
        return s;
    }

    /** Finds a departure by its coach number and date, or null. */
    public Sched sched(String coachNo, String date) {
        if (coachNo == null || date == null) return null;
        for (Route r : routes)
            for (String t : r.times)
                if (coachNo.equals(r.coachPrefix + t.replace(":", ""))) return sched(r, date, t);
        return null;
    }

    /** Seats left {adult, child} of a departure, created on first use. */
    public int[] seatsOf(Sched s) {
        return seats.computeIfAbsent(s.coachNo + "|" + s.date, k -> new int[]{s.route.seats, s.route.childSeats});
    }

    /** Sets the seats left of coachNo on date (for tests, e.g. to make a departure sold out). */
    public synchronized void setSeatsLeft(String coachNo, String date, int adult, int child) {
        Sched s = sched(coachNo, date);
        if (s == null) throw new IllegalArgumentException("no departure " + coachNo + " on " + date);
        int[] left = seatsOf(s);
        left[0] = adult;
        left[1] = child;
    }

    public boolean onSale(City c, String date) {
        for (int i = 0; i < c.saleDays; i++) if (today(i).equals(date)) return true;
        return false;
    }

    public double fee(double ticketPrice) {
        for (FeeRule r : common.feeRules)
            if (ticketPrice >= r.min && (r.max <= 0 || ticketPrice < r.max)) return r.price;
        return 0;
    }

    public Insurance insurance(double ticketPrice, int type) {
        for (Insurance i : common.insurances)
            if ((type <= 0 || i.type == type) && (i.maxTicketPrice <= 0 || ticketPrice <= i.maxTicketPrice)) return i;
        return null;
    }
}
