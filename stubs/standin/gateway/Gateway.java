/*
 * Stand-in for the business gateway that can't be had (service com.jd.selfD.backend.saf.BmBusinessJsf
 * behind /mvc/jsfHttpGWP, with the update check, feedback and notices beside it). It is not the
 * real server: it keeps the stations, accounts, orders, messages, evaluations, applications and
 * the rest in memory, loaded from a JSON data file (stubs/gateway-seed.json), and answers each
 * method from that state and changes it as the real one would. GatewayServer serves it over HTTP.
 */
package standin.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/** The gateway's state and its method table; every call runs under the object's lock. */
final class Gateway {
    static final String SERVICE = "com.jd.selfD.backend.saf.BmBusinessJsf";
    static final String WAIT_DELIVER = "WAIT_DELIVER", IN_STORE = "IN_STORE", PICKED_UP = "PICKED_UP",
            REJECTED = "REJECTED";
    /** Prefix of an account's erpAccount before its pin (the app shows it from index 3). */
    static final String ERP_PREFIX = "bm_";
    private static final long DAY = 24L * 3600 * 1000;
    /** A seed time: day offset from today and a clock time, e.g. "-1 15:30" is yesterday 15:30. */
    private static final Pattern SEED_TIME = Pattern.compile("-?\\d+ \\d{1,2}:\\d{2}");

    /** A business refusal: answered as callState 1 with this errorCode and callCode. */
    static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One call: its parameter object and the user it names (pin, operator or erpAccount). */
    static final class Call {
        final JSONObject p;
        final String user;

        Call(JSONObject p, String user) {
            this.p = p;
            this.user = user;
        }
    }

    /** The method table; a new method is one more line here and one more private method. */
    private final Map<String, Function<Call, JSONObject>> methods = new LinkedHashMap<>();
    final JSONObject state;
    private final String base;
    private final Random random = new Random();
    /** The last verify code sent to each phone or pin. */
    private final Map<String, String> codes = new LinkedHashMap<>();

    Gateway(String seedText, String base) {
        this.base = base;
        state = JSON.parseObject(seedText.replace("${base}", base));
        for (String table : new String[] {"stations", "accounts", "auths", "orders", "evaluations",
                "messages", "industries", "regions", "applications", "notices", "idBlacklist", "feedback"}) {
            if (state.getJSONArray(table) == null) {
                state.put(table, new JSONArray());
            }
        }
        seedTimes(state);

        methods.put("getAccountByErpAccount", this::getAccountByErpAccount);
        methods.put("isAuth", this::isAuth);
        methods.put("supplyAuthor", this::supplyAuthor);
        methods.put("waitDeliverOrderList", this::waitDeliverOrderList);
        methods.put("orderStateReturn", this::orderStateReturn);
        methods.put("waitPickUpOrderList", this::waitPickUpOrderList);
        methods.put("orderSendAgain", this::orderSendAgain);
        methods.put("searchOrderByState", this::searchOrderByState);
        methods.put("getMsgCountByType", this::getMsgCountByType);
        methods.put("getMsgInfoByType", this::getMsgInfoByType);
        methods.put("getMyMemberByErpAccount", this::getMyMemberByErpAccount);
        methods.put("updateUserStatus", this::updateUserStatus);
        methods.put("getAuthorList", this::getAuthorList);
        methods.put("author", this::author);
        methods.put("getStaffInfo", this::getStaffInfo);
        methods.put("storeOperateSwitch", this::storeOperateSwitch);
        methods.put("getInviteKey", this::getInviteKey);
        methods.put("getWangyinAccountStatus", this::getWangyinAccountStatus);
        methods.put("revenueInfo", this::revenueInfo);
        methods.put("revenueInfoForWeek", this::revenueInfoForWeek);
        methods.put("revenueDetailInfo", this::revenueDetailInfo);
        methods.put("getPsyNoEvaluateList", this::getPsyNoEvaluateList);
        methods.put("psyEvaluateResult", this::psyEvaluateResult);
        methods.put("getIndustry", this::getIndustry);
        methods.put("sendVerifyCode", this::sendVerifyCode);
        methods.put("validatePin", this::validatePin);
        methods.put("getStoreAddress", this::getStoreAddress);
        methods.put("supplyVerifyInfo", this::supplyVerifyInfo);
        methods.put("getValidateStr", this::getValidateStr);
        methods.put("sendVerifyCodeWithPin", this::sendVerifyCodeWithPin);
        methods.put("validateVerifyCode", this::validateVerifyCode);
        methods.put("getNoticeList", this::getNoticeList);
        methods.put("getVerifyInfo", this::getVerifyInfo);
    }

    /**
     * Answers one gateway call: {code, msg, data}. code 1 when the service or method is unknown
     * or the param isn't JSON; otherwise code 0 and data the method's payload.
     */
    synchronized JSONObject answer(String service, String method, String paramText, String headerPin) {
        JSONObject reply = new JSONObject();
        Function<Call, JSONObject> m = methods.get(method);
        if (service != null && !service.isEmpty() && !SERVICE.equals(service) || m == null) {
            log("unknown service or method: " + service + " " + method);
            return reply.fluentPut("code", 1).fluentPut("msg", "no such method: " + method);
        }
        JSONObject p;
        try {
            Object parsed = paramText == null || paramText.trim().isEmpty() ? new JSONObject() : JSON.parse(paramText);
            if (parsed instanceof JSONArray) {
                Object first = ((JSONArray) parsed).isEmpty() ? null : ((JSONArray) parsed).get(0);
                parsed = first instanceof String ? new JSONObject().fluentPut("pin", first) : first;
            }
            p = (JSONObject) parsed;
        } catch (RuntimeException e) {
            p = null;
        }
        if (p == null) {
            log(method + ": param is not a JSON object: " + paramText);
            return reply.fluentPut("code", 1).fluentPut("msg", "bad param");
        }
        String user = p.getString("pin");
        if (user == null) user = p.getString("operator");
        if (user == null) user = p.getString("erpAccount");
        if (user == null) user = headerPin;
        JSONObject data;
        try {
            data = m.apply(new Call(p, user == null ? null : user.trim()));
        } catch (Refusal r) {
            data = fail(r.code, r.getMessage());
        } catch (RuntimeException e) {
            data = fail(1, "参数错误");
            log(method + ": bad input " + e);
        }
        log(method + "(" + user + ") -> errorCode " + data.get("errorCode"));
        return reply.fluentPut("code", 0).fluentPut("msg", "").fluentPut("data", data);
    }

    // ---- login -------------------------------------------------------------------------

    private JSONObject getAccountByErpAccount(Call c) {
        JSONObject acc = account(c);
        JSONObject st = stationOf(acc);
        return ok().fluentPut("type", acc.get("type")).fluentPut("lockStatus", acc.getIntValue("lockStatus"))
                .fluentPut("jdAccount", ERP_PREFIX + acc.getString("pin")).fluentPut("jdName", acc.get("realName"))
                .fluentPut("jdPhone", acc.get("phone")).fluentPut("jdEmail", acc.get("email"))
                .fluentPut("jdJobNumber", acc.get("jobNumber")).fluentPut("stationName", st.get("name"))
                .fluentPut("stationAddress", st.get("address")).fluentPut("stationType", st.get("stationType"))
                .fluentPut("storeStatus", st.get("storeStatus"))
                .fluentPut("producer", st.get("producer")).fluentPut("thirdCode", st.get("thirdCode"))
                .fluentPut("jdPayAccount", str(st.getString("payAccount")));
    }

    /** 0 = never asked, 1 = asked and not (or no longer) authorised, 2 = authorised. */
    private int isAuther(JSONObject acc) {
        JSONObject auth = last(where("auths", a -> acc.getString("pin").equals(a.getString("pin"))));
        if (auth == null) return 0;
        return auth.getIntValue("status") == 2 && acc.getIntValue("status") == 1 ? 2 : 1;
    }

    private JSONObject isAuth(Call c) {
        return ok().fluentPut("isAuther", isAuther(account(c)));
    }

    private JSONObject supplyAuthor(Call c) {
        JSONObject acc = account(c);
        if (isAuther(acc) == 0) {
            long id = nextId("auths");
            state.getJSONArray("auths").add(new JSONObject().fluentPut("id", id).fluentPut("pin", acc.getString("pin"))
                    .fluentPut("station", acc.get("station")).fluentPut("status", 1).fluentPut("time", now()));
            message(acc.getString("station"), 1, acc, acc.getString("realName") + "申请使用便民站账号，请处理授权");
        }
        return ok().fluentPut("isAuther", isAuther(acc));
    }

    // ---- orders ------------------------------------------------------------------------

    private JSONObject waitDeliverOrderList(Call c) {
        String st = stationCode(c);
        return orderList("resultData", where("orders", o -> st.equals(o.getString("station"))
                && WAIT_DELIVER.equals(o.getString("state"))), o -> row(o, 1, 0));
    }

    private JSONObject waitPickUpOrderList(Call c) {
        String st = stationCode(c);
        return orderList("resultData", where("orders", o -> st.equals(o.getString("station"))
                && IN_STORE.equals(o.getString("state"))), o -> row(o, 2, overdue(o) ? 1 : 0));
    }

    private JSONObject orderStateReturn(Call c) {
        JSONObject acc = account(c);
        JSONObject order = order(acc, c.p.getString("orderNum"));
        String state = order.getString("state");
        switch (c.p.getIntValue("orderState")) {
            case 1: // received into the store
                if (!WAIT_DELIVER.equals(state)) return ok().fluentPut("resultData", "false");
                order.fluentPut("state", IN_STORE).fluentPut("receivedAt", now()).fluentPut("receivedBy", acc.get("pin"))
                        .fluentPut("pickCode", String.format("%06d", random.nextInt(1000000)));
                // The pick code only goes to the log here; no text message reaches the customer.
                log("order " + order.get("orderNum") + " in store, pick code " + order.get("pickCode"));
                message(acc.getString("station"), 2, acc, "订单" + order.get("orderNum") + "已上架，提货码已短信通知顾客");
                countForEvaluation(order);
                break;
            case 2: // handed over against the md5 of the pick code
                if (!IN_STORE.equals(state)) return ok().fluentPut("resultData", "false");
                if (!md5(order.getString("pickCode")).equalsIgnoreCase(str(c.p.getString("pickCode")))) {
                    return fail(16, "提货码错误");
                }
                order.fluentPut("state", PICKED_UP).fluentPut("pickedAt", now()).fluentPut("pickedBy", acc.get("pin"))
                        .fluentPut("revenue", stationOf(acc).getBigDecimal("commission"));
                break;
            case 3: // refused by the customer: kept for the deliverer to take back
                if (!IN_STORE.equals(state)) return ok().fluentPut("resultData", "false");
                JSONObject reject = new JSONObject(new LinkedHashMap<>(c.p));
                for (String k : new String[] {"source", "operator", "operatorDate", "orderNum", "orderState", "pin"}) {
                    reject.remove(k);
                }
                order.fluentPut("state", REJECTED).fluentPut("rejectedAt", now()).fluentPut("recoveryFlag", 1)
                        .fluentPut("rejectInfo", reject);
                message(acc.getString("station"), 3, acc, "订单" + order.get("orderNum") + "顾客拒收，待配送员回收");
                break;
            default:
                throw new Refusal(1, "参数错误");
        }
        return ok().fluentPut("resultData", "true");
    }

    private JSONObject orderSendAgain(Call c) {
        JSONObject order = order(account(c), c.p.getString("orderNum"));
        if (!IN_STORE.equals(order.getString("state"))) throw new Refusal(2, "订单不在店内");
        // Nothing is sent again in this stub: the pick code only goes to the log.
        log("order " + order.get("orderNum") + " pick code sent again: " + order.get("pickCode"));
        return ok();
    }

    private JSONObject searchOrderByState(Call c) {
        String st = stationCode(c);
        long day = day(c.p.getString("operatorDate"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : where("orders", o -> st.equals(o.getString("station")))) {
            String state = o.getString("state");
            boolean rejectedThatDay = REJECTED.equals(state) && sameDay(o.getLongValue("rejectedAt"), day);
            switch (c.p.getIntValue("orderState")) {
                case 1: // in store, not overdue
                    if (IN_STORE.equals(state) && !overdue(o)) rows.add(row(o, 2, 0));
                    break;
                case 2: // in store overdue, and refused that day
                    if (IN_STORE.equals(state) && overdue(o)) rows.add(row(o, 3, 1));
                    if (rejectedThatDay) rows.add(row(o, 4, 0));
                    break;
                case 3: // that day's history: picked up and refused
                    if (PICKED_UP.equals(state) && sameDay(o.getLongValue("pickedAt"), day)) rows.add(row(o, 5, 0));
                    if (rejectedThatDay) rows.add(row(o, 4, 0));
                    break;
                default:
                    throw new Refusal(1, "参数错误");
            }
        }
        return orderList("searchOrderLists", rows, o -> o);
    }

    // ---- messages ----------------------------------------------------------------------

    private JSONObject getMsgCountByType(Call c) {
        String st = stationCode(c);
        int[] unread = new int[4];
        for (JSONObject m : where("messages", m -> st.equals(m.getString("station")) && m.getIntValue("status") == 0)) {
            unread[m.getIntValue("type")]++;
        }
        return ok().fluentPut("authorCount", unread[1]).fluentPut("shelvesCount", unread[2]).fluentPut("returnCount", unread[3]);
    }

    /** The category's messages, newest first; reading them marks them read. */
    private JSONObject getMsgInfoByType(Call c) {
        String st = stationCode(c);
        int type = c.p.getIntValue("type");
        if (type < 1 || type > 3) throw new Refusal(1, "参数错误");
        JSONArray list = new JSONArray();
        List<JSONObject> messages = where("messages", m -> st.equals(m.getString("station")) && m.getIntValue("type") == type);
        messages.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("time")).reversed());
        for (JSONObject m : messages) {
            JSONObject from = find("accounts", a -> a.getString("pin").equals(m.getString("pin")));
            list.add(new JSONObject().fluentPut("id", m.get("id")).fluentPut("msgInfo", m.get("info"))
                    .fluentPut("msgType", type).fluentPut("status", m.getIntValue("status"))
                    .fluentPut("createTime", m.get("time")).fluentPut("stationCode", st)
                    .fluentPut("stationName", station(st).get("name"))
                    .fluentPut("realName", from == null ? "" : from.get("realName"))
                    .fluentPut("erpAccount", from == null ? "" : ERP_PREFIX + from.getString("pin")));
            m.put("status", 1);
        }
        return ok().fluentPut("msgInfoList", list);
    }

    // ---- team and station --------------------------------------------------------------

    private JSONObject getMyMemberByErpAccount(Call c) {
        String st = stationCode(c);
        JSONArray list = new JSONArray();
        for (JSONObject a : where("accounts", a -> st.equals(a.getString("station")) && a.getIntValue("type") == 5)) {
            list.add(new JSONObject().fluentPut("id", a.get("id")).fluentPut("erpAccount", ERP_PREFIX + a.getString("pin"))
                    .fluentPut("realName", a.get("realName")).fluentPut("phone", str(a.getString("phone")))
                    .fluentPut("status", a.getIntValue("status")).fluentPut("stationCode", st));
        }
        return ok().fluentPut("myMemberList", list);
    }

    private JSONObject updateUserStatus(Call c) {
        String st = stationCode(c);
        int id = c.p.getIntValue("id");
        int status = c.p.getIntValue("status");
        JSONObject member = find("accounts", a -> a.getIntValue("id") == id && st.equals(a.getString("station"))
                && a.getIntValue("type") == 5);
        if (member == null || status != 0 && status != 1) throw new Refusal(2, "店员不存在");
        member.put("status", status);
        return ok();
    }

    private JSONObject getAuthorList(Call c) {
        String st = stationCode(c);
        JSONArray list = new JSONArray();
        for (JSONObject auth : where("auths", a -> st.equals(a.getString("station")))) {
            JSONObject from = find("accounts", a -> a.getString("pin").equals(auth.getString("pin")));
            list.add(new JSONObject().fluentPut("id", auth.getLongValue("id"))
                    .fluentPut("supplyErpAccount", ERP_PREFIX + auth.getString("pin"))
                    .fluentPut("supplyRealName", from == null ? "" : from.get("realName")).fluentPut("supplyTime", auth.get("time"))
                    .fluentPut("status", auth.getIntValue("status")).fluentPut("stationCode", st));
        }
        return ok().fluentPut("authDtoList", list);
    }

    private JSONObject author(Call c) {
        JSONObject acc = account(c);
        long id = c.p.getLongValue("id");
        int status = c.p.getIntValue("status");
        JSONObject auth = find("auths", a -> a.getLongValue("id") == id && acc.getString("station").equals(a.getString("station")));
        if (auth == null || status != 1 && status != 2) throw new Refusal(2, "授权申请不存在");
        auth.fluentPut("status", status).fluentPut("autherPin", acc.get("pin")).fluentPut("authorTime", now());
        return ok();
    }

    private JSONObject getStaffInfo(Call c) {
        JSONObject st = stationOf(account(c));
        return ok().fluentPut("phone", st.get("sitePhone"));
    }

    /** operateStatus 1 or 2 closes the store, 3 opens it. */
    private JSONObject storeOperateSwitch(Call c) {
        JSONObject st = stationOf(account(c));
        int status = c.p.getIntValue("operateStatus");
        if (status < 1 || status > 3) throw new Refusal(1, "参数错误");
        st.put("storeStatus", status);
        return ok();
    }

    private JSONObject getInviteKey(Call c) {
        JSONObject acc = account(c);
        if (acc.getString("inviteKey") == null) {
            acc.put("inviteKey", Long.toHexString(random.nextLong() & 0xffffffffffL));
        }
        return ok().fluentPut("invitedKey", acc.get("inviteKey"));
    }

    // ---- commission --------------------------------------------------------------------

    /** 2 normal, 3 frozen, 4 closed, 0 no such wallet account for the station. */
    private JSONObject getWangyinAccountStatus(Call c) {
        JSONObject st = stationOf(account(c));
        String pay = str(st.getString("payAccount"));
        boolean same = !pay.isEmpty() && pay.equals(c.p.getString("wangyinAccount"));
        return ok().fluentPut("statusCode", same ? st.getIntValue("walletStatus") : 0);
    }

    private List<JSONObject> picked(Call c) {
        String st = stationCode(c);
        return where("orders", o -> st.equals(o.getString("station")) && PICKED_UP.equals(o.getString("state")));
    }

    private JSONObject revenueInfo(Call c) {
        Calendar today = Calendar.getInstance();
        BigDecimal year = BigDecimal.ZERO, month = BigDecimal.ZERO, all = BigDecimal.ZERO, yesterday = BigDecimal.ZERO;
        for (JSONObject o : picked(c)) {
            BigDecimal r = revenue(o);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(o.getLongValue("pickedAt"));
            all = all.add(r);
            if (at.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                year = year.add(r);
                if (at.get(Calendar.MONTH) == today.get(Calendar.MONTH)) month = month.add(r);
            }
            if (sameDay(at.getTimeInMillis(), dayStart(now()) - DAY)) yesterday = yesterday.add(r);
        }
        return ok().fluentPut("yearRevenue", year).fluentPut("monthRevenue", month).fluentPut("allRevenue", all)
                .fluentPut("yesterdayRevenue", yesterday);
    }

    /** One settlement a week (Monday to Sunday): settlementId yyyyww, revenueDate its Monday. */
    private JSONObject revenueInfoForWeek(Call c) {
        Map<Long, JSONObject> weeks = new LinkedHashMap<>();
        for (JSONObject o : picked(c)) {
            Calendar week = week(o.getLongValue("pickedAt"));
            JSONObject w = weeks.computeIfAbsent(settlementId(week), k -> new JSONObject().fluentPut("settlementId", k)
                    .fluentPut("revenueDate", week.getTimeInMillis()).fluentPut("revenue", BigDecimal.ZERO)
                    .fluentPut("orderCount", 0).fluentPut("status", 1));
            w.fluentPut("revenue", w.getBigDecimal("revenue").add(revenue(o)))
                    .fluentPut("orderCount", w.getIntValue("orderCount") + 1);
        }
        List<JSONObject> list = new ArrayList<>(weeks.values());
        list.sort(Comparator.comparingLong((JSONObject w) -> w.getLongValue("settlementId")).reversed());
        return ok().fluentPut("list", new JSONArray(new ArrayList<>(list)));
    }

    private JSONObject revenueDetailInfo(Call c) {
        long id = c.p.getLongValue("settlementId");
        JSONArray list = new JSONArray();
        for (JSONObject o : picked(c)) {
            if (settlementId(week(o.getLongValue("pickedAt"))) == id) {
                list.add(new JSONObject().fluentPut("orderNum", o.get("orderNum")).fluentPut("revenue", revenue(o)));
            }
        }
        return ok().fluentPut("detailList", list);
    }

    // ---- deliverer evaluation ----------------------------------------------------------

    /** Every deliverer visit of the station, newest first: status 1 not rated, 2 rated. */
    private JSONObject getPsyNoEvaluateList(Call c) {
        JSONObject st = stationOf(account(c));
        List<JSONObject> visits = where("evaluations", e -> st.getString("code").equals(e.getString("station")));
        visits.sort(Comparator.comparingLong((JSONObject e) -> e.getLongValue("date")).reversed());
        JSONArray list = new JSONArray();
        for (JSONObject e : visits) {
            list.add(new JSONObject().fluentPut("id", e.get("id")).fluentPut("psyId", e.getIntValue("psyId"))
                    .fluentPut("psyName", e.get("psyName")).fluentPut("evaluateDate", e.getLongValue("date"))
                    .fluentPut("orderCount", e.getIntValue("orderCount")).fluentPut("status", e.getIntValue("status"))
                    .fluentPut("evaluateScore", e.get("score")).fluentPut("stationCode", st.get("code"))
                    .fluentPut("stationName", st.get("name")));
        }
        return ok().fluentPut("list", list);
    }

    private JSONObject psyEvaluateResult(Call c) {
        String st = stationCode(c);
        int psyId = c.p.getIntValue("psyId");
        Long date = c.p.getLong("evaluateDate");
        int score = c.p.getIntValue("evaluateScore");
        if (score < 1 || score > 3) throw new Refusal(1, "参数错误");
        JSONObject visit = find("evaluations", e -> st.equals(e.getString("station")) && e.getIntValue("psyId") == psyId
                && e.getIntValue("status") == 1 && (date == null || sameDay(e.getLongValue("date"), date)));
        if (visit == null) throw new Refusal(2, "没有待评价的记录");
        visit.fluentPut("status", 2).fluentPut("score", score).fluentPut("content", str(c.p.getString("evaluateContent")))
                .fluentPut("anonymous", c.p.getIntValue("anonymous")).fluentPut("evaluatedAt", now());
        return ok();
    }

    // ---- registration and wallet -------------------------------------------------------

    private JSONObject getIndustry(Call c) {
        return ok().fluentPut("bmIndustryList", state.getJSONArray("industries"));
    }

    private JSONObject sendVerifyCode(Call c) {
        String mobile = str(c.p.getString("mobileNo"));
        if (!mobile.matches("1\\d{10}")) throw new Refusal(1, "手机号码格式不正确");
        return ok().fluentPut("verifyCode", verifyCode(mobile));
    }

    /** A new six-digit code for a phone or a pin; the text message it stands for is a log line. */
    private String verifyCode(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        log("verify code for " + to + ": " + code);
        return code;
    }

    private JSONObject validatePin(Call c) {
        if (str(c.user).isEmpty()) throw new Refusal(1, "参数错误");
        return ok().fluentPut("isRegistered", find("accounts", a -> c.user.equals(a.getString("pin"))) != null
                || application(c.user) != null);
    }

    /** The children of regionId (0 = the top level); an empty list marks a leaf. */
    private JSONObject getStoreAddress(Call c) {
        int parent = c.p.getIntValue("regionId");
        JSONArray list = new JSONArray();
        list.addAll(where("regions", r -> r.getIntValue("parentRegionId") == parent));
        return ok().fluentPut("regionInfoList", list);
    }

    /**
     * A new application, or a refused one corrected: 1020 the pin has an account, 1022 it has an
     * application under review, 1021 another application holds the licence, 1023 the ID is
     * refused. It stays under review (verifyStatus 1; 2 approved, 3 refused).
     */
    private JSONObject supplyVerifyInfo(Call c) {
        String pin = str(c.user);
        JSONObject app = application(pin);
        if (pin.isEmpty()) throw new Refusal(1, "参数错误");
        if (state.getJSONArray("idBlacklist").contains(c.p.getString("idCardNum"))) throw new Refusal(1023, "身份证号已被列入黑名单");
        String licence = c.p.getString("businessLicenceNum");
        if (licence != null && find("applications", a -> licence.equals(a.getString("businessLicenceNum"))
                && !pin.equals(a.getString("pin"))) != null) {
            throw new Refusal(1021, "营业执照已被注册");
        }
        if (app == null) {
            if (find("accounts", a -> pin.equals(a.getString("pin"))) != null) throw new Refusal(1020, "账号已注册");
            for (String k : new String[] {"merchantName", "businessLicenceNum", "idCardNum", "phone"}) {
                if (str(c.p.getString(k)).isEmpty()) throw new Refusal(1, "资料不完整");
            }
            app = new JSONObject().fluentPut("id", (int) nextId("applications")).fluentPut("pin", pin)
                    .fluentPut("memberId", pin).fluentPut("registerTime", now());
            state.getJSONArray("applications").add(app);
        } else if (app.getIntValue("verifyStatus") != 3) {
            throw new Refusal(1022, "账号已提交申请");
        }
        // a region sent replaces the stored one as a whole: the levels it doesn't send go
        if (c.p.containsKey("province")) app.keySet().removeIf(k -> k.matches("(province|city|county|area)(Literal)?"));
        for (Map.Entry<String, Object> e : c.p.entrySet()) {
            if (!"source".equals(e.getKey()) && e.getValue() != null) app.put(e.getKey(), e.getValue());
        }
        app.fluentPut("verifyStatus", 1).fluentPut("disagreeInfo", "").fluentPut("disagreeCause", "");
        log("application of " + pin + " under review: " + app.get("merchantName"));
        return ok();
    }

    /** The pin's application with its review result (the refused fields in disagreeInfo). */
    private JSONObject getVerifyInfo(Call c) {
        JSONObject app = application(str(c.user));
        if (app == null) throw new Refusal(1002, "没有申请记录");
        JSONObject reply = ok();
        reply.putAll(app);
        return reply;
    }

    /** The wallet page's signed request for the pin. */
    private JSONObject getValidateStr(Call c) {
        String data = HexFormat.of().formatHex(("pin=" + known(c) + "&time=" + now()).getBytes(StandardCharsets.UTF_8));
        return ok().fluentPut("signType", "MD5").fluentPut("encryptData", data).fluentPut("signData", md5(data + SERVICE));
    }

    private JSONObject sendVerifyCodeWithPin(Call c) {
        verifyCode(known(c));
        return ok();
    }

    /** Whether verifyCode is the last code sent to the pin. */
    private JSONObject validateVerifyCode(Call c) {
        String code = codes.get(known(c));
        return ok().fluentPut("validate", code != null && code.equals(c.p.getString("verifyCode")));
    }

    // ---- home page notices -------------------------------------------------------------

    private JSONObject getNoticeList(Call c) {
        account(c);
        JSONArray pictures = new JSONArray(), texts = new JSONArray();
        for (Object n : state.getJSONArray("notices")) {
            JSONObject notice = (JSONObject) n;
            String source = base + "/notice/" + notice.get("id") + "?source=";
            if (notice.getString("picture") != null) {
                pictures.add(new JSONObject().fluentPut("pictureIndex", pictures.size() + 1)
                        .fluentPut("pictureUrl", notice.get("picture")).fluentPut("sourceUrl", source));
            }
            texts.add(new JSONObject().fluentPut("title", notice.get("title")).fluentPut("sourceUrl", source));
        }
        return ok().fluentPut("noticePictureList", pictures).fluentPut("noticeTextList", texts);
    }

    synchronized JSONObject notice(String id) {
        return find("notices", n -> id.equals(n.getString("id")));
    }

    // ---- beside the gateway ------------------------------------------------------------

    /** The update check's data: updatable when the stored version is newer than the client's. */
    synchronized JSONObject update(String clientVersion) {
        JSONObject u = state.getJSONObject("update");
        boolean updatable = newer(u.getString("versionName"), str(clientVersion));
        return new JSONObject().fluentPut("updatable", updatable).fluentPut("forbidden", updatable && u.getBooleanValue("forbidden"))
                .fluentPut("updateStatus", updatable ? 1 : 2).fluentPut("versionName", u.get("versionName"))
                .fluentPut("versionDesc", u.get("versionDesc"))
                .fluentPut("downloadClientUrl", base + "/download/" + u.getString("apk"));
    }

    synchronized boolean feedback(Map<String, String> form) {
        if (str(form.get("feedbackContent")).trim().isEmpty()) return false;
        JSONObject f = new JSONObject(new LinkedHashMap<>(form)).fluentPut("time", now());
        state.getJSONArray("feedback").add(f);
        log("feedback from " + form.get("userAccount") + ": " + form.get("feedbackContent"));
        return true;
    }

    synchronized String sentCode(String to) {
        return codes.get(to);
    }

    synchronized String pickCode(String orderNum) {
        JSONObject o = find("orders", x -> x.getString("orderNum").equals(orderNum));
        return o == null ? null : o.getString("pickCode");
    }

    // ---- helpers -----------------------------------------------------------------------

    static JSONObject ok() {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("callState", 1).fluentPut("errorCode", 0)
                .fluentPut("callCode", 0).fluentPut("errorDesc", "");
    }

    static JSONObject fail(int code, String desc) {
        return ok().fluentPut("errorCode", code).fluentPut("callCode", code).fluentPut("errorDesc", desc)
                .fluentPut("resultData", "false");
    }

    /** A B-style list: callCode 7 when empty (the app clears its list), else 0. */
    private static JSONObject orderList(String key, List<JSONObject> orders, Function<JSONObject, JSONObject> toRow) {
        JSONArray list = new JSONArray();
        for (JSONObject o : orders) list.add(toRow.apply(o));
        return ok().fluentPut("callCode", list.isEmpty() ? 7 : 0).fluentPut(key, list);
    }

    /** An order as the lists show it: type 1 waiting, 2 in store, 3 overdue, 4 refused, 5 picked up. */
    private static JSONObject row(JSONObject o, int type, int overdueState) {
        return new JSONObject(new LinkedHashMap<>()).fluentPut("orderNum", o.get("orderNum")).fluentPut("type", type)
                .fluentPut("overdueState", overdueState).fluentPut("recoveryFlag", o.getIntValue("recoveryFlag"))
                .fluentPut("overtimeFalt", overdueState).fluentPut("status", 1);
    }

    private boolean overdue(JSONObject order) {
        JSONObject st = station(order.getString("station"));
        int keep = st.getInteger("keepDays") == null ? 3 : st.getIntValue("keepDays");
        return now() > order.getLongValue("receivedAt") + keep * DAY;
    }

    private BigDecimal revenue(JSONObject order) {
        BigDecimal r = order.getBigDecimal("revenue");
        return r == null ? BigDecimal.ZERO : r;
    }

    private void countForEvaluation(JSONObject order) {
        int psyId = order.getIntValue("psyId");
        JSONObject visit = find("evaluations", e -> e.getString("station").equals(order.getString("station"))
                && e.getIntValue("psyId") == psyId && e.getIntValue("status") == 1 && sameDay(e.getLongValue("date"), now()));
        if (visit == null) {
            visit = new JSONObject().fluentPut("id", (int) nextId("evaluations")).fluentPut("station", order.get("station"))
                    .fluentPut("psyId", psyId).fluentPut("psyName", order.get("psyName")).fluentPut("date", now())
                    .fluentPut("orderCount", 0).fluentPut("status", 1);
            state.getJSONArray("evaluations").add(visit);
        }
        visit.put("orderCount", visit.getIntValue("orderCount") + 1);
    }

    private void message(String station, int type, JSONObject from, String info) {
        state.getJSONArray("messages").add(new JSONObject().fluentPut("id", nextId("messages")).fluentPut("station", station)
                .fluentPut("type", type).fluentPut("pin", from.get("pin")).fluentPut("info", info)
                .fluentPut("time", now()).fluentPut("status", 0));
    }

    /** The calling account; an unknown or missing pin is refused with errorCode 1001. */
    private JSONObject account(Call c) {
        JSONObject acc = c.user == null ? null : find("accounts", a -> c.user.equals(a.getString("pin")));
        if (acc == null) throw new Refusal(1001, "账号不存在");
        return acc;
    }

    /** A pin with an account or an application (a new station before approval). */
    private String known(Call c) {
        if (application(str(c.user)) == null) account(c);
        return c.user;
    }

    private String stationCode(Call c) {
        return stationOf(account(c)).getString("code");
    }

    private JSONObject stationOf(JSONObject acc) {
        JSONObject st = station(acc.getString("station"));
        if (st == null) throw new Refusal(1003, "账号未关联站点");
        return st;
    }

    private JSONObject station(String code) {
        return find("stations", s -> s.getString("code").equals(code));
    }

    private JSONObject order(JSONObject acc, String orderNum) {
        JSONObject o = find("orders", x -> x.getString("orderNum").equals(orderNum)
                && x.getString("station").equals(acc.getString("station")));
        if (o == null) throw new Refusal(2, "订单不存在");
        return o;
    }

    private JSONObject application(String pin) {
        return find("applications", a -> pin.equals(a.getString("pin")));
    }

    private List<JSONObject> where(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : state.getJSONArray(table)) {
            if (test.test((JSONObject) o)) found.add((JSONObject) o);
        }
        return found;
    }

    private JSONObject find(String table, Predicate<JSONObject> test) {
        List<JSONObject> found = where(table, test);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JSONObject last(List<JSONObject> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private long nextId(String table) {
        long max = 0;
        for (Object o : state.getJSONArray(table)) max = Math.max(max, ((JSONObject) o).getLongValue("id"));
        return max + 1;
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static boolean sameDay(long a, long b) {
        return dayStart(a) == dayStart(b);
    }

    /** The Monday 00:00 of the week holding t. */
    private static Calendar week(long t) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setMinimalDaysInFirstWeek(4);
        c.setTimeInMillis(dayStart(t));
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }

    /** A week's settlementId: its year and number, yyyyww. */
    private static long settlementId(Calendar week) {
        return week.getWeekYear() * 100L + week.get(Calendar.WEEK_OF_YEAR);
    }

    /** The day an operatorDate names ("yyyy-MM-dd HH:mm:ss"). */
    private static long day(String operatorDate) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(str(operatorDate).trim().split(" ")[0]).getTime();
        } catch (ParseException e) {
            throw new Refusal(1, "日期格式错误");
        }
    }

    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].replaceAll("\\D", "0")) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i].replaceAll("\\D", "0")) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(str(text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns each seed time ("-1 15:30") into epoch milliseconds, relative to today. */
    private static void seedTimes(Object node) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) seedTimes(o);
        } else if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getValue() instanceof String && SEED_TIME.matcher((String) e.getValue()).matches()) {
                    String[] parts = ((String) e.getValue()).split("[ :]");
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(dayStart(now()));
                    c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0]));
                    c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[1]));
                    c.set(Calendar.MINUTE, Integer.parseInt(parts[2]));
                    e.setValue(c.getTimeInMillis());
                } else {
                    seedTimes(e.getValue());
                }
            }
        }
    }

    static void log(String line) {
        System.out.println("[gateway] " + line);
    }
}
