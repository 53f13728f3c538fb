/*
 * Keeps one shared TCP connection to the message server and sends it newline-terminated JSON
 * commands. getInstance creates the instance on first use. Every call then releases the previous
 * selector, reader thread and channel and reconnects through initialize. initialize connects,
 * switches the channel to non-blocking mode, registers it for reads and starts an
 * NIOClientChannelRead that passes incoming messages to the callback. registerSync and
 * checkNIOClient build register and heartbeat JSON from the stored ids and write it with
 * sendMsgSync, but only while MessageClient.blnSendNetData is set.
 */
package com.jd.mrd.common.msg;

import com.jd.mrd.common.util.JDLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.json.JSONObject;

public class NIOClientNative {

	private static final String TAG = "NIOClientNative";

	/**
	 * Process-wide instance. The address, port, app id and callback from the first getInstance
	 * call are kept, and arguments passed to later calls are ignored.
	 */
	private static NIOClientNative nIOClientNative = null;

	/**
	 * 连接的服务器ip地址
	 */
	private String ipAddress;

	/**
	 * 连接的服务器端口地址
	 */
	private int port;

	/**
	 * 数据通道
	 */
	private SocketChannel socketChannel;

	private Selector selector;

	/**
	 * 消息传递者
	 */
	private String registerId;

	private String deviceId;

	private String registerAppId;

	/**
	 * 异步读取客户端
	 */
	private NIOClientChannelRead nIOClientChannelRead;

	/**
	 * 写字节通道
	 */
	private static ByteBuffer writeBuffer = ByteBuffer.allocate(1024);

	/**
	 * 客户端向后台发送心跳，在10s内未连接成功，则超过心跳处理
	 */
	private static final int NET_HREAT_REACH_TIME = 10 * 1000;

	/**
	 * 回调
	 */
	private ICallBack iCallBack;

	/**
	 * Delimiter appended to every outgoing message, so the server can split messages that arrive
	 * together in one read.
	 */
	private static char END_CHAR = '\n';

	/**
	 * Private so that instances come only through getInstance; deviceId and registerId start as
	 * null and are set by the caller.
	 */
	private NIOClientNative(String ipAddress, int port, String registerAppId,
			ICallBack iCallBack) {
		this.ipAddress = ipAddress;
		this.port = port;
		this.registerAppId = registerAppId;
		this.iCallBack = iCallBack;
	}

	public static NIOClientNative getInstance(String ipAddress, int port,
			String registerAppId, ICallBack iCallBack) {
		if (nIOClientNative == null) {
			nIOClientNative = new NIOClientNative(ipAddress, port,
					registerAppId, iCallBack);
		}

		// Because release runs before initialize, every getInstance call drops the current
		// connection and reader thread and opens new ones, even when the old connection was still
		// working.
		nIOClientNative.release();

		// On any failure the partly built connection is released and the instance is still
		// returned, so callers must check isConnectioned rather than rely on a non-null result.
		try {
			nIOClientNative.initialize();
		} catch (SocketTimeoutException e) {
			JDLog.e(TAG, "|msg=reload error " + e.getMessage());
			nIOClientNative.release();
		} catch (ClosedChannelException e) {
			JDLog.e(TAG, "|msg=reload error " + e.getMessage());
			nIOClientNative.release();
		} catch (IOException e) {
			JDLog.e(TAG, "|msg=reload error " + e.getMessage());
			nIOClientNative.release();
		} catch (Exception e) {
			JDLog.e(TAG, "|msg=reload error " + e.getMessage());
			nIOClientNative.release();
		}
		return nIOClientNative;
	}

	/**
	 * connect runs in blocking mode with a 5000 ms timeout. Only afterwards is the channel made
	 * non-blocking, which register requires before the channel can join a selector.
	 */
	private void initialize() throws IOException {
		this.socketChannel = SocketChannel.open();
		socketChannel.socket().connect(
				new InetSocketAddress(this.ipAddress, this.port),
				5000);

		socketChannel.configureBlocking(false);
		selector = Selector.open();
		// Only read interest is registered; writes go straight through sendMsgSync, not through
		// the selector.
		socketChannel.register(selector, SelectionKey.OP_READ);
		nIOClientChannelRead = new NIOClientChannelRead(selector, iCallBack);
		nIOClientChannelRead.start();
	}

    /**
     * Sends one heartbeat with socketOptType 3 and returns whether it was fully written. It
     * returns false when sending is disabled, the channel is missing, or building the JSON fails.
     */
    public boolean checkNIOClient(){

    	try{
    		 JSONObject dsObject = new JSONObject();
    	     dsObject.put("registerAppId", registerAppId);
    	     dsObject.put("registerId", registerId);
    	     dsObject.put("os", "android");
    	     dsObject.put("deviceId", this.getDeviceId());
    	     dsObject.put("socketOptType", SocketOptTypeEnum.SOCKET_TYPE_CLIENT_HREAT.getType());
    	     
    	     String heartbeatJSON = dsObject.toString();
    	     
    	     if(MessageClient.blnSendNetData){
    	    	 JDLog.e(TAG, "checkNIOClient heartbeatJSON = "+ heartbeatJSON);
    	    	 return sendMsgSync(heartbeatJSON);
    	     }
    	     
    	}catch(Exception e){
    		JDLog.e(TAG, "|msg=checkNIOClient error " + e.getMessage());
    	}
    	
    	return false;
    }
	
	/**
	 * Tests whether the connected server address is reachable, blocking the caller for up to 10
	 * seconds. It returns false when no channel is connected or on error.
	 */
	public boolean checkNetReachable() {
		try {
			if (this.socketChannel != null && this.socketChannel.isConnected()) {
				return socketChannel.socket().getInetAddress()
						.isReachable(NET_HREAT_REACH_TIME);
			}
		} catch (Exception e) {
			JDLog.e(TAG, "|msg=checkNetReachable error " + e.getMessage());
		}
		
		return false;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public int getPort() {
		return port;
	}

	public String getRegisterAppId() {
		return registerAppId;
	}

	public String getRegisterId() {
		return registerId;
	}

	public SocketChannel getSocketChannel() {
		return socketChannel;
	}

	public ICallBack getiCallBack() {
		return iCallBack;
	}

	/**
	 * Reflects only the channel's connect state; nothing is sent to the server to check it.
	 */
	public boolean isConnectioned() {
		return socketChannel != null ? socketChannel.isConnected() : false;

	}

	/**
	 * Stores registerId even when sending is disabled or fails, so later heartbeats carry it. The
	 * register message uses socketOptType 1.
	 */
	public boolean registerSync(String registerId) {
		this.registerId = registerId;
		try {
			JSONObject dsObject = new JSONObject();
			dsObject.put("registerId", registerId);
			dsObject.put("registerAppId", registerAppId);
			dsObject.put("socketOptType",
					SocketOptTypeEnum.SOCKET_TYPE_REGISTER.getType());
			dsObject.put("os", "android");
			dsObject.put("deviceId", this.getDeviceId());

			String regJSON = dsObject.toString();
			
			if(MessageClient.blnSendNetData){
				JDLog.e(TAG, "registerAsync regJSON = "+ regJSON);
				return sendMsgSync(regJSON);
			}
	
		} catch (Exception e) {
			JDLog.e(TAG, "|msg=registerSync error " + e.getMessage());
		}
		return false;

	}

	/**
	 * Closing the selector first wakes the reader thread's blocked select; then the stop flag is
	 * set and the channel is closed. Each field is nulled, so release can be called again safely
	 * on an already released instance.
	 */
	public void release() {
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException e) {
				JDLog.e(TAG, "|msg=release error " + e.getMessage());
			} catch (Exception e) {
				JDLog.e(TAG, "|msg=release error " + e.getMessage());
			} finally {
				selector = null;
			}

		}

		if (nIOClientChannelRead != null) {
			nIOClientChannelRead.setBlnStop(true);
			nIOClientChannelRead = null;
		}

		if (this.socketChannel != null) {
			try {
				socketChannel.close();
			} catch (IOException e) {
				JDLog.e(TAG, "|msg=release error " + e.getMessage());
			} catch (Exception e) {
				JDLog.e(TAG, "|msg=release error " + e.getMessage());
			} finally {
				socketChannel = null;

			}

		}

	}

	/**
	 * Writes the message plus '\n' as UTF-8 through the shared 1024-byte buffer. If the encoded
	 * message with its newline exceeds 1024 bytes, put throws and the method returns false.
	 */
	public boolean sendMsgSync(String message) {
		try {
			writeBuffer.clear();
			//末尾必须加END_CHAR,解决粘包问题
			writeBuffer.put((message + END_CHAR).getBytes("UTF-8"));
			writeBuffer.flip();
			// The non-blocking channel may accept only part of the buffer, so writing repeats
			// until all of it is sent. Example: 300 bytes written as 200 then 100 returns true,
			// while a write of 0 bytes returns false at once.
			while (writeBuffer.hasRemaining()) {
				if (this.socketChannel != null) {
					if (socketChannel.isConnected()) {
						int len = socketChannel.write(writeBuffer);
						if (len <= 0) {
							return false;
						}
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			JDLog.e(TAG, "|msg=sendMsgSync error " + e.getMessage());
			return false;
		}
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * Takes effect only on the next getInstance call, since the address is used only when
	 * initialize connects.
	 */
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Like the address, the new port is used only at the next reconnect.
	 */
	public void setPort(int port) {
		this.port = port;
	}

	public void setRegisterAppId(String registerAppId) {
		this.registerAppId = registerAppId;
	}

	public void setRegisterId(String registerId) {
		this.registerId = registerId;
	}

	public void setSocketChannel(SocketChannel socketChannel) {
		this.socketChannel = socketChannel;
	}

	public void setiCallBack(ICallBack iCallBack) {
		this.iCallBack = iCallBack;
	}

}
