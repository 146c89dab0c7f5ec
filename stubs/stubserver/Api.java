/*
 * Stand-in of the app's server for local runs and tests (not the real server).
 * One handler per module path; each reads the request body the app sends and answers from the
 * in-memory state in Store. Success flags are "1"/"0" strings as the app compares them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Api {
    static class Call {
        JsonObject b;
        String security, base, desc = "成功";
        long now = System.currentTimeMillis();
    }

    static class Fail extends RuntimeException {
        final String code;
        final Object body;
        Fail(String code, String msg, Object body) { super(msg); this.code = code; this.body = body; }
    }

    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    static final byte[] IV = {0x13, 0x33, 0x5D, 0x7F, 0x52, 0x29, 0x2C, 0x15, 0x3B, 0x51, 0x55, 0x23, 0x4F, 0x19, 0x36, 0x3D};
    static final Map<String, String> STATE_NAMES = m2(Order.UNPAID, "待支付", Order.PAID, "出票成功", Order.CANCELLED, "已取消",
            Order.CLOSED, "已关闭", Order.REFUNDED, "已退票", Order.REVISED, "已改签");
    static final Map<String, String> CERT_NAMES = m2("0", "身份证", "1", "护照", "2", "港澳通行证", "3", "台湾通行证");

    final Map<String, Function<Call, Object>> routes = new LinkedHashMap<>();
    final Store st;
    final Map<String, String> lastCodes = new LinkedHashMap<>();
    private final String aesKey = System.getProperty("stub.aesKey", "PLACEHOLDER_KEY!");
    private final String checkSalt = System.getProperty("stub.checkCodeSalt", "<CHECK_CODE_SALT>");
    private final Random random = new Random();

    Api(Store st) {
        this.st = st;
        routes.put("/member/checkmobile", this::checkMobile);
        routes.put("/member/getverifycode", c -> verifyCode(c, false));
        routes.put("/member/getverifycodeNew", c -> verifyCode(c, true));
        routes.put("/member/registermember", this::register);
        routes.put("/member/login", this::login);
        routes.put("/member/getmemberinfo", c -> profile(auth(c, s(c.b, "memberId") != null ? s(c.b, "memberId") : memberIdOf(s(c.b, "mobileNo"))), c));
        routes.put("/member/updatememberinfo", this::updateMemberInfo);
        routes.put("/member/updatemobile", this::updateMobile);
        routes.put("/member/recoverpassword", this::recoverPassword);
        routes.put("/member/updatepassword", this::updatePassword);
        routes.put("/member/loginbyopenid", this::loginByOpenId);
        routes.put("/member/registerbyopenid", this::registerByOpenId);
        routes.put("/linker/getlinkerinfos", this::linkers);
        routes.put("/linker/addlinker", this::addLinker);
        routes.put("/linker/updatelinker", this::updateLinker);
        routes.put("/linker/deletelinker", this::deleteLinker);
        routes.put("/query/getbusdepartures", c -> departures(false));
        routes.put("/station/getBusStation", c -> departures(true));
        routes.put("/newquery/getbusdepartures", c -> {
            busToken(c);
            return newDepartures("isSuccess", "1", "description", "成功");
        });
        routes.put("/query/getbusdestinations", this::destinations);
        routes.put("/newquery/getbusdestinations", this::newDestinations);
        routes.put("/query/getbussaleday", c -> m("saleDays", String.valueOf(city(c.b, "departure").saleDays)));
        routes.put("/query/getbusschedule", this::schedules);
        routes.put("/query/getBusScheduleDetail", this::scheduleDetail);
        routes.put("/pay/getFeePrice", this::feePrice);
        routes.put("/pay/getFeeRules", this::feeRules);
        routes.put("/insurance/product", this::insuranceProduct);
        routes.put("/insurance/getInsurancePrice", this::insurancePrice);
        routes.put("/order/getFeeAndInsurance", this::feeAndInsurance);
        routes.put("/order/createbusorder", this::createOrder);
        routes.put("/order/getOrderList", this::orderList);
        routes.put("/order/getBusOrderDetail", this::orderDetail);
        routes.put("/order/cancelorder", this::cancelOrder);
        routes.put("/order/deleteorder", this::deleteOrder);
        routes.put("/order/refundbusticket", this::refund);
        routes.put("/order/reviseOrder", this::revise);
        routes.put("/pay/getalipay", this::alipay);
        routes.put("/pay/getllpay", this::llpay);
        routes.put("/pay/getweichatpay", this::wechatPay);
        routes.put("/pay/getYWTpay", c -> ywt(c, false));
        routes.put("/pay/getYWTpayH5", c -> ywt(c, true));
        routes.put("/pay/getYWTpayOrder", this::ywtResult);
        routes.put("/pay/getpaystatement", c -> m("payitemlist", "1".equals(s(c.b, "projectId")) || s(c.b, "projectId") == null ? st.common.payMethods : new ArrayList<>()));
        routes.put("/common/getlogpicture", c -> m("isSuccess", "1", "description", "", "code", st.common.logPicture.get("code"), "picUrl", abs(c, st.common.logPicture.get("picUrl"))));
        routes.put("/news/getBanners", this::banners);
        routes.put("/common/getannounce", this::announces);
        routes.put("/common/getholiday", this::holidays);
        routes.put("/common/getlatestversion", this::latestVersion);
        routes.put("/common/getversionhandle", this::versionHandle);
        routes.put("/common/getservertime", c -> m("serverTime", Store.fmt(c.now)));
        routes.put("/common/getfeedbacktypes", c -> m("dictionaryItemList", st.common.feedbackTypes));
        routes.put("/common/savefeedback", this::saveFeedback);
        routes.put("/common/getdictionaryvalue", this::dictionary);
        routes.put("/common/getadvpicture", this::advPictures);
        routes.put("/news/getNewsList", this::newsList);
        routes.put("/news/getNewsContent", this::newsContent);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, String> m2(String... kv) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
        return r;
    }

    static Fail fail(String msg) { return new Fail("9999", msg, null); }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k).trim()); } catch (Exception e) { return 0; }
    }

    static int i(JsonObject o, String k, int def) {
        try { return (int) Double.parseDouble(s(o, k).trim()); } catch (Exception e) { return def; }
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> arr(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) if (x.isJsonObject()) r.add(x.getAsJsonObject());
        return r;
    }

    static String money(double v) { return String.format(Locale.US, "%.2f", v); }

    static double round2(double v) { return Math.round(v * 100) / 100.0; }

    static String nz(String v) { return v == null ? "" : v; }

    static String abs(Call c, String path) {
        if (empty(path)) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return c.base + (path.startsWith("/") ? "" : "/") + path;
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static boolean validMobile(String m) { return m != null && m.matches("1\\d{10}"); }

    static Map<String, Object> page(JsonObject b, int total, int defSize) {
        int size = Math.max(1, i(b, "pageSize", defSize)), index = Math.max(1, i(b, "pageIndex", 1));
        return m("pageIndex", index, "pageSize", size, "totalCount", total, "pageCount", (total + size - 1) / size);
    }

    static <T> List<T> slice(List<T> all, Map<String, Object> page) {
        int size = (Integer) page.get("pageSize"), from = ((Integer) page.get("pageIndex") - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Reverses the app's Encryption.encrypt (AES/CBC/PKCS5, Base64); text that is not such a value is taken as is. */
    String decrypt(String v) {
        if (v == null) return null;
        try {
            Cipher ci = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ci.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(IV));
            return new String(ci.doFinal(Base64.getMimeDecoder().decode(v.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return v;
        }
    }

    Member auth(Call c, String memberId) {
        String id = empty(memberId) ? c.security : memberId;
        Member mem = empty(id) ? null : st.memberById(id);
        if (mem == null) throw new Fail("1001", "请先登录", null);
        if (!empty(c.security) && !c.security.equals(id)) throw new Fail("1001", "登录信息已失效，请重新登录", null);
        return mem;
    }

    String memberIdOf(String mobile) {
        Member mem = mobile == null ? null : st.memberByMobile(mobile);
        return mem == null ? null : mem.memberId;
    }

    Map<String, Object> profile(Member mem, Call c) {
        return m("memberId", mem.memberId, "mobileNo", mem.mobileNo, "loginName", mem.mobileNo, "aliasName", nz(mem.aliasName),
                "gender", nz(mem.gender), "fullName", nz(mem.fullName), "email", nz(mem.email), "headImage", abs(c, mem.headImage),
                "signature", nz(mem.signature), "memberTypeId", mem.memberTypeId, "authorizeCode", mem.authorizeCode);
    }

    String newAuthorizeCode(Member mem) {
        return mem.authorizeCode = "AUTH-" + md5(mem.memberId + ":" + System.nanoTime() + ":" + random.nextInt()).substring(0, 24);
    }

    void checkCode(String mobile, String type, String code) {
        String[] v = st.verifyCodes.get(mobile);
        if (v == null || empty(code) || !v[0].equals(code.trim()) || !v[1].equals(type)) throw new Fail("1003", "验证码错误", null);
        st.verifyCodes.remove(mobile);
    }

    String password(JsonObject b, String k) {
        String p = decrypt(s(b, k));
        if (empty(p)) throw fail("请输入密码");
        if (p.length() < 6 || p.length() > 20) throw fail("密码长度应为6~20位");
        return p;
    }

    // ---------------------------------------------------------------- members

    Object checkMobile(Call c) {
        String mobile = s(c.b, "mobileNo");
        if (!validMobile(mobile)) throw fail("手机号码格式不正确");
        if (st.memberByMobile(mobile) != null) throw new Fail("1002", "该手机号已注册", null);
        return m("isSuccess", "1");
    }

    Object verifyCode(Call c, boolean withCheck) {
        String mobile = s(c.b, "mobileNo"), type = s(c.b, "typeId");
        if (!validMobile(mobile)) throw fail("手机号码格式不正确");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) throw fail("验证码类型不正确");
        if (withCheck) {
            String want = md5(mobile + checkSalt).substring(0, 8);
            if (!want.equalsIgnoreCase(nz(s(c.b, "checkCode")))) throw fail("校验码错误");
        }
        boolean known = st.memberByMobile(mobile) != null;
        if ("2".equals(type) && !known) throw fail("该手机号未注册");
        if ("3".equals(type) && known) throw new Fail("1002", "该手机号已注册", null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        st.verifyCodes.put(mobile, new String[]{code, type});
        lastCodes.put(mobile, code);
        System.out.println("verify code for " + mobile + ": " + code);
        c.desc = "验证码已发送，请注意查收";
        return m();
    }

    Object register(Call c) {
        String mobile = s(c.b, "mobileNo");
        if (!validMobile(mobile)) throw fail("手机号码格式不正确");
        if (st.memberByMobile(mobile) != null) throw new Fail("1002", "该手机号已注册", null);
        String pw = password(c.b, "password");
        checkCode(mobile, "1", s(c.b, "tokenCode"));
        Member mem = newMember(mobile, pw);
        c.desc = "注册成功";
        Map<String, Object> r = profile(mem, c);
        r.remove("authorizeCode");
        r.remove("memberTypeId");
        return r;
    }

    Member newMember(String mobile, String pw) {
        Member mem = new Member();
        mem.memberId = st.newId();
        mem.mobileNo = mobile;
        mem.password = pw;
        mem.aliasName = "用户" + mobile.substring(7);
        mem.gender = "1";
        newAuthorizeCode(mem);
        st.members.add(mem);
        return mem;
    }

    Object login(Call c) {
        String mobile = s(c.b, "mobileNo");
        Member mem = mobile == null ? null : st.memberByMobile(mobile.trim());
        if (mem == null) throw new Fail("1004", "该手机号未注册", null);
        String pw = s(c.b, "password"), code = s(c.b, "authorizeCode");
        if (!empty(pw)) {
            if (!decrypt(pw).equals(mem.password)) throw new Fail("1006", "密码错误", null);
        } else if (!empty(code)) {
            if (!code.equals(mem.authorizeCode)) throw new Fail("1005", "登录已失效，请重新登录", null);
        } else throw fail("请输入密码");
        if (empty(mem.authorizeCode)) newAuthorizeCode(mem);
        c.desc = "登录成功";
        return profile(mem, c);
    }

    Object updateMemberInfo(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        String gender = s(c.b, "gender"), alias = s(c.b, "aliasName"), email = s(c.b, "email");
        if (gender != null && !gender.equals("0") && !gender.equals("1")) throw fail("性别不正确");
        if (alias != null && alias.trim().length() > 15) throw fail("昵称不能超过15个字");
        if (!empty(email) && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        if (s(c.b, "headerImage") != null) mem.headImage = s(c.b, "headerImage");
        if (alias != null) mem.aliasName = alias.trim();
        if (s(c.b, "fullName") != null) mem.fullName = s(c.b, "fullName").trim();
        if (s(c.b, "signature") != null) mem.signature = s(c.b, "signature");
        if (email != null) mem.email = email.trim();
        if (gender != null) mem.gender = gender;
        c.desc = "修改成功";
        Map<String, Object> r = m("isSuccess", "1");
        r.putAll(profile(mem, c));
        return r;
    }

    Object updateMobile(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        String newMobile = s(c.b, "newMobileNo");
        if (!mem.mobileNo.equals(s(c.b, "oldMobileNo"))) throw fail("原手机号不正确");
        if (!validMobile(newMobile)) throw fail("手机号码格式不正确");
        if (st.memberByMobile(newMobile) != null) throw new Fail("1002", "该手机号已注册", null);
        if (!mem.password.equals(decrypt(nz(s(c.b, "password"))))) throw new Fail("1006", "密码错误", null);
        checkCode(newMobile, "3", s(c.b, "tokenCode"));
        mem.mobileNo = newMobile;
        c.desc = "手机号修改成功";
        return profile(mem, c);
    }

    Object recoverPassword(Call c) {
        String mobile = s(c.b, "mobileNo");
        Member mem = mobile == null ? null : st.memberByMobile(mobile);
        if (mem == null) throw fail("该手机号未注册");
        String pw = password(c.b, "newPassword");
        checkCode(mobile, "2", s(c.b, "tokenCode"));
        mem.password = pw;
        newAuthorizeCode(mem);
        c.desc = "密码重置成功，请重新登录";
        return m();
    }

    Object updatePassword(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        if (!mem.password.equals(decrypt(nz(s(c.b, "oldPassword"))))) throw new Fail("1006", "原密码错误", null);
        mem.password = password(c.b, "newPassword");
        newAuthorizeCode(mem);
        c.desc = "密码修改成功";
        return m();
    }

    Member memberByOpenId(String key) {
        for (Member x : st.members) if (x.openIds.containsKey(key)) return x;
        return null;
    }

    Object loginByOpenId(Call c) {
        int type = i(c.b, "loginType", 0);
        String code = decrypt(s(c.b, "code"));
        if (empty(code)) throw fail("授权失败，请重试");
        String openId = "oid" + md5(type + ":" + code).substring(0, 20);
        String token = "at" + md5(openId + ":" + System.nanoTime()).substring(0, 24);
        st.accessTokens.put(openId, token);
        Member mem = memberByOpenId(type + ":" + openId);
        Map<String, Object> r = m("isSuccess", "1", "openId", openId, "access_token", token, "openCode", mem == null ? 1 : 2);
        if (mem != null) {
            if (empty(mem.authorizeCode)) newAuthorizeCode(mem);
            r.putAll(profile(mem, c));
            r.put("description", "");
            c.desc = "登录成功";
        }
        return r;
    }

    Object registerByOpenId(Call c) {
        int type = i(c.b, "loginType", 0);
        String openId = s(c.b, "openId"), mobile = s(c.b, "mobileNo");
        if (empty(openId) || !st.accessTokens.containsKey(openId)) throw fail("授权信息无效，请重新登录");
        if (type == 1 && !st.accessTokens.get(openId).equals(s(c.b, "access_token"))) throw fail("授权已过期，请重新登录");
        if (!validMobile(mobile)) throw fail("手机号码格式不正确");
        if (memberByOpenId(type + ":" + openId) != null) throw fail("该账号已绑定手机号");
        checkCode(mobile, "1", s(c.b, "tokenCode"));
        Member mem = st.memberByMobile(mobile);
        if (mem == null) mem = newMember(mobile, md5(openId + random.nextLong()).substring(0, 12));
        mem.openIds.put(type + ":" + openId, mobile);
        if (empty(mem.authorizeCode)) newAuthorizeCode(mem);
        c.desc = "绑定成功";
        Map<String, Object> r = profile(mem, c);
        r.remove("memberTypeId");
        return r;
    }

    // ---------------------------------------------------------------- linkers

    static Map<String, Object> identity(String type, String number) {
        String n = nz(number), masked = n.length() >= 10 ? n.substring(0, 6) + "********".substring(0, Math.min(8, n.length() - 10)) + n.substring(n.length() - 4)
                : n.length() > 2 ? n.charAt(0) + "****" + n.charAt(n.length() - 1) : n;
        return m("certNumber", masked, "certNumberTrue", n, "certTypeId", nz(type), "certTypeName", nz(CERT_NAMES.get(type)));
    }

    static Map<String, Object> linker(Member.Linker l, String memberId) {
        Member.Identity id = l.identityInfo;
        return m("linkerId", l.linkerId, "memberId", memberId, "gender", nz(l.gender), "mobile", nz(l.mobile), "fullName", l.fullName,
                "email", nz(l.email), "address", nz(l.address), "birthday", nz(l.birthday),
                "identityInfo", id == null ? null : identity(id.certTypeId, id.certNumberTrue));
    }

    Object linkers(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        List<Object> list = new ArrayList<>();
        for (Member.Linker l : mem.linkers) list.add(linker(l, mem.memberId));
        return m("linkerList", list);
    }

    Member.Identity readLinker(JsonObject b) {
        String name = nz(s(b, "fullName")).trim(), mobile = s(b, "mobile");
        if (name.length() < 2 || name.length() > 30) throw fail("姓名长度应为2~30个字符");
        if (!empty(mobile) && !validMobile(mobile.trim())) throw fail("手机号码格式不正确");
        JsonObject idj = o(b, "identityInfo");
        Member.Identity id = new Member.Identity();
        id.certTypeId = idj == null || empty(s(idj, "certTypeId")) ? "0" : s(idj, "certTypeId");
        id.certNumberTrue = nz(s(idj, "certNumberTrue")).trim().toUpperCase(Locale.ROOT);
        if (!CERT_NAMES.containsKey(id.certTypeId)) throw fail("证件类型不正确");
        if (id.certNumberTrue.isEmpty()) throw fail("请输入证件号码");
        if ("0".equals(id.certTypeId) && !id.certNumberTrue.matches("\\d{17}[\\dX]")) throw fail("身份证号码格式不正确");
        return id;
    }

    static Member.Linker sameCert(Member mem, Member.Identity id, String exceptId) {
        for (Member.Linker l : mem.linkers)
            if (l.identityInfo != null && !l.linkerId.equals(exceptId) && id.certTypeId.equals(l.identityInfo.certTypeId)
                    && id.certNumberTrue.equalsIgnoreCase(l.identityInfo.certNumberTrue)) return l;
        return null;
    }

    static void fill(Member.Linker l, JsonObject b, Member.Identity id) {
        l.fullName = s(b, "fullName").trim();
        l.mobile = nz(s(b, "mobile")).trim();
        l.gender = s(b, "gender");
        l.email = s(b, "email");
        l.address = s(b, "address");
        l.birthday = s(b, "birthday");
        l.identityInfo = id;
    }

    Object addLinker(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        Member.Identity id = readLinker(c.b);
        Member.Linker dup = sameCert(mem, id, "");
        if (dup != null) {
            c.desc = "该证件号码已存在";
            return m("code", "100", "description", c.desc, "linker", linker(dup, mem.memberId));
        }
        Member.Linker l = new Member.Linker();
        l.linkerId = st.newId();
        fill(l, c.b, id);
        mem.linkers.add(l);
        c.desc = "添加成功";
        return m("code", "0", "description", c.desc, "linker", linker(l, mem.memberId));
    }

    Object updateLinker(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        Member.Linker l = mem.linker(nz(s(c.b, "linkerId")));
        if (l == null) throw fail("乘车人不存在");
        Member.Identity id = readLinker(c.b);
        if (sameCert(mem, id, l.linkerId) != null) throw fail("该证件号码已存在");
        fill(l, c.b, id);
        c.desc = "修改成功";
        return m();
    }

    Object deleteLinker(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        Member.Linker l = mem.linker(nz(s(c.b, "linkerId")));
        if (l == null) throw fail("乘车人不存在");
        mem.linkers.remove(l);
        c.desc = "删除成功";
        return m();
    }

    // ---------------------------------------------------------------- bus data

    static String prefix(Store.City c) { return c.enName.substring(0, 1).toUpperCase(Locale.ROOT); }

    static String searchName(Store.City c) { return c.name + "|" + c.enName + "|" + c.shortEnName; }

    Store.City city(JsonObject b, String k) {
        Object[] p = st.place(s(b, k));
        if (p == null) throw fail("暂无该出发地的线路");
        return (Store.City) p[0];
    }

    List<Store.City> departureCities() {
        List<Store.City> r = new ArrayList<>();
        for (Store.City c : st.cities) if (!st.routesFrom(c, null).isEmpty()) r.add(c);
        r.sort(Comparator.comparing((Store.City c) -> -c.sort));
        return r;
    }

    Map<String, Object> cityMap(Store.City c, boolean full) {
        Map<String, Object> r = m("name", c.name, "searchName", searchName(c), "enName", c.enName, "shortEnName", c.shortEnName, "prefixLetter", prefix(c));
        if (full) r.putAll(m("type", "1", "enabled", "1", "sort", c.sort));
        return r;
    }

    Map<String, Object> grouped(List<Store.City> cities, boolean full, String listKey) {
        List<Object> hot = new ArrayList<>();
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        for (Store.City c : cities) {
            if (c.hot) hot.add(cityMap(c, full));
            groups.computeIfAbsent(prefix(c), k -> new ArrayList<>()).add(cityMap(c, full));
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((p, l) -> list.add(m("prefix", p, "cities", l)));
        return m("hotCityList", hot, listKey, list);
    }

    Object departures(boolean withFlags) {
        Map<String, Object> r = withFlags ? m("isSuccess", "1", "description", "") : m();
        r.putAll(grouped(departureCities(), true, "departureList"));
        return r;
    }

    Map<String, Object> newDepartures(Object... head) {
        List<Object> hot = new ArrayList<>();
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        for (Store.City c : departureCities()) {
            List<Object> stations = new ArrayList<>();
            for (Store.Station s : c.stations)
                if (!st.routesFrom(c, s).isEmpty())
                    stations.add(m("stationId", s.stationId, "stationName", s.name, "joinFlag", "1", "searchName", s.name + "|" + c.enName + "|" + c.shortEnName));
            Map<String, Object> area = m("provinceName", c.province, "cityName", c.name, "areaName", c.name, "areaId", c.areaId,
                    "searchName", searchName(c), "sort", c.sort, "hotFlag", c.hot, "stations", stations);
            if (c.hot) hot.add(area);
            groups.computeIfAbsent(prefix(c), k -> new ArrayList<>()).add(area);
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((p, l) -> list.add(m("prefix", p, "areas", l)));
        Map<String, Object> r = m(head);
        r.put("hotAreas", hot);
        r.put("areaGroups", list);
        return r;
    }

    Object departures2() {
        return m("resultCode", "0", "resultMsg", "成功", "data", newDepartures());
    }

    List<Store.Route> routesOf(JsonObject b) {
        Object[] p = st.place(s(b, "departure"));
        if (p == null) throw fail("暂无该出发地的线路");
        return st.routesFrom((Store.City) p[0], (Store.Station) p[1]);
    }

    /** Checks the app's token, MD5 of the GMT+8 date yyyyMMdd and stub.busTokenKey: today's or yesterday's. */
    void busToken(Call c) {
        String key = System.getProperty("stub.busTokenKey", "yichang-bus-key"), token = s(c.b, "token");
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        if (!md5(f.format(new Date(c.now)) + key).equals(token) && !md5(f.format(new Date(c.now - DAY)) + key).equals(token))
            throw new Fail("0003", "token校验失败", null);
    }

    Object destinations(Call c) {
        busToken(c);
        List<Store.City> dest = new ArrayList<>();
        for (Store.Route r : routesOf(c.b)) {
            Store.City to = st.cityOf(st.station(r.to));
            if (!dest.contains(to)) dest.add(to);
        }
        dest.sort(Comparator.comparing((Store.City x) -> x.enName));
        return grouped(dest, false, "destinationList");
    }

    Object newDestinations(Call c) {
        TreeMap<String, List<Object>> groups = new TreeMap<>();
        Set<Store.Station> seen = new HashSet<>();
        for (Store.Route r : routesOf(c.b)) {
            Store.Station s = st.station(r.to);
            Store.City city = st.cityOf(s);
            if (seen.add(s)) groups.computeIfAbsent(prefix(city), k -> new ArrayList<>())
                    .add(m("stationId", s.stationId, "stationName", s.name, "joinFlag", "1", "searchName", s.name + "|" + searchName(city)));
        }
        List<Object> list = new ArrayList<>();
        groups.forEach((p, l) -> list.add(m("prefix", p, "endStations", l)));
        return m("isSuccess", "1", "description", "成功", "endStationGroup", list);
    }

    static int period(String time) {
        int h = Integer.parseInt(time.substring(0, 2));
        return h < 6 ? 1 : h < 12 ? 2 : h < 18 ? 3 : 4;
    }

    static Map<String, Object> stationDetail(Store.Station s) {
        return m("stationCode", s.stationCode, "stationName", s.name, "stationAddr", s.addr, "lon", s.lon, "lat", s.lat, "stationTel", s.tel,
                "takeTickectDesc", "请凭购票时登记的证件到" + s.name + "售票窗口或自助机取票", "backTicketDesc", "发车前1小时以上可在线退票，按退票规则收取手续费",
                "canOnlineBackTicket", "1", "speDescFlag", "0");
    }

    Map<String, Object> schedule(Store.Sched s, long now) {
        int[] left = st.seatsOf(s);
        String canBooking = left[0] <= 0 || s.dptAt <= now ? "0" : s.dptAt - now < 30 * MIN ? "2" : "1";
        return m("arrStation", s.to.name, "bookingType", "1", "canBooking", canBooking, "childPrice", money(s.route.childPrice),
                "coachNo", s.coachNo, "coachType", s.route.coachType, "departure", s.fromCity.name, "destination", s.toCity.name,
                "dptDate", s.date, "dptDateTime", s.date + " " + s.time + ":00", "dptStation", s.from.name, "dptTime", s.time,
                "remainChildNum", String.valueOf(left[1]), "runTime", s.route.runTime, "stationId", s.from.stationId,
                "ticketLeft", String.valueOf(Math.max(0, left[0])), "ticketPrice", s.route.price, "timePeriodType", String.valueOf(period(s.time)),
                "runThrough", s.route.runThrough, "distance", s.route.distance, "voyHot", s.route.voyHot, "dptStationCode", s.from.stationCode,
                "destStationCode", s.to.stationCode, "stationLonLat", stationDetail(s.from), "ticketFee", money(st.fee(s.route.price)));
    }

    static boolean matches(Store.Sched s, List<JsonObject> categories) {
        for (JsonObject cat : categories) {
            Set<String> ids = new HashSet<>();
            for (JsonObject item : arr(cat, "categoryItems")) ids.add(nz(s(item, "itemId")));
            if (ids.isEmpty() || ids.contains("-1")) continue;
            String id = nz(s(cat, "categoryId"));
            boolean ok = true;
            if (id.equals("12")) ok = ids.contains(s.from.stationCode);
            else if (id.equals("13")) ok = ids.contains(s.to.stationCode);
            else if (id.equals("14")) ok = ids.contains(String.valueOf(period(s.time)));
            else if (id.equals("15")) {
                ok = false;
                for (String v : ids) try { ok |= Math.abs(Double.parseDouble(v) - s.route.price) < 0.005; } catch (NumberFormatException ignored) { }
            }
            if (!ok) return false;
        }
        return true;
    }

    static Map<String, Object> category(String id, String name, Map<String, String> items) {
        List<Object> list = new ArrayList<>();
        list.add(m("itemId", "-1", "itemName", "不限"));
        items.forEach((k, v) -> list.add(m("itemId", k, "itemName", v)));
        return m("categoryId", id, "categoryName", name, "categoryItems", list);
    }

    Object schedules(Call c) {
        Object[] from = st.place(s(c.b, "departure")), to = st.place(s(c.b, "destination"));
        if (from == null) throw fail("暂无该出发地的线路");
        if (to == null) throw fail("暂无到达该目的地的线路");
        String date = s(c.b, "dptDate");
        if (date == null || Store.parse("yyyy-MM-dd", date) < 0) throw fail("出发日期格式不正确");
        if (!st.onSale((Store.City) from[0], date)) throw fail("所选日期不在预售期内");
        List<Store.Sched> day = new ArrayList<>();
        for (Store.Route r : st.routesFrom((Store.City) from[0], (Store.Station) from[1])) {
            Store.Station arr = st.station(r.to);
            if (!((Store.City) to[0]).stations.contains(arr) || (to[1] != null && to[1] != arr)) continue;
            for (String t : r.times) {
                Store.Sched s = st.sched(r, date, t);
                if (s.dptAt > c.now) day.add(s);
            }
        }
        Map<String, String> dpt = new LinkedHashMap<>(), arrs = new LinkedHashMap<>();
        List<Object> lonLat = new ArrayList<>();
        for (Store.Sched s : day) {
            if (dpt.put(s.from.stationCode, s.from.name) == null)
                lonLat.add(m("stationCode", s.from.stationCode, "stationName", s.from.name, "stationAddr", s.from.addr, "lon", s.from.lon, "lat", s.from.lat, "stationTel", s.from.tel));
            arrs.put(s.to.stationCode, s.to.name);
        }
        List<JsonObject> cats = arr(c.b, "categoryList");
        List<Store.Sched> hits = new ArrayList<>();
        for (Store.Sched s : day) if (matches(s, cats)) hits.add(s);
        String sort = nz(s(c.b, "sortType"));
        Comparator<Store.Sched> cmp = sort.equals("2") || sort.equals("3") ? Comparator.comparingDouble((Store.Sched s) -> s.route.price).thenComparingLong(s -> s.dptAt)
                : Comparator.comparingLong((Store.Sched s) -> s.dptAt);
        hits.sort(sort.equals("1") || sort.equals("3") ? cmp.reversed() : cmp);
        Map<String, Object> page = page(c.b, hits.size(), 10);
        List<Object> list = new ArrayList<>();
        for (Store.Sched s : slice(hits, page)) list.add(schedule(s, c.now));
        Map<String, String> periods = m2("1", "凌晨(00:00-06:00)", "2", "上午(06:00-12:00)", "3", "下午(12:00-18:00)", "4", "晚上(18:00-24:00)");
        return m("scheduleList", list, "pageInfo", page, "categoryList",
                new Object[]{category("12", "出发车站", dpt), category("13", "到达车站", arrs), category("14", "发车时段", periods)}, "stationLonLatList", lonLat);
    }

    Object scheduleDetail(Call c) {
        Store.Sched s = st.sched(s(c.b, "coachNo"), s(c.b, "dptDate"));
        if (s == null || s.dptAt <= c.now || !empty(s(c.b, "dptStation")) && !s.from.name.equals(s(c.b, "dptStation")))
            throw new Fail("9999", "该班次已停售，请重新查询", m("seatChangeFlag", "0", "timeChangeFlag", "1", "priceChangeFlag", "0"));
        Map<String, Object> sm = schedule(s, c.now);
        boolean seat = !sm.get("ticketLeft").equals(s(c.b, "ticketLeft"));
        boolean time = !s.time.equals(s(c.b, "dptTime"));
        boolean price = Math.abs(d(c.b, "ticketPrice") - s.route.price) > 0.005;
        return m("seatChangeFlag", seat ? "2" : "0", "timeChangeFlag", time ? "1" : "0", "priceChangeFlag", price ? "1" : "0", "schedule", sm);
    }

    // ---------------------------------------------------------------- fees and insurance

    double ticketPrice(Call c) {
        double p = d(c.b, "ticketPrice");
        if (p <= 0) throw fail("票价不正确");
        return p;
    }

    Object feePrice(Call c) {
        return m("isSuccess", "1", "description", "", "feePrice", st.fee(ticketPrice(c)));
    }

    Object feeRules(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.FeeRule r : st.common.feeRules) list.add(m("condition1", money(r.min), "condition2", r.max <= 0 ? "" : money(r.max), "price", money(r.price)));
        return m("isSuccess", "1", "description", "", "feeRules", list);
    }

    boolean insuranceOn() { return "1".equals(st.common.dictionary.get("InsuranceLock")); }

    Store.Insurance insurance(double price, int type) {
        Store.Insurance ins = insuranceOn() ? st.insurance(price, type) : null;
        if (ins == null) throw fail("暂无可购买的保险");
        return ins;
    }

    Object insuranceProduct(Call c) {
        Store.Insurance ins = insurance(ticketPrice(c), 0);
        return m("id", ins.insuranceId, "desc", ins.desc, "premium", money(ins.price), "clmamt", ins.clmamt, "clmmedamt", ins.clmmedamt);
    }

    Object insurancePrice(Call c) {
        Store.Insurance ins = insurance(ticketPrice(c), i(c.b, "type", 0));
        return m("insurancePrice", money(ins.price), "description", ins.desc, "insuranceId", ins.insuranceId, "isSuccess", "1", "status", "1", "isOpen", "1");
    }

    Object feeAndInsurance(Call c) {
        double price = ticketPrice(c);
        String code = s(c.b, "stationCode"), id = s(c.b, "stationId");
        boolean known = false;
        for (Store.City x : st.cities) for (Store.Station s : x.stations) known |= s.stationCode.equals(code) || s.stationId.equals(id);
        if (!known) throw fail("车站不存在");
        Store.Insurance ins = insuranceOn() ? st.insurance(price, 0) : null;
        String on = ins == null ? "0" : "1";
        return m("insuranceStatus", on, "isSuccess", "1", "message", "", "insuranceIsOpen", on, "feePrice", money(st.fee(price)),
                "insuranceId", ins == null ? "" : ins.insuranceId, "description", ins == null ? "" : ins.desc, "insurancePrice", ins == null ? "0.00" : money(ins.price));
    }

    // ---------------------------------------------------------------- orders

    /** Closes unpaid orders whose pay time ran out and gives their seats back. */
    void expire(long now) {
        for (Order o : st.orders)
            if (Order.UNPAID.equals(o.orderState) && now > o.payExpireAt) {
                o.orderState = Order.CLOSED;
                release(o);
            }
    }

    void release(Order o) {
        Store.Sched s = st.sched(o.coachNo, o.dptDate);
        if (s == null) return;
        int[] left = st.seatsOf(s);
        left[0] += o.count;
        left[1] += o.childCount;
    }

    static long dptAt(Order o) { return Store.parse("yyyy-MM-dd HH:mm", o.dptDate + " " + o.dptTime); }

    Order ownOrder(Member mem, String id) {
        Order o = empty(id) ? null : st.order(id.trim());
        if (o == null || o.deleted || !o.memberId.equals(mem.memberId)) throw fail("订单不存在");
        return o;
    }

    static boolean deletable(Order o, long now) {
        String s = o.orderState;
        return s.equals(Order.CANCELLED) || s.equals(Order.CLOSED) || s.equals(Order.REFUNDED) || s.equals(Order.REVISED)
                || (s.equals(Order.PAID) && dptAt(o) < now);
    }

    static boolean refundable(Order o, long now) { return Order.PAID.equals(o.orderState) && dptAt(o) - now >= HOUR; }

    static String flag(boolean b) { return b ? "1" : "0"; }

    void setSched(Order o, Store.Sched s) {
        o.coachNo = s.coachNo;
        o.dptDate = s.date;
        o.dptTime = s.time;
        o.coachType = s.route.coachType;
        o.departure = s.fromCity.name;
        o.destination = s.toCity.name;
        o.dptStation = s.from.name;
        o.dptStationCode = s.from.stationCode;
        o.stationId = s.from.stationId;
        o.arrStation = s.to.name;
        o.destStationCode = s.to.stationCode;
    }

    Order newOrder(Member mem, Store.Sched s, long now) {
        Order o = new Order();
        o.orderId = st.newId();
        o.orderSerialId = "YC" + new SimpleDateFormat("yyMMddHHmmss").format(new Date(now)) + o.orderId;
        o.memberId = mem.memberId;
        o.createTime = now;
        setSched(o, s);
        return o;
    }

    static Order.Passenger passenger(JsonObject p) {
        Order.Passenger x = new Order.Passenger();
        x.name = nz(s(p, "name")).trim();
        x.mobileNo = s(p, "mobileNo");
        x.idType = empty(s(p, "idType")) ? "0" : s(p, "idType");
        x.idCard = nz(s(p, "idCard")).trim();
        x.passengersType = s(p, "passengersType");
        x.freeChildNum = empty(s(p, "freeChildNum")) ? "0" : s(p, "freeChildNum");
        x.id = s(p, "id");
        return x;
    }

    Object createOrder(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        JsonObject t = o(c.b, "ticketsInfo");
        if (t == null) throw fail("班次信息不能为空");
        Store.Sched s = st.sched(s(t, "coachNo"), s(t, "dptDate"));
        if (s == null || s.dptAt <= c.now) throw fail("班次不存在或已停售");
        if (s.dptAt - c.now < 30 * MIN) throw fail("距离出发30分钟内的班次不可预订");
        List<Order.Passenger> ps = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        int free = 0;
        for (JsonObject p : arr(c.b, "passengersInfo")) {
            Order.Passenger x = passenger(p);
            if (x.name.isEmpty()) throw fail("乘车人姓名不能为空");
            if (x.idCard.isEmpty()) throw fail("乘车人证件号码不能为空");
            if (!ids.add(x.idType + ":" + x.idCard.toUpperCase(Locale.ROOT))) throw fail("同一证件不能重复购票");
            int f = i(p, "freeChildNum", 0);
            if (f < 0 || f > 1) throw fail("每位成人最多携带一名免票儿童");
            free += f;
            ps.add(x);
        }
        if (ps.isEmpty()) throw fail("请选择乘车人");
        int count = i(c.b, "count", ps.size()), children = i(c.b, "childCount", 0);
        if (count != ps.size()) throw fail("乘车人数与购票数量不一致");
        if (children < 0) throw fail("儿童票数量不正确");
        JsonObject ct = o(c.b, "contactInfo");
        if (ct == null || empty(s(ct, "name"))) throw fail("请选择取票人");
        if (!validMobile(nz(s(ct, "mobileNo")).trim())) throw fail("取票人手机号码不正确");
        int[] left = st.seatsOf(s);
        if (count > left[0]) throw fail("余票不足，仅剩" + Math.max(0, left[0]) + "张");
        if (children > left[1]) throw fail("儿童票余票不足");
        double price = s.route.price, fee = st.fee(price);
        String insId = s(c.b, "insuranceId");
        Store.Insurance ins = null;
        int insured = 0;
        if (!empty(insId) && !"0".equals(insId)) {
            ins = insuranceOn() ? st.insurance(price, 0) : null;
            if (ins == null || !ins.insuranceId.equals(insId)) throw fail("保险产品已变更，请重新下单");
            for (Order.Passenger x : ps) if ("0".equals(x.idType)) insured++;
        }
        double total = round2(count * (price + fee) + children * s.route.childPrice + (ins == null ? 0 : insured * ins.price));
        if (Math.abs(d(c.b, "totalAmount") - total) > 0.01) throw fail("订单金额有误，应付" + money(total) + "元，请重新下单");
        Order o = newOrder(mem, s, c.now);
        o.payExpireAt = c.now + st.common.payMinutes * MIN;
        o.ticketPrice = price;
        o.childPrice = s.route.childPrice;
        o.feePrice = fee;
        o.count = count;
        o.childCount = children;
        o.insuranceId = ins == null ? "0" : ins.insuranceId;
        o.insuranceNum = insured;
        o.insurancePrice = ins == null ? 0 : ins.price;
        o.totalAmount = total;
        o.contact = passenger(ct);
        o.passengers = ps;
        left[0] -= count;
        left[1] -= children;
        st.orders.add(o);
        c.desc = "下单成功";
        return m("description", "下单成功", "isSuccess", "1", "memberId", mem.memberId, "orderId", o.orderId, "orderSerialId", o.orderSerialId,
                "payExpireDate", Store.fmt(o.payExpireAt), "serverTime", Store.fmt(c.now));
    }

    Object orderList(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        String cat = s(c.b, "category"), sub = s(c.b, "subCategory");
        List<Order> hits = new ArrayList<>();
        for (Order o : st.orders) {
            if (o.deleted || !o.memberId.equals(mem.memberId) || (cat != null && !cat.equals("1"))) continue;
            boolean recent = c.now - o.createTime <= 30 * DAY;
            if ("0".equals(sub) && !recent || "1".equals(sub) && recent) continue;
            hits.add(o);
        }
        hits.sort(Comparator.comparingLong((Order o) -> o.createTime).thenComparingLong(o -> Long.parseLong(o.orderId)).reversed());
        Map<String, Object> page = page(c.b, hits.size(), 10);
        List<Object> list = new ArrayList<>();
        for (Order o : slice(hits, page))
            list.add(m("orderState", o.orderState, "orderStateName", STATE_NAMES.get(o.orderState), "payExpireDate", Store.fmt(o.payExpireAt),
                    "totalAmount", money(o.totalAmount), "ifCanCancel", flag(Order.UNPAID.equals(o.orderState)), "ifCanPay", flag(Order.UNPAID.equals(o.orderState)),
                    "isCanDelete", flag(deletable(o, c.now)), "ifCanEvaluation", "0", "arrStation", o.arrStation, "orderId", o.orderId,
                    "orderSerialId", o.orderSerialId, "isRevisedOrder", o.isRevisedOrder, "projectType", "1", "serverTime", Store.fmt(c.now),
                    "destination", o.destination, "departure", o.departure, "dptStation", o.dptStation, "dptDateTime", o.dptDate + " " + o.dptTime + ":00",
                    "createTime", Store.fmt(o.createTime),
                    "dptTimeDetail", new Object[]{m("key", "发车时间", "value", o.dptDate + " " + o.dptTime), m("key", "班次", "value", o.coachNo)},
                    "orderPayDetail", new Object[]{m("key", "订单金额", "value", money(o.totalAmount) + "元"), m("key", "乘车人数", "value", o.count + "人")}));
        return m("pageInfo", page, "orderList", list);
    }

    Object orderDetail(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        Order o = ownOrder(mem, s(c.b, "orderId") != null ? s(c.b, "orderId") : s(c.b, "orderSerialId"));
        Store.Station from = st.station(o.dptStationCode), to = st.station(o.destStationCode);
        boolean paid = Order.PAID.equals(o.orderState), refunded = Order.REFUNDED.equals(o.orderState);
        String st8 = o.orderSerialId.substring(o.orderSerialId.length() - 8), pwd = String.valueOf(Long.parseLong(md5(o.orderSerialId).substring(0, 8), 16) % 1_000_000);
        List<Object> thumbs = new ArrayList<>();
        if (paid) thumbs.add(m("cvalue", abs(c, "/images/ticket-" + o.orderId + ".png")));
        List<Object> passengers = new ArrayList<>();
        int n = 0;
        for (Order.Passenger p : o.passengers)
            passengers.add(m("passengerType", "1", "name", p.name, "policyNo", paid && o.insuranceNum > 0 && "0".equals(p.idType) ? "PL" + o.orderId + (++n) : "",
                    "identityInfo", identity(p.idType, p.idCard), "freeChildNum", p.freeChildNum));
        Order ref = o.refOrderId == null ? null : st.order(o.refOrderId);
        double tickets = o.count * o.ticketPrice + o.childCount * o.childPrice;
        return m("refOrderId", nz(o.refOrderId), "shortSerialId", st8, "isSuccess", "1", "memberId", o.memberId, "orderId", o.orderId,
                "orderState", o.orderState, "orderStateName", STATE_NAMES.get(o.orderState), "payExpireDate", Store.fmt(o.payExpireAt),
                "totalAmount", money(o.totalAmount), "createTime", Store.fmt(o.createTime), "serverTime", Store.fmt(c.now), "insuranceId", o.insuranceId,
                "orderSerialId", o.orderSerialId,
                "priceInfo", m("ticketPrice", money(o.ticketPrice), "count", String.valueOf(o.count), "childPrice", money(o.childPrice),
                        "childCount", String.valueOf(o.childCount), "feePrice", money(o.feePrice), "totalAmount", money(o.totalAmount), "reductAmount", "0.00",
                        "payAmount", money(o.totalAmount), "insuranceNum", String.valueOf(o.insuranceNum), "insuranceAmount", money(o.insuranceNum * o.insurancePrice),
                        "insurancePrice", money(o.insurancePrice), "discountAmount", "0.00", "discountState", "0", "discountStateName", "", "ticketsAmount", money(tickets)),
                "contactInfo", m("name", o.contact.name, "mobileNo", o.contact.mobileNo, "identityInfo", identity(o.contact.idType, o.contact.idCard), "passengerType", "1"),
                "ticketInfo", m("dptStation", o.dptStation, "dptDateTime", o.dptDate + " " + o.dptTime + ":00", "dptDate", o.dptDate, "dptTime", o.dptTime,
                        "arrDptStationAddress", to == null ? "" : to.addr, "arrStation", o.arrStation, "coachNo", o.coachNo, "coachType", o.coachType,
                        "dptStationAddress", from == null ? "" : from.addr, "destination", o.destination, "departure", o.departure, "ticketPrice", money(o.ticketPrice)),
                "tags", m("showMsg", refundable(o, c.now) ? "发车前1小时以上可在线退票" : "", "tagItems",
                        refundable(o, c.now) ? new Object[]{m("name", "可退票", "code", "1", "tagStyle", "1", "lineStyle", "1")} : new Object[0]),
                "getTicketInfos", m("getTicketNo", paid ? st8 : "", "getTicketPassWord", paid ? String.format("%06d", Long.parseLong(pwd)) : "",
                        "getTicketInfo", paid ? "取票号" + st8 + "，请凭证件到" + o.dptStation + "取票" : "", "ticketCheck", paid ? (Long.parseLong(o.orderId) % 8 + 1) + "号检票口" : "",
                        "stationOrderId", paid ? "S" + o.orderId : "", "seatNumber", "", "ticketImageThumbnail", thumbs, "ticketImageFull", thumbs),
                "buttonDetail", m("ifCanCancel", flag(Order.UNPAID.equals(o.orderState)), "ifCanPay", flag(Order.UNPAID.equals(o.orderState)),
                        "ifRefoundTicket", flag(refundable(o, c.now)),
                        "ifBookAgain", flag(!paid && !Order.UNPAID.equals(o.orderState)), "ifContinueBook", "0",
                        "ifReviseOrder", flag(refundable(o, c.now) && "0".equals(o.isRevisedOrder)),
                        "refedTicketDetail", m("getRefedDetailType", refunded ? "0" : "", "getRefedDetail", refunded ? "已退票，退款" + money(o.refundAmount) + "元，手续费" + money(o.refundFee) + "元" : "",
                                "refedTicketName", "汽车票", "refedFailMsg", refunded ? "退款将原路退回，手续费" + money(o.refundFee) + "元" : ""),
                        "reviseOrderButton", ref == null ? m("displayButton", "0", "text", "", "orderId", "")
                                : m("displayButton", "1", "text", "1".equals(o.isRevisedOrder) ? "查看原订单" : "查看改签后订单", "orderId", ref.orderId)),
                "passengersInfo", passengers,
                "stationLonLat", from == null ? m() : withId(stationDetail(from), from.stationId),
                "departure", o.departure, "destination", o.destination, "isRevisedOrder", o.isRevisedOrder);
    }

    static Map<String, Object> withId(Map<String, Object> station, String id) {
        station.put("stationId", id);
        return station;
    }

    Object cancelOrder(Call c) {
        Order o = ownOrder(auth(c, s(c.b, "memberId")), s(c.b, "orderId") != null ? s(c.b, "orderId") : s(c.b, "orderSerialId"));
        if (!Order.UNPAID.equals(o.orderState)) throw fail("订单" + STATE_NAMES.get(o.orderState) + "，不能取消");
        o.orderState = Order.CANCELLED;
        release(o);
        c.desc = "订单已取消";
        return m();
    }

    Object deleteOrder(Call c) {
        Order o = ownOrder(auth(c, s(c.b, "memberId")), s(c.b, "orderId") != null ? s(c.b, "orderId") : s(c.b, "orderSerialId"));
        if (!deletable(o, c.now)) throw fail("订单" + STATE_NAMES.get(o.orderState) + "，不能删除");
        o.deleted = true;
        c.desc = "订单已删除";
        return m();
    }

    Object refund(Call c) {
        Order o = ownOrder(auth(c, s(c.b, "memberId")), s(c.b, "serialId"));
        if (!Order.PAID.equals(o.orderState)) throw fail("订单" + STATE_NAMES.get(o.orderState) + "，不能退票");
        long left = dptAt(o) - c.now;
        if (left < HOUR) throw fail("距发车不足1小时，无法在线退票");
        double rate = 0;
        List<Store.RefundRule> rules = new ArrayList<>(st.common.refundRules);
        rules.sort(Comparator.comparingDouble((Store.RefundRule r) -> -r.hoursBefore));
        for (Store.RefundRule r : rules) if (left >= r.hoursBefore * HOUR) { rate = r.rate; break; }
        o.refundFee = round2((o.count * o.ticketPrice + o.childCount * o.childPrice) * rate);
        o.refundAmount = round2(o.totalAmount - o.refundFee);
        o.refundTime = c.now;
        o.orderState = Order.REFUNDED;
        release(o);
        c.desc = "退票成功，退款" + money(o.refundAmount) + "元，手续费" + money(o.refundFee) + "元";
        return m("isSuccess", "1");
    }

    Object revise(Call c) {
        Member mem = auth(c, s(c.b, "memberId"));
        Order old = ownOrder(mem, s(c.b, "originalOrderId"));
        if (!Order.PAID.equals(old.orderState)) throw fail("订单" + STATE_NAMES.get(old.orderState) + "，不能改签");
        if ("1".equals(old.isRevisedOrder)) throw fail("该订单已改签过，不能再次改签");
        if (dptAt(old) - c.now < HOUR) throw fail("距发车不足1小时，无法改签");
        JsonObject t = o(c.b, "ticketInfo");
        Store.Sched s = st.sched(s(t, "coachNo"), s(t, "dptDate"));
        if (s == null || s.dptAt <= c.now) throw fail("改签班次不存在或已停售");
        if (s.coachNo.equals(old.coachNo) && s.date.equals(old.dptDate)) throw fail("请选择与原班次不同的班次");
        if (!s.fromCity.name.equals(old.departure) || !s.toCity.name.equals(old.destination)) throw fail("只能改签相同线路的班次");
        if (Math.abs(s.route.price - old.ticketPrice) > 0.005) throw fail("只能改签票价相同的班次");
        if (s.dptAt - c.now < 30 * MIN) throw fail("距离出发30分钟内的班次不可预订");
        int[] left = st.seatsOf(s);
        if (old.count > left[0] || old.childCount > left[1]) throw fail("余票不足");
        Order o = newOrder(mem, s, c.now);
        o.orderState = Order.PAID;
        o.paidTime = old.paidTime;
        o.payExpireAt = old.payExpireAt;
        o.ticketPrice = old.ticketPrice;
        o.childPrice = old.childPrice;
        o.feePrice = old.feePrice;
        o.count = old.count;
        o.childCount = old.childCount;
        o.insuranceId = old.insuranceId;
        o.insuranceNum = old.insuranceNum;
        o.insurancePrice = old.insurancePrice;
        o.totalAmount = old.totalAmount;
        o.contact = old.contact;
        o.passengers = old.passengers;
        o.isRevisedOrder = "1";
        o.refOrderId = old.orderId;
        left[0] -= o.count;
        left[1] -= o.childCount;
        old.orderState = Order.REVISED;
        old.refOrderId = o.orderId;
        release(old);
        st.orders.add(o);
        c.desc = "改签成功";
        return m("isSuccess", "1", "description", "改签成功", "memberId", mem.memberId, "originalOrderId", old.orderId,
                "revisedOrderSerialId", o.orderSerialId, "revisedOrderId", o.orderId);
    }

    // ---------------------------------------------------------------- payment (never marks an order paid)

    Order payable(Call c) {
        Order o = ownOrder(auth(c, s(c.b, "memberId")), s(c.b, "orderId") != null ? s(c.b, "orderId") : s(c.b, "orderSerialId"));
        if (!Order.UNPAID.equals(o.orderState)) throw fail("订单" + STATE_NAMES.get(o.orderState) + "，无法支付");
        return o;
    }

    static String subject(Order o) { return "汽车票 " + o.departure + "-" + o.destination; }

    Object alipay(Call c) {
        Order o = payable(c);
        String content = "partner=\"2088000000000000\"&seller_id=\"pay@example.com\"&out_trade_no=\"" + o.orderSerialId + "\"&subject=\"" + subject(o)
                + "\"&body=\"" + o.coachNo + " " + o.dptDate + " " + o.dptTime + "\"&total_fee=\"" + money(o.totalAmount) + "\"&notify_url=\"" + abs(c, "/notify/alipay")
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"" + Math.max(1, (o.payExpireAt - c.now) / MIN) + "m\"";
        // The sign is an MD5 hex of the content even though sign_type says RSA, whereas Alipay's
        // pay strings carry an RSA signature.
        return m("payContent", content + "&sign=\"" + md5(content) + "\"&sign_type=\"RSA\"");
    }

    Object llpay(Call c) {
        Order o = payable(c);
        String dt = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createTime));
        Map<String, Object> pc = m("pay_type", "M", "oid_partner", "201500000000", "sign_type", "MD5", "dt_order", dt, "no_order", o.orderSerialId,
                "name_goods", subject(o), "info_order", o.coachNo + " " + o.dptDate + " " + o.dptTime, "money_order", money(o.totalAmount),
                "notify_url", abs(c, "/notify/llpay"), "valid_order", String.valueOf(Math.max(1, (o.payExpireAt - c.now) / MIN)), "user_id", o.memberId,
                "busi_partner", "109001", "card_no", "",
                "risk_item", m("user_info_mercht_userno", o.memberId, "user_info_dt_register", "20240101", "frms_ware_category", "4003"));
        pc.put("sign", md5(o.orderSerialId + dt + money(o.totalAmount)));
        return m("isSuccess", "1", "description", "", "payContent", pc);
    }

    Object wechatPay(Call c) {
        Order o = payable(c);
        String prepay = "wx" + md5(o.orderSerialId).substring(0, 26), nonce = md5(o.orderSerialId + c.now).substring(0, 16), ts = String.valueOf(c.now / 1000);
        // appId is empty here, and the sign is an MD5 of a plain concatenation; WeChat Pay instead
        // signs the sorted key=value pairs with the merchant key.
        return m("isSuccess", "1", "appId", "", "partnerId", "1900000109", "prepayId", prepay, "packageValue", "Sign=WXPay", "nonceStr", nonce,
                "timeStamp", ts, "sign", md5(prepay + nonce + ts + money(o.totalAmount)).toUpperCase(Locale.ROOT));
    }

    Object ywt(Call c, boolean h5) {
        Order o = payable(c);
        String req = new com.google.gson.Gson().toJson(m("version", "1.0", "charset", "UTF-8", "sign", md5(o.orderSerialId + money(o.totalAmount)),
                "reqData", m("branchNo", "0027", "merchantNo", "000001", "orderNo", o.orderSerialId, "amount", money(o.totalAmount),
                        "expireTimeSpan", String.valueOf(Math.max(1, (o.payExpireAt - c.now) / MIN)), "payNoticeUrl", abs(c, "/notify/cmb"))));
        return m("isSuccess", "1", "payContent", h5 ? req : "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&jsonRequestData=" + urlEncode(req));
    }

    static String urlEncode(String v) {
        try { return java.net.URLEncoder.encode(v, "UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new IllegalStateException(e); }
    }

    Object ywtResult(Call c) {
        String serial = s(c.b, "orderSerialId");
        Order o = empty(serial) ? null : st.order(serial.trim());
        if (o == null || o.deleted || (!empty(c.security) && !c.security.equals(o.memberId))) throw fail("订单不存在");
        boolean paid = o.paidTime > 0 || Order.PAID.equals(o.orderState);
        return m("charset", "UTF-8", "version", "1.0", "rspData", m("orderNo", o.orderSerialId, "merchantNo", "000001", "branchNo", "0027",
                "currency", "10", "orderAmount", money(o.totalAmount), "settleAmount", paid ? money(o.totalAmount) : "0.00", "orderStatus", paid ? "0" : "2",
                "date", new SimpleDateFormat("yyyyMMdd").format(new Date(o.createTime)), "rspCode", paid ? "SUC0000" : "CMBMB99", "rspMsg", paid ? "支付成功" : "订单未支付"));
    }

    // ---------------------------------------------------------------- common

    Object banners(Call c) {
        List<Store.Banner> on = new ArrayList<>();
        for (Store.Banner b : st.common.banners) if (b.onlineOffsetDays <= 0 && b.offlineOffsetDays >= 0) on.add(b);
        on.sort(Comparator.comparing((Store.Banner b) -> Integer.parseInt(b.sort)));
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : on)
            list.add(m("id", b.id, "location", b.location, "title", b.title, "activityLink", abs(c, b.activityLink), "sourceLink", b.sourceLink,
                    "onlineDate", Store.today(b.onlineOffsetDays), "offlineDate", Store.today(b.offlineOffsetDays), "createTime", Store.today(b.onlineOffsetDays) + " 00:00:00",
                    "flag", b.flag, "sort", b.sort));
        return m("description", "", "isSuccess", "1", "banners", list);
    }

    Object announces(Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> a : st.common.announces)
            list.add(m("announce", a.get("announce"), "redirectUrl", abs(c, a.get("redirectUrl")), "title", a.get("title"), "type", a.get("type")));
        return m("announceList", list);
    }

    Object holidays(Call c) {
        String from = s(c.b, "startDate"), to = s(c.b, "endDate");
        List<Object> list = new ArrayList<>();
        for (Store.Holiday h : st.common.holidays) {
            String day = Store.today(h.offsetDays);
            if (!empty(from) && day.compareTo(from) < 0 || !empty(to) && day.compareTo(to) > 0) continue;
            List<String> rest = new ArrayList<>();
            for (int r : h.restOffsets) rest.add(Store.today(r));
            list.add(m("holidayDate", day, "holidayName", h.name, "restDays", rest));
        }
        return m("isSuccess", "1", "description", "", "holidayList", list);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static int num(String v) {
        try { return Integer.parseInt(v.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    Object latestVersion(Call c) {
        Store.Version v = st.common.version;
        String mine = s(c.b, "versionNo");
        String url = abs(c, v.downLoadUrl);
        return m("isLatest", flag(!empty(mine) && compareVersions(mine, v.versionNo) >= 0),
                "versionDetail", m("verType", v.verType, "versionNo", v.versionNo, "downLoadUrl", url, "downloadUrl", url, "versionDesps", v.versionDesps));
    }

    /** The patch stored for the app (none unless a test or seed sets one). */
    Object versionHandle(Call c) {
        Store.Patch p = st.common.patch;
        if (p == null) throw fail("当前版本没有补丁");
        return m("patch", m("patchVersion", p.patchVersion, "patchUrl", abs(c, p.patchUrl)));
    }

    Object saveFeedback(Call c) {
        String content = s(c.b, "content");
        if (empty(content)) throw fail("反馈内容不能为空");
        if (content.trim().length() > 500) throw fail("反馈内容不能超过500字");
        String mobile = s(c.b, "mobileNo");
        if (!empty(mobile) && !validMobile(mobile.trim())) throw fail("手机号码格式不正确");
        st.feedbacks.add(m2("subject", nz(s(c.b, "subject")), "content", content.trim(), "memberId", nz(s(c.b, "memberId")),
                "mobileNo", nz(mobile), "projectType", nz(s(c.b, "projectType")), "time", Store.fmt(c.now)));
        c.desc = "提交成功，感谢您的反馈";
        return m();
    }

    Object dictionary(Call c) {
        String code = s(c.b, "code");
        Map<String, Object> r = m();
        if (code != null) {
            String v = st.common.dictionary.get(code);
            if (v == null) throw fail("字典项不存在");
            r.putAll(m("code", code, "itemId", code, "remark", "", "typeId", "1", "value", v.startsWith("/") ? abs(c, v) : v));
        }
        return r;
    }

    Object advPictures(Call c) {
        String project = s(c.b, "projectType");
        List<Object> ads = new ArrayList<>();
        for (Map<String, String> a : st.common.adPictures)
            if (empty(project) || project.equals(a.get("projectType")) || "0".equals(project))
                ads.add(m("picTitle", a.get("picTitle"), "picContent", a.get("picContent"), "picPath", abs(c, a.get("picPath")),
                        "picUrl", abs(c, a.get("picUrl")), "projectType", a.get("projectType")));
        return m("adPictureList", ads);
    }

    Map<String, Object> news(Store.News n, Call c) {
        return m("newsId", n.newsId, "newsCategory", n.categoryId, "newsTitle", n.newsTitle, "newsContent", n.newsContent, "newsCreateTime", n.newsCreateTime,
                "lookNum", String.valueOf(n.lookNum), "sourceType", n.sourceType, "imagePath", abs(c, n.imagePath), "isjump", n.isjump,
                "link", n.link != null && n.link.startsWith("/") ? abs(c, n.link) : nz(n.link));
    }

    Object newsList(Call c) {
        String cat = s(c.b, "categoryId");
        List<Store.News> hits = new ArrayList<>();
        for (Store.News n : st.news) if (empty(cat) || cat.equals(n.categoryId)) hits.add(n);
        hits.sort(Comparator.comparing((Store.News n) -> n.newsCreateTime).reversed());
        Map<String, Object> page = page(c.b, hits.size(), 10);
        List<Object> list = new ArrayList<>();
        for (Store.News n : slice(hits, page)) list.add(news(n, c));
        return m("newsList", list, "pageInfo", page);
    }

    Object newsContent(Call c) {
        String id = s(c.b, "newsId");
        for (Store.News n : st.news)
            if (n.newsId.equals(id)) {
                n.lookNum++;
                return m("news", news(n, c));
            }
        throw fail("该资讯不存在");
    }
}
