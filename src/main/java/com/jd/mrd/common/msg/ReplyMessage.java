/*
 * Sends message receipts to the server over HTTP. Each method builds a /message/reply URL from the
 * message uuid, app id and register id, puts the server address from ClientConfig in front, and
 * queues the request with JDHttpRequest. The chat and group methods add a type code from
 * MessageReplyTypeEnum and accept an optional listener. replyMessage adds the socket category list
 * instead and uses a listener that ignores every event.
 */
package com.jd.mrd.common.msg;

import com.jd.mrd.common.http.HttpError;
import com.jd.mrd.common.http.HttpRequestSetting;
import com.jd.mrd.common.http.HttpResponse;
import com.jd.mrd.common.http.JDHttpRequest;

public class ReplyMessage {
	
    /**
     * 即时消息回复类型
     * @param messageId
     * @param registerId
     * @param registerAppId
     */
	public static void replyChatMessage(String messageId, String registerId,
			String registerAppId ,JDHttpRequest.IHttpTaskListener  iHttpTaskListener) {
		
		// A null listener is replaced by one that ignores every event, so callers that don't need
		// the result can pass null.
		if(iHttpTaskListener == null){
			iHttpTaskListener = new JDHttpRequest.IHttpTaskListener(){
				@Override
				public void onError(HttpError error) {
					
				}

				@Override
				public void onProgress(int progress, int recv, int fileSize) {
					
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(HttpResponse response) {
					
				}};
		}

		// Example: messageId a1, registerAppId app and registerId u1 give
		// /message/reply?uuid=a1&registerAppId=app&registerId=u1&type=2.
		String url = "/message/reply?uuid=" + messageId + "&registerAppId="
				+ registerAppId + "&registerId=" + registerId + "&type="
				+ MessageReplyTypeEnum.MESSAGE_REPLY_TYPE_DELIVERY_CHAT.getType();

		// ClientConfig.isRealServer chooses which server address is put in front of the path.
		HttpRequestSetting setting = new HttpRequestSetting(
				ClientConfig.getHttpServerAddress(ClientConfig.isRealServer)
						+ url, false, iHttpTaskListener);

		// The request is only queued: the method returns before the reply is sent, and any outcome
		// reaches only the listener.
		JDHttpRequest.addTask(setting);

		return;
	}
	
    /**
     * 群组消息回复类型
     * @param messageId
     * @param registerId
     * @param registerAppId
     */
	public static void replyGroupMessage(String messageId, String registerId,
			String registerAppId ,JDHttpRequest.IHttpTaskListener  iHttpTaskListener) {
		
		// The same null-listener substitution as in the chat reply applies here.
		if(iHttpTaskListener == null){
			iHttpTaskListener = new JDHttpRequest.IHttpTaskListener(){
				@Override
				public void onError(HttpError error) {
					
				}

				@Override
				public void onProgress(int progress, int recv, int fileSize) {
					
				}

				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(HttpResponse response) {
					
				}};
		}

		// The type here is 3, the group reply code; apart from that, the URL matches the chat
		// reply.
		String url = "/message/reply?uuid=" + messageId + "&registerAppId="
				+ registerAppId + "&registerId=" + registerId + "&type="
				+ MessageReplyTypeEnum.MESSAGE_REPLY_TYPE_DELIVERY_GROUP.getType();

		HttpRequestSetting setting = new HttpRequestSetting(
				ClientConfig.getHttpServerAddress(ClientConfig.isRealServer)
						+ url, false, iHttpTaskListener);

		JDHttpRequest.addTask(setting);

		return;
	}
	

	/**
	 * socketCategory is sent as given, for example "1,2" from SocketCategoryEnum.appendCategory.
	 * No type parameter is added, and the caller gets no result back.
	 */
	public static void replyMessage(String messageId, String registerId,
			String registerAppId, String socketCategory) {

		String url = "/message/reply?uuid=" + messageId + "&registerAppId="
				+ registerAppId + "&registerId=" + registerId
				+ "&socketCategory=" + socketCategory;

		HttpRequestSetting setting = new HttpRequestSetting(
				ClientConfig.getHttpServerAddress(ClientConfig.isRealServer)
						+ url, false, new JDHttpRequest.IHttpTaskListener() {

					@Override
					public void onError(HttpError error) {

					}

					@Override
					public void onProgress(int progress, int recv, int fileSize) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(HttpResponse response) {

					}
				});

		JDHttpRequest.addTask(setting);

		return;
	}

	

}
