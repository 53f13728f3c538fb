/*
 * Runs a reader thread over a selector whose channels are registered for reads, turning the
 * incoming byte stream into JSON messages. Each read is joined with bytes held over from the
 * previous read. A trailing byte count reported by StringUtil.inValidCharInRearFail is held back
 * in byteRear for the next read, and the decoded text builds up in dsBuffer. Each complete JSON
 * text counted in dsBuffer is read out, checked against MessageFilter for repeats and passed to
 * the callback. The loop ends on an empty select, the stop flag, an empty read or an error, and
 * the finally block closes the selector.
 */
package com.jd.mrd.common.msg;

import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

public class NIOClientChannelRead extends Thread {

	private static final String TAG = "NIOClientChannelRead";

	private Selector selector;

	private Charset cs = Charset.forName("utf-8");

	/**
	 * Holds text that is decoded but not yet taken as complete JSON. It persists across reads, so
	 * a message split over two packets is finished on a later read.
	 */
	private StringBuffer dsBuffer;

	// 缓冲区大小
	private ByteBuffer buffer = ByteBuffer.allocate(1024);

	/**
	 * Tail bytes from the previous read that were not decoded yet; the field is null when none are
	 * pending.
	 */
	private byte[] byteRear = null;

	private ICallBack iCallBack;

	/**
	 * This flag is read only after select returns, so setting it does not by itself wake a blocked
	 * select.
	 */
	private boolean blnStop = false;

	public boolean isBlnStop() {
		return blnStop;
	}

	public void setBlnStop(boolean blnStop) {
		this.blnStop = blnStop;
	}

	public NIOClientChannelRead(Selector selector, ICallBack iCallBack) {
		dsBuffer = new StringBuffer();
		this.iCallBack = iCallBack;
		this.selector = selector;
	}

	public void run() {
		try {
			while (true) {
				int channelNum = this.selector.select();
				// A wake-up with no ready channel ends the thread instead of looping again.
				if (channelNum <= 0) {
					break;
				}

				if (blnStop) {
					break;
				}

				Set<SelectionKey> selectedKeys = this.selector.selectedKeys();
				Iterator<SelectionKey> iterator = selectedKeys.iterator();

				while (iterator.hasNext()) {
					SelectionKey sk = iterator.next();
					if (sk.isReadable()) {
						SocketChannel sc = (SocketChannel) sk.channel();
						// One 1024-byte buffer is reused, so each pass reads at most 1024 bytes.
						// After flip, the position is 0 and the limit is the count read; an
						// end-of-stream read leaves the limit at 0.
						buffer.clear();
						sc.read(buffer);
						buffer.flip();
						String readString = null;

						try {
							// Copies the bytes just read out of the shared buffer before joining
							// them after byteRear.
							byte[] result = StringUtil.divideBytes(
									buffer.array(), buffer.position(),
									buffer.limit());
							byte[] tempByte = StringUtil.contactByte(
									byteRear, result, cs);
							int invalidNum = StringUtil
									.inValidCharInRearFail(tempByte);
							// Example: with 10 merged bytes and invalidNum 2, bytes 8 and 9 go to
							// byteRear and bytes 0 to 7 are decoded now.
							if (invalidNum > 0) {
								byteRear = StringUtil.divideBytes(tempByte,
										tempByte.length - invalidNum,
										invalidNum);
								readString = new String(tempByte, 0,
										tempByte.length - invalidNum);
							} else {
								byteRear = null;
								readString = new String(tempByte);
							}

							dsBuffer.append(readString);

							// jsonNum counts the complete JSON texts in dsBuffer, and readJson is
							// then called once for each counted text.
							int jsonNum = StringUtil.jsonNum(dsBuffer);
							for (int i = 0; i < jsonNum; i++) {

								String jsonContent = StringUtil
										.readJson(dsBuffer);

								boolean isRepeat = MessageFilter
										.isRepeatMessage(jsonContent);

								// Repeats are dropped. If no callback is set, the message is only
								// logged and then discarded.
								if (!isRepeat) {

									JDLog.v(TAG,"|msg=iCallBack is "+ ((iCallBack == null) ? "null": "not null"));
									
									if (iCallBack != null) {
										iCallBack.read(jsonContent);
									}
								}
							}
						} catch (Exception e) {
							JDLog.e(TAG, "|msg=run selectedKeys error"+e.getMessage());
						}
						
						// nothing was read: stop reading and close the selector
						if((readString == null) || (buffer.limit() == 0)){
							return;
						}

						// Read interest is set again on the key before the key leaves the selected
						// set.
						sk.interestOps(SelectionKey.OP_READ);
					}

					// The handled key must be removed, because the selector never clears
					// selectedKeys itself and a stale key would be handled again on the next pass.
					selectedKeys.remove(sk);
				}
			}
		} catch (Exception e) {
			JDLog.e(TAG, "|msg=run error " + e.getMessage());
		} finally {
			if (selector != null) {
				try {
					selector.close();
					selector = null;
				} catch (IOException e) {
				}
			}
		}

	}

	public void setICallBack(ICallBack iCallBack) {
		this.iCallBack = iCallBack;
	}

}
