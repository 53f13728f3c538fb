package standin.msg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push-message server, which can't be had (common.msg talks to it).
 * Socket side: takes the JSON lines of the clients, socketOptType 1 registers a registerId on
 * its connection and 3 is a heartbeat; push() writes a message line to the registered client.
 * HTTP side: GET /message/reply?uuid=..&registerAppId=..&registerId=.. records the
 * acknowledgement and answers {"code":0}; POST /message/push?registerId=.. pushes the body.
 * Run: java standin.msg.MessageServer [socketPort] [httpPort], then point jdc.msg.host,
 * jdc.msg.port and jdc.msg.http at it.
 */
public class MessageServer {

	private final ServerSocket serverSocket;
	private final HttpServer httpServer;
	private final Map<String, Socket> clients = new HashMap<String, Socket>();
	private final List<String> acks = new ArrayList<String>();
	private int heartbeats;

	public MessageServer(int socketPort, int httpPort) throws IOException {
		serverSocket = new ServerSocket(socketPort, 50, java.net.InetAddress.getByName("127.0.0.1"));
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		httpServer.createContext("/message/reply", this::reply);
		httpServer.createContext("/message/push", this::pushRequest);
		httpServer.start();
		Thread acceptor = new Thread(this::accept, "msg-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getSocketPort() {
		return serverSocket.getLocalPort();
	}

	public String getHttpAddress() {
		return "http://127.0.0.1:" + httpServer.getAddress().getPort();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread reader = new Thread(() -> read(socket), "msg-client");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void read(Socket socket) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty()) {
					continue;
				}
				JSONObject request = JSON.parseObject(line);
				synchronized (this) {
					if (request.getIntValue("socketOptType") == 1) {
						clients.put(request.getString("registerId"), socket);
					} else if (request.getIntValue("socketOptType") == 3) {
						heartbeats++;
					}
					notifyAll();
				}
			}
		} catch (Exception e) {
			// client gone
		}
	}

	/** Writes one message line to the client registered as registerId; false when there is none. */
	public synchronized boolean push(String registerId, String json) {
		Socket socket = clients.get(registerId);
		if (socket == null) {
			return false;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write((json + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			return true;
		} catch (IOException e) {
			clients.remove(registerId);
			return false;
		}
	}

	/** Waits up to timeoutMs until registerId is registered. */
	public synchronized boolean awaitRegistered(String registerId, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!clients.containsKey(registerId) && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return clients.containsKey(registerId);
	}

	/** Waits up to timeoutMs until count acknowledgements came in; the uuids acknowledged. */
	public synchronized List<String> awaitAcks(int count, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (acks.size() < count && System.currentTimeMillis() < end) {
			wait(Math.max(1, end - System.currentTimeMillis()));
		}
		return new ArrayList<String>(acks);
	}

	public synchronized int getHeartbeats() {
		return heartbeats;
	}

	private void reply(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		synchronized (this) {
			acks.add(query.get("uuid"));
			notifyAll();
		}
		answer(exchange, "{\"code\":0,\"msg\":\"ok\"}");
	}

	private void pushRequest(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		boolean pushed = push(query(exchange).get("registerId"), body.toString("UTF-8").trim());
		answer(exchange, pushed ? "{\"code\":0,\"msg\":\"ok\"}" : "{\"code\":1,\"msg\":\"not registered\"}");
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	public void stop() {
		httpServer.stop(0);
		try {
			serverSocket.close();
		} catch (IOException e) {
			// closing anyway
		}
		synchronized (this) {
			for (Socket socket : clients.values()) {
				try {
					socket.close();
				} catch (IOException e) {
					// closing anyway
				}
			}
			clients.clear();
		}
	}

	public static void main(String[] args) throws IOException {
		MessageServer server = new MessageServer(args.length > 0 ? Integer.parseInt(args[0]) : 9999,
				args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("message server: socket 127.0.0.1:" + server.getSocketPort() + ", http " + server.getHttpAddress());
	}
}
