/*
 * Checks the push message client against a local MessageServer, plus the stream helpers it depends
 * on. The server's socket port and HTTP address reach the client through system properties set
 * before each test and cleared after it. The main test delivers the scheduled heartbeat alarm by
 * hand to register, then checks that pushed messages are received once each, acknowledged over
 * HTTP, and kept alive by heartbeats. The remaining tests cover cutting whole JSON objects from a
 * buffer, holding back a UTF-8 character split by a read, and spotting repeats by uuid.
 */
package com.jd.mrd.common.msg;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.common.util.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.msg.MessageServer;

@RunWith(RobolectricTestRunner.class)
public class MessageClientTest {

	private MessageServer server;

	@Before
	public void startServer() throws Exception {
		// Both ports are 0, so the server picks free ports and reports them through its getters.
		server = new MessageServer(0, 0);
		System.setProperty("jdc.msg.host", "127.0.0.1");
		System.setProperty("jdc.msg.port", String.valueOf(server.getSocketPort()));
		System.setProperty("jdc.msg.http", server.getHttpAddress());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("jdc.msg.host");
		System.clearProperty("jdc.msg.port");
		System.clearProperty("jdc.msg.http");
	}

	@Test
	public void registersByTheAlarmThenReceivesAcknowledgesAndKeepsAlive() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
		MessageClient client = MessageClient.getInstance(context, "jdconvenience", new ICallBack() {
			public void read(String json) {
				received.add(json);
			}
		});
		client.register("station01", "dev01");

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Takes the Intent from the next scheduled alarm and checks it is the heartbeat action
		// before delivering it by hand.
		Intent heartbeat = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(MsgBroadcastReceiver.MSG_HREAT_INTENT_KEY, heartbeat.getAction());
		new MsgBroadcastReceiver().onReceive(context, heartbeat);
		// The client registered under station01 only after the receiver handled the alarm.
		assertTrue(server.awaitRegistered("station01", 10000));

		String first = "{\"uuid\":\"c-1\",\"socketCategory\":1,\"content\":\"新包裹到站\"}";
		String second = "{\"uuid\":\"c-2\",\"socketCategory\":1,\"content\":\"请取件\"}";
		server.push("station01", first);
		// first is pushed twice but must arrive only once, because its uuid repeats.
		server.push("station01", first);
		server.push("station01", second);
		assertEquals(first, received.poll(10, TimeUnit.SECONDS));
		assertEquals(second, received.poll(10, TimeUnit.SECONDS));
		// each acknowledgement is its own HTTP request, so they may arrive in either order
		List<String> acks = server.awaitAcks(2, 10000);
		Collections.sort(acks);
		assertEquals(Arrays.asList("c-1", "c-2"), acks);
		server.push("station01", ""); // a read of nothing but a newline
		// The empty push must not reach the callback.
		assertNull(received.poll(300, TimeUnit.MILLISECONDS));
		String third = "{\"uuid\":\"c-3\",\"socketCategory\":1,\"content\":\"已签收\"}";
		server.push("station01", third);
		assertEquals(third, received.poll(10, TimeUnit.SECONDS));

		new MsgBroadcastReceiver().onReceive(context, heartbeat);
		waitFor(() -> server.getHeartbeats() > 0);
		// Exactly one heartbeat is counted: the first alarm delivery registered and this second
		// one sent a heartbeat.
		assertEquals(1, server.getHeartbeats());
	}

	@Test
	public void completeJsonMessagesAreCutFromTheStream() {
		// The first object holds braces and an escaped quote inside a string, so only braces
		// outside strings count toward a complete object.
		StringBuffer stream = new StringBuffer("{\"a\":\"}{\\\"\"}\n{\"b\":{\"c\":1}}\n{\"d\":");
		assertEquals(2, StringUtil.jsonNum(stream));
		assertEquals("{\"a\":\"}{\\\"\"}", StringUtil.readJson(stream));
		assertEquals("{\"b\":{\"c\":1}}", StringUtil.readJson(stream));
		assertEquals(0, StringUtil.jsonNum(stream));
		// The incomplete object and the newline before it stay in the buffer for the next read.
		assertEquals("\n{\"d\":", stream.toString());
	}

	@Test
	public void characterCutByTheReadIsHeldBack() {
		byte[] bytes = "包裹".getBytes(StandardCharsets.UTF_8);
		// 包裹 takes 6 UTF-8 bytes, 3 per character; cutting at 5 leaves 2 bytes of the second
		// character, so 2 bytes are held back.
		assertEquals(2, StringUtil.inValidCharInRearFail(Arrays.copyOf(bytes, 5)));
		assertEquals(0, StringUtil.inValidCharInRearFail(bytes));
		// Joins the 2 held-back bytes with the next read's byte to rebuild the whole character.
		byte[] joined = StringUtil.contactByte(Arrays.copyOfRange(bytes, 3, 5), new byte[] { bytes[5] }, StandardCharsets.UTF_8);
		assertEquals("裹", new String(joined, StandardCharsets.UTF_8));
	}

	@Test
	public void repeatedMessageIsKnownByItsUuid() {
		assertFalse(MessageFilter.isRepeatMessage("{\"uuid\":\"r-1\",\"n\":1}"));
		// Same uuid with other content still counts as a repeat, since only the uuid is compared.
		assertTrue(MessageFilter.isRepeatMessage("{\"uuid\":\"r-1\",\"n\":2}"));
		assertFalse(MessageFilter.isRepeatMessage("{\"uuid\":\"r-2\",\"n\":1}"));
	}
}
