/*
 * Sends HttpRequestBeans through BaseManagment to routes on a local server. The route, bean and
 * Calls helpers, the seen list and lastToken come from NetworkTestBase. Each Calls records its
 * callbacks as strings of the form kind, URL and tag, keeps the parsed result, and notes whether
 * delivery ran on the main thread. The tests cover xUtils and Volley sends, request and reply
 * interceptors, how each failure kind is reported, suppression of a second bean for a request
 * still in flight, parsing once per reply, GET query encoding and cancellation. They also check
 * the loading overlay, which stays visible while any request is out and is hidden after the last
 * one.
 */
package com.jd.mrd.network_common.Management;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.network_common.Interface.IHttpInterceptor;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Requests through xUtils and Volley as the app sends them, and the rules BaseManagment applies.
 */
public class BaseManagmentTest extends NetworkTestBase {

    @Test
    public void xutilsRequestSendsBeanAndDeliversUnescapedReply() throws Exception {
        // The data field is a JSON string holding escaped JSON; the caller receives it with data
        // parsed as an object, so "n" reads back as the plain text.
        route("/gw", 200, "{\"code\":0,\"msg\":\"\",\"data\":\"{\\\"list\\\":[{\\\"n\\\":\\\"包裹\\\"}]}\"}", null);
        Calls calls = new Calls();
        HttpRequestBean<String> bean = bean("/gw", "getList", NetworkConstant.XUTILS_TYPE, calls);
        HashMap<String, String> body = new HashMap<>();
        body.put("method", "getList");
        body.put("param", "{\"pin\":\"a b\"}");
        bean.setBodyMap(body);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", "t1");
        bean.setHeaderMap(headers);

        BaseManagment.perHttpRequest(bean, activity);
        // The loading overlay is already showing when perHttpRequest returns.
        assertEquals(View.VISIBLE, loadingVisibility());
        waitFor(calls::ended);

        // URL and tag are joined with nothing between them: base + "/gw" + "getList".
        assertEquals("success " + base + "/gwgetList", calls.events.get(calls.events.size() - 1));
        assertEquals("包裹", JSON.parseObject((String) calls.result).getJSONObject("data")
                .getJSONArray("list").getJSONObject(0).getString("n"));
        String request = seen.get(0);
        // The server sees a POST whose body carries both method and param.
        assertTrue(request, request.startsWith("POST ") && request.contains("method=getList")
                && request.contains("param={\"pin\":\"a b\"}"));
        // The token header set on the bean reaches the server.
        assertEquals("t1", lastToken);
        assertEquals(View.GONE, loadingVisibility());
        // The callbacks were delivered on the main thread.
        assertTrue(calls.onMain);
    }

    @Test
    public void jsonRequestPassesBodyAndReplyThroughInterceptor() throws Exception {
        route("/json", 200, "{\"code\":X}", null);
        Calls calls = new Calls();
        HttpRequestBean<String> bean = bean("/json", "json", NetworkConstant.XUTILS_TYPE, calls);
        HashMap<String, String> body = new HashMap<>();
        body.put("k", "v");
        bean.setBodyMap(body);
        bean.setHttpInterceptor(new IHttpInterceptor() {
            public byte[] requestProcess(byte[] bytes) {
                // The request interceptor turns {"k":"v"} into {"k":"w"} before sending, and the
                // response interceptor turns {"code":X} into {"code":7}, so the reply parses only
                // after it has passed through.
                return new String(bytes, StandardCharsets.UTF_8).replace("v", "w").getBytes(StandardCharsets.UTF_8);
            }

            public byte[] responseProcess(byte[] bytes) {
                return new String(bytes, StandardCharsets.UTF_8).replace("X", "7").getBytes(StandardCharsets.UTF_8);
            }
        });

        BaseManagment.perHttpJsonRequest(bean, activity);
        waitFor(calls::ended);

        // A JSON request sends the body map as a JSON object; the middle part of the record is
        // null because there is no query string.
        assertEquals("POST null {\"k\":\"w\"}", seen.get(0));
        assertEquals(7, JSON.parseObject((String) calls.result).getIntValue("code"));
    }

    @Test
    public void failuresReachCallerWithUrlAndTag() throws Exception {
        route("/text", 200, "not json", null);
        route("/error", 500, "", null);
        Calls text = new Calls();
        Calls error = new Calls();
        Calls refused = new Calls();
        Calls badType = new Calls();
        BaseManagment.perHttpRequest(bean("/text", "t", NetworkConstant.XUTILS_TYPE, text), activity);
        BaseManagment.perHttpRequest(bean("/error", "e", NetworkConstant.XUTILS_TYPE, error), activity);
        // A bean whose URL is on port 1 on the loopback address, so the connection is refused.
        HttpRequestBean<String> closed = bean("", "r", NetworkConstant.XUTILS_TYPE, refused);
        closed.setUrl("http://127.0.0.1:1/gw");
        BaseManagment.perHttpRequest(closed, activity);
        // Type 7 is neither of the network types in NetworkConstant that the other tests use; this
        // bean is failed at once without a start event, so no wait is needed.
        BaseManagment.perHttpRequest(bean("/text", "b", 7, badType), activity);
        waitFor(text::ended);
        waitFor(error::ended);
        waitFor(refused::ended);

        // Index 1 because index 0 holds the start event; a 200 reply that is not JSON is reported
        // with the network error message.
        assertEquals("failure 网络异常，请重新连接网络|" + base + "/textt", text.events.get(1));
        assertTrue(error.events.get(1), error.events.get(1).startsWith("failure 500")
                && error.events.get(1).endsWith("|" + base + "/errore"));
        assertTrue(refused.events.get(1), refused.events.get(1).endsWith("|http://127.0.0.1:1/gwr"));
        // The bad-type failure is the only event, and its URL has no tag after it.
        assertEquals("[failure type 这个参数错误|" + base + "/text]", badType.events.toString());
        assertEquals(View.GONE, loadingVisibility());
    }

    @Test
    public void inFlightBeanIsSentOnceAndDialogWaitsForTheLastRequest() throws Exception {
        // Holds the /slow reply until countDown, so that request stays in flight.
        CountDownLatch hold = new CountDownLatch(1);
        route("/slow", 200, "{\"code\":0}", hold);
        route("/fast", 200, "{\"code\":0}", null);
        Calls slow = new Calls();
        Calls fast = new Calls();
        HttpRequestBean<String> slowBean = bean("/slow", "s", NetworkConstant.XUTILS_TYPE, slow);
        BaseManagment.perHttpRequest(slowBean, activity);
        Calls twice = new Calls();
        HttpRequestBean<String> again = bean("/slow", "s", NetworkConstant.XUTILS_TYPE, twice);
        // A second bean with the same URL and tag, sent while the first is out, is dropped: it
        // gets no events and the server sees no request for it.
        BaseManagment.perHttpRequest(again, activity);
        BaseManagment.perHttpRequest(bean("/fast", "f", NetworkConstant.XUTILS_TYPE, fast), activity);
        waitFor(fast::ended);

        // The overlay stays up after /fast ends because /slow is still out; it goes away only when
        // /slow completes.
        assertEquals(View.VISIBLE, loadingVisibility());
        hold.countDown();
        waitFor(slow::ended);
        assertEquals(View.GONE, loadingVisibility());
        assertEquals("[start " + base + "/slows, success " + base + "/slows]", slow.events.toString());
        assertEquals(2, seen.size());
        assertTrue(twice.events.isEmpty());
        // once it has ended, the same bean goes out again
        BaseManagment.perHttpRequest(again, activity);
        waitFor(twice::ended);
        // The resend reaches the server as its third request.
        assertEquals(3, seen.size());
    }

    @Test
    public void beanSentAgainIsParsedOnce() throws Exception {
        route("/p", 200, "{\"code\":0}", null);
        Calls calls = new Calls();
        HttpRequestBean<String> bean = bean("/p", "p", NetworkConstant.XUTILS_TYPE, calls);
        // The parser wraps the reply in angle brackets; after two sends (start and success twice,
        // four events) the result is wrapped once, not "<<...>>".
        bean.setParseObject(text -> "<" + text + ">");
        BaseManagment.perHttpRequest(bean, activity);
        waitFor(calls::ended);
        BaseManagment.perHttpRequest(bean, activity);
        waitFor(() -> calls.events.size() == 4);
        assertEquals("<{\"code\":0}>", calls.result);
    }

    @Test
    public void volleyRequestsAndCancel() throws Exception {
        route("/v", 200, "{\"code\":0}", null);
        CountDownLatch hold = new CountDownLatch(1);
        route("/hold", 200, "{\"code\":0}", hold);
        Calls get = new Calls();
        HttpRequestBean<String> getBean = bean("/v", "get", NetworkConstant.VOLLEY_TYPE, get);
        // For a Volley GET, the body map becomes the query string a=1 and the request has no body.
        getBean.setMethod(NetworkConstant.HttpMethod.GET);
        HashMap<String, String> body = new HashMap<>();
        body.put("a", "1");
        getBean.setBodyMap(body);
        BaseManagment.perHttpRequest(getBean, activity);
        waitFor(get::ended);
        Calls json = new Calls();
        HttpRequestBean<String> jsonBean = bean("/v", "json", NetworkConstant.VOLLEY_TYPE, json);
        jsonBean.setBodyMap(body);
        BaseManagment.perHttpJsonRequest(jsonBean, activity);
        waitFor(json::ended);
        Calls query = new Calls();
        HttpRequestBean<String> queryBean = bean("/v?x=1", "query", NetworkConstant.VOLLEY_TYPE, query);
        queryBean.setMethod(NetworkConstant.HttpMethod.GET);
        HashMap<String, String> odd = new HashMap<>();
        odd.put("q", "a b&c=包裹");
        // These values exercise encoding: space, & and = must survive in one parameter.
        queryBean.setBodyMap(odd);
        BaseManagment.perHttpRequest(queryBean, activity);
        waitFor(query::ended);

        assertEquals("success " + base + "/v?a=1get", get.events.get(1));
        assertEquals("success " + base + "/vjson", json.events.get(1));
        // The value is appended to the existing ?x=1 with &, and space, &, = and the non-ASCII
        // text are percent-encoded (space becomes %20, & becomes %26, = becomes %3D).
        assertEquals("success " + base + "/v?x=1&q=a%20b%26c%3D%E5%8C%85%E8%A3%B9query", query.events.get(1));
        // Each record reads method, query and body; the server's record shows the query decoded.
        assertEquals("[GET a=1 , POST null {\"a\":\"1\"}, GET x=1&q=a b&c=包裹 ]", seen.toString());

        Calls cancelled = new Calls();
        HttpRequestBean<String> holdBean = bean("/hold", "hold", NetworkConstant.VOLLEY_TYPE, cancelled);
        BaseManagment.perHttpRequest(holdBean, activity);
        // The server thread appends to seen, so it is read under the same lock; four entries means
        // the /hold request has arrived.
        waitFor(() -> {
            synchronized (seen) {
                return seen.size() == 4;
            }
        });
        // Cancels after the server has the request but before it replies; the sleep and looper
        // idle give a late success time to show, and only start and cancel may be recorded.
        BaseManagment.cancelRequest(holdBean, activity);
        hold.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[start " + base + "/holdhold, cancel " + base + "/holdhold]", cancelled.events.toString());
        assertEquals(View.GONE, loadingVisibility());
    }
}
