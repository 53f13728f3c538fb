/*
 * Works through the server's business rules one call at a time. A test first changes the server's
 * state, for example an order's status, an authorisation or a rating, and then checks the change
 * through a later query. JSON parameters are built as strings: S supplies the leading source
 * field, order builds the single-element array that orderStateReturn and orderSendAgain take, and
 * search builds a searchOrderByState query for today. row picks one record out of a returned list
 * by field value. Order numbers, pins and accounts such as bm_operator are the ones the seed data
 * holds.
 */
package com.jd.mrd.jdconvenience.gateway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.mrd.jdconvenience.b.FileUploader;
import com.jd.mrd.jdconvenience.b.Md5Util;
import com.jd.mrd.jdconvenience.b.ProgressRequestEntity;

import org.apache.commons.httpclient.Header;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The business server stand-in reached as the app reaches it: each call is built by HttpRequest2
 * and RequestSender.fillRequest, sent by BaseManagment.perHttpRequest and read as a WGResponse
 * after the client's clean-up; each test checks what the next call sees.
 */
public class GatewayTest extends ScreenTestSupport {
    /**
     * Ends in a comma, so it can open any object and the call's own fields follow it directly.
     */
    private static final String S = "\"source\":\"app.android.JDConvenience\",";

    /**
     * Finds the first record whose field, read as a string, equals String.valueOf(value); for
     * example value 1 matches "id":1. Returns null when nothing matches, so a caller reading a
     * field from the result then fails with a NullPointerException.
     */
    private static JSONObject row(JSONArray rows, String key, Object value) {
        for (int i = 0; i < rows.size(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String order(String orderNum, int orderState, String pickCode) {
        // The pick code is left out when null; otherwise it is sent as Md5Util.md5 of the code
        // rather than the code itself.
        return "[{" + S + "\"operator\":\"operator\",\"operatorDate\":\"2024-01-01 10:00:00\",\"orderNum\":\"" + orderNum
                + "\",\"orderState\":" + orderState + (pickCode == null ? "" : ",\"pickCode\":\"" + Md5Util.md5(pickCode) + "\"") + "}]";
    }

    private static JSONObject search(int orderState) {
        // Formats the local date as yyyy-MM-dd; the query uses that day at 00:00:00.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return call("searchOrderByState", "[{" + S + "\"operator\":\"operator\",\"producer\":\"2\",\"thirdCode\":\"TC0001\","
                + "\"operatorDate\":\"" + today + " 00:00:00\",\"orderState\":" + orderState + "}]");
    }

    @Test
    public void operatorAsksForAccessAndIsAuthorisedByTheManager() throws Exception {
        JSONObject manager = call("getAccountByErpAccount", "{" + S + "\"pin\":\"manager\"}");
        // For pin "manager" the account has type 4 and the station name shown, and an unknown pin
        // gets a non-zero errorCode.
        assertEquals(4, manager.getIntValue("type"));
        assertEquals("幸福里便民店", manager.getString("stationName"));
        assertNotEquals(0, call("getAccountByErpAccount", "{" + S + "\"pin\":\"nobody\"}").getIntValue("errorCode"));

        // isAuther goes from 0 before the request to 1 once supplyAuthor is sent, and to 2 after
        // the manager's approval further down.
        assertEquals(0, call("isAuth", "{" + S + "\"erpAccount\":\"newcomer\"}").getIntValue("isAuther"));
        assertEquals(1, call("supplyAuthor", "{" + S + "\"pin\":\"newcomer\"}").getIntValue("isAuther"));
        // The request appears in the manager's list under "bm_newcomer" with status 1, and its id
        // is passed back to author along with status 2.
        JSONObject asked = row(call("getAuthorList", "{" + S + "\"erpAccount\":\"manager\"}").getJSONArray("authDtoList"),
                "supplyErpAccount", "bm_newcomer");
        assertEquals(1, asked.getIntValue("status"));

        JSONObject done = call("author", "{" + S + "\"erpAccount\":\"manager\",\"id\":" + asked.get("id") + ",\"status\":2}");
        assertEquals(0, done.getIntValue("errorCode"));
        assertEquals(2, call("isAuth", "{" + S + "\"erpAccount\":\"newcomer\"}").getIntValue("isAuther"));
        // After the approval, the manager's authorisation message count reads 2.
        assertEquals(2, call("getMsgCountByType", "{" + S + "\"pin\":\"manager\"}").getIntValue("authorCount"));
    }

    @Test
    public void orderReceivedIsHandedOverOnlyAgainstItsPickCode() throws Exception {
        // waitDeliverOrderList takes a bare object, while waitPickUpOrderList below takes an array
        // with one element.
        String wait = "{" + S + "\"operator\":\"operator\"}";
        assertTrue(call("waitDeliverOrderList", wait).getString("resultData").contains("8800010001"));
        // State 1 moves the order off the wait-deliver list and onto the wait-pick-up list.
        assertEquals("true", call("orderStateReturn", order("8800010001", 1, null)).getString("resultData"));
        assertFalse(call("waitDeliverOrderList", wait).getString("resultData").contains("8800010001"));
        assertTrue(call("waitPickUpOrderList", "[{" + S + "\"operator\":\"operator\"}]").getString("resultData").contains("8800010001"));
        // Resending works while the order awaits pickup (errorCode 0) and is refused once it has
        // been handed over, as checked at the end.
        assertEquals(0, call("orderSendAgain", order("8800010001", 0, null)).getIntValue("errorCode"));

        // Reads the order's current pick code from the server; adding "9" makes a wrong code,
        // which is answered with callCode 16 and "false".
        String code = server.pickCode("8800010001");
        JSONObject wrong = call("orderStateReturn", order("8800010001", 2, code + "9"));
        assertEquals(16, wrong.getIntValue("callCode"));
        assertEquals("false", wrong.getString("resultData"));
        assertEquals("true", call("orderStateReturn", order("8800010001", 2, code)).getString("resultData"));

        // After handover, the state-3 search lists the order with type 5.
        assertEquals(5, row(search(3).getJSONArray("searchOrderLists"), "orderNum", "8800010001").getIntValue("type"));
        assertNotEquals(0, call("orderSendAgain", order("8800010001", 0, null)).getIntValue("errorCode"));
    }

    @Test
    public void orderRefusedLeavesTheInStoreListAsRejected() throws Exception {
        assertTrue(search(1).getString("searchOrderLists").contains("8800020001"));
        // Reads the return count first, so the check after the refusal is relative to whatever
        // count the seed starts with.
        int returns = call("getMsgCountByType", "{" + S + "\"pin\":\"manager\"}").getIntValue("returnCount");
        // State 3 takes the order out of the state-1 search and puts it in the state-2 search with
        // type 4 and overdueState 0.
        assertEquals("true", call("orderStateReturn", order("8800020001", 3, null)).getString("resultData"));

        assertFalse(search(1).getString("searchOrderLists").contains("8800020001"));
        JSONObject rejected = row(search(2).getJSONArray("searchOrderLists"), "orderNum", "8800020001");
        assertEquals(4, rejected.getIntValue("type"));
        assertEquals(0, rejected.getIntValue("overdueState"));
        assertEquals(returns + 1, call("getMsgCountByType", "{" + S + "\"pin\":\"manager\"}").getIntValue("returnCount"));
    }

    @Test
    public void messagesReadAreNoLongerCounted() throws Exception {
        String pin = "{" + S + "\"pin\":\"manager\"";
        assertEquals(1, call("getMsgCountByType", pin + "}").getIntValue("shelvesCount"));
        // Reading the type "2" messages returns two entries, bm_operator's first, and brings
        // shelvesCount from 1 to 0.
        JSONArray list = call("getMsgInfoByType", pin + ",\"type\":\"2\"}").getJSONArray("msgInfoList");
        assertEquals(2, list.size());
        assertEquals("bm_operator", list.getJSONObject(0).getString("erpAccount"));
        assertEquals(0, call("getMsgCountByType", pin + "}").getIntValue("shelvesCount"));
    }

    @Test
    public void memberSwitchedOffLosesAccessAndStoreClosedIsSeenAtLogin() throws Exception {
        String pin = "{" + S + "\"pin\":\"manager\"";
        JSONObject operator = row(call("getMyMemberByErpAccount", pin + "}").getJSONArray("myMemberList"), "erpAccount", "bm_operator");
        assertEquals(1, operator.getIntValue("status"));
        // Sets bm_operator's membership status from 1 to 0; afterwards isAuth for "operator"
        // answers 1.
        call("updateUserStatus", pin + ",\"erpAcount\":\"bm_operator\",\"id\":" + operator.get("id") + ",\"status\":0}");
        assertEquals(1, call("isAuth", "{" + S + "\"erpAccount\":\"operator\"}").getIntValue("isAuther"));

        // getStaffInfo takes a bare JSON array of pins, not an object.
        assertEquals("010-64001234", call("getStaffInfo", "[\"manager\"]").getString("phone"));
        String key = call("getInviteKey", pin + "}").getString("invitedKey");
        // Two requests for the invite key return the same key.
        assertEquals(key, call("getInviteKey", pin + "}").getString("invitedKey"));

        // An operateStatus of "1" sent here shows up as storeStatus 1 in the account lookup.
        JSONObject closed = call("storeOperateSwitch", "[" + pin + ",\"producer\":\"2\",\"thirdCode\":\"TC0001\",\"operateStatus\":\"1\"}]");
        assertEquals(0, closed.getIntValue("errorCode"));
        assertEquals(1, call("getAccountByErpAccount", pin + "}").getIntValue("storeStatus"));
    }

    @Test
    public void pickUpAddsCommissionToTheWeekAndDelivererIsRatedOnce() throws Exception {
        String p3 = "[{" + S + "\"pin\":\"manager\",\"producer\":\"2\",\"thirdCode\":\"TC0001\"";
        assertEquals(2, call("getWangyinAccountStatus", p3 + ",\"wangyinAccount\":\"wy_bm0001\"}]").getIntValue("statusCode"));
        BigDecimal before = call("revenueInfo", p3 + "}]").getBigDecimal("allRevenue");
        // Hands 8800020001 over with the code given literally; the reply is not checked, and the
        // revenue change below is what shows it was accepted.
        call("orderStateReturn", order("8800020001", 2, "246810"));
        // BigDecimal.equals also compares scale, so the reply must carry two decimals: 10.00
        // before means 10.50 after, and a reply of 10.5 would not match.
        assertEquals(before.add(new BigDecimal("0.50")), call("revenueInfo", p3 + "}]").getBigDecimal("allRevenue"));
        // The first week's orderCount must equal the number of rows in its detail list, and those
        // rows include the order just picked up.
        JSONObject week = call("revenueInfoForWeek", p3 + "}]").getJSONArray("list").getJSONObject(0);
        JSONArray detail = call("revenueDetailInfo", p3 + ",\"settlementId\":\"" + week.get("settlementId") + "\"}]")
                .getJSONArray("detailList");
        assertEquals(week.getIntValue("orderCount"), detail.size());
        assertTrue(detail.toJSONString().contains("8800020001"));

        // Matches the record whose id is 1, which must have status 1 before it is rated.
        JSONObject visit = row(call("getPsyNoEvaluateList", p3 + ",\"status\":\"1\"}]").getJSONArray("list"), "id", 1);
        assertEquals(1, visit.getIntValue("status"));
        String rate = p3 + ",\"psyId\":\"101\",\"evaluateContent\":\"好\",\"evaluateScore\":3,\"anonymous\":2,\"evaluateDate\":"
                + visit.get("evaluateDate") + "}]";
        // The first rating succeeds and moves the record to status 2; sending the same rating
        // again gets a non-zero errorCode.
        assertEquals(0, call("psyEvaluateResult", rate).getIntValue("errorCode"));
        assertEquals(2, row(call("getPsyNoEvaluateList", p3 + ",\"status\":\"1\"}]").getJSONArray("list"), "id", 1).getIntValue("status"));
        assertNotEquals(0, call("psyEvaluateResult", rate).getIntValue("errorCode"));
    }

    @Test
    public void applicationIsStoredRefusedTwiceAndCorrected() throws Exception {
        // There are industries, region 0 has three child regions, region 1010101 has none, and
        // mobile "123" is refused.
        assertTrue(call("getIndustry", "{\"source\":\"app.android.JDConvenience\"}").getJSONArray("bmIndustryList").size() > 0);
        assertEquals(3, call("getStoreAddress", "{" + S + "\"regionId\":0}").getJSONArray("regionInfoList").size());
        assertEquals(0, call("getStoreAddress", "{" + S + "\"regionId\":1010101}").getJSONArray("regionInfoList").size());
        assertNotEquals(0, call("sendVerifyCode", "{" + S + "\"mobileNo\":\"123\"}").getIntValue("errorCode"));

        // Ends with "pin": so each call appends its own quoted pin and the closing brace.
        String apply = "{" + S + "\"phone\":\"13900000000\",\"merchantName\":\"新店\",\"businessLicenceNum\":\"L1\","
                + "\"idCardNum\":\"110101199101011111\",\"idCardPicture\":\"a,b,c\",\"pin\":";
        // The pin counts as registered only after the first application is accepted.
        assertFalse(call("validatePin", "{" + S + "\"pin\":\"newshop\"}").getBooleanValue("isRegistered"));
        assertEquals(0, call("supplyVerifyInfo", apply + "\"newshop\"}").getIntValue("errorCode"));
        assertTrue(call("validatePin", "{" + S + "\"pin\":\"newshop\"}").getBooleanValue("isRegistered"));
        // The error codes for repeated data: 1022 for the same pin again, 1021 for the same
        // details under another pin, and 1020 for pin "manager" with licence L2.
        assertEquals(1022, call("supplyVerifyInfo", apply + "\"newshop\"}").getIntValue("errorCode"));
        assertEquals(1021, call("supplyVerifyInfo", apply + "\"othershop\"}").getIntValue("errorCode"));
        assertEquals(1020, call("supplyVerifyInfo", apply.replace("L1", "L2") + "\"manager\"}").getIntValue("errorCode"));
        assertTrue(call("getValidateStr", "[{" + S + "\"pin\":\"newshop\"}]").getString("signData").length() > 0);

        // The refused application has status 3, names merchantName in disagreeInfo and holds three
        // comma-separated pictures.
        JSONObject refused = call("getVerifyInfo", "{" + S + "\"pin\":\"refused\"}");
        assertEquals(3, refused.getIntValue("verifyStatus"));
        assertTrue(refused.getString("disagreeInfo").contains("merchantName"));
        assertEquals(3, refused.getString("idCardPicture").split(",").length);
        refused.put("merchantName", "青年路便民超市");
        // The object read back is sent whole with only the name changed; the application returns
        // to status 1 with the new name.
        assertEquals(0, call("supplyVerifyInfo", refused.toJSONString()).getIntValue("errorCode"));
        JSONObject corrected = call("getVerifyInfo", "{" + S + "\"pin\":\"refused\"}");
        assertEquals(1, corrected.getIntValue("verifyStatus"));
        assertEquals("青年路便民超市", corrected.getString("merchantName"));
    }

    @Test
    public void noticePicturesAndUploadedPicturesAreServed() throws Exception {
        JSONObject notices = call("getNoticeList", "{" + S + "\"pin\":\"manager\"}");
        String picture = notices.getJSONArray("noticePictureList").getJSONObject(0).getString("pictureUrl");
        // The notice picture URL is fetched over HTTP, and the server answers with content type
        // image/png.
        assertEquals("image/png", ((HttpURLConnection) new URL(picture).openConnection()).getContentType());
        assertTrue(notices.getJSONArray("noticeTextList").getJSONObject(0).getString("sourceUrl").endsWith("source="));

        File file = File.createTempFile("shop", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
        final String[] address = new String[1];
        // The address is read right after upload returns, so the listener must have run by then;
        // "failed" is not a URL, so new URL throws and fails the test.
        FileUploader.upload("http://127.0.0.1:" + server.port() + "/mrd/uploadImage", new Header("tgt", "a2"),
                new ProgressRequestEntity.ProgressListener() {
                    public void onStart(long fileSize) {
                    }

                    public void onProgress(long bytesWritten) {
                    }

                    public void onSuccess(String url) {
                        address[0] = url;
                    }

                    public void onFailure() {
                        address[0] = "failed";
                    }
                }, file);
        try (InputStream in = new URL(address[0]).openStream()) {
            // The file served back at the returned address has the same four bytes that were
            // uploaded.
            assertArrayEquals(new byte[] {1, 2, 3, 4}, in.readAllBytes());
        }
    }
}
