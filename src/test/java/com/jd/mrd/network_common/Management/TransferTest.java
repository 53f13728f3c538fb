/*
 * Runs BaseManagment's picture, upload, download and socket requests against the local server or a
 * raw ServerSocket, and checks both the callback sequence and what arrived on the wire. Replies
 * come from worker threads and are posted to the main looper, so tests wait with waitFor on a
 * Calls condition. For HTTP requests, the tag a callback receives is the request URL followed by
 * the bean's tag. An unsupported client type must fail synchronously with "type 这个参数错误" and leave
 * the loading layout GONE.
 */
package com.jd.mrd.network_common.Management;

import static com.jd.mrd.jdconvenience.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.SocketRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

/**
 * Images, file upload and download, and the socket request, through BaseManagment.
 */
public class TransferTest extends NetworkTestBase {

    @Test
    public void imagesThroughXutilsAndVolley() throws Exception {
        // A 3x2 picture: the width of 3 and height of 2 are what both client types must give back
        // below.
        BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        route("/img", 200, png.toByteArray(), null);
        // An empty body is sent with length -1 (see route), so the 404 carries no body.
        route("/missing", 404, "", null);
        // Both client types run the same checks, and the type number is also put into each tag so
        // the two rounds stay apart.
        for (int type : new int[]{NetworkConstant.XUTILS_TYPE, NetworkConstant.VOLLEY_TYPE}) {
            Calls calls = new Calls();
            BaseManagment.perBitmapRequest(fill(new ImageRequestBean<Bitmap>(), "/img", "bitmap" + type, type, calls), activity);
            waitFor(calls::ended);
            // Checks the second recorded event, for example "success " + base + "/imgbitmap" +
            // type; the assertion message carries the whole list.
            assertEquals(type + " " + calls.events, "success " + base + "/imgbitmap" + type, calls.events.get(1));
            assertEquals(3, ((Bitmap) calls.result).getWidth());

            ImageView view = new ImageView(activity);
            // The callback is null: loadImage has to put the picture into the view by itself.
            ImageRequestBean<Bitmap> shown = fill(new ImageRequestBean<Bitmap>(), "/img", "view" + type, type, null);
            shown.setImageView(view);
            BaseManagment.loadImage(shown, activity);
            // Polls because the picture reaches the view only after a worker fetch and a post to
            // the main looper.
            waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
            assertEquals(2, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
            assertEquals(View.GONE, loadingVisibility());
        }
        Calls badType = new Calls();
        // With unknown type 7 the failure is reported before waitFor could run, and its tag is the
        // URL alone, without the bean's tag "b".
        BaseManagment.loadImage(fill(new ImageRequestBean<Bitmap>(), "/img", "b", 7, badType), activity);
        assertEquals("[failure type 这个参数错误|" + base + "/img]", badType.events.toString());
        assertEquals(View.GONE, loadingVisibility());
        Calls missing = new Calls();
        BaseManagment.perBitmapRequest(fill(new ImageRequestBean<Bitmap>(), "/missing", "m", NetworkConstant.XUTILS_TYPE, missing), activity);
        waitFor(missing::ended);
        // A 404 reaches the caller as the message "failed", not as the status.
        assertEquals("failure failed|" + base + "/missingm", missing.events.get(1));
    }

    @Test
    public void uploadSendsFileWithProgress() throws Exception {
        route("/up", 200, "{\"code\":0}", null);
        File file = File.createTempFile("photo", ".jpg");
        // Non-ASCII text of 12 UTF-8 bytes checks that the file goes out unchanged inside the
        // multipart body.
        Files.write(file.toPath(), "照片内容".getBytes("UTF-8"));
        Calls calls = new Calls();
        UploadAndDownloadFile<String> bean = new UploadAndDownloadFile<String>();
        bean.setUrl(base + "/up");
        bean.setTag("up");
        bean.setType(NetworkConstant.XUTILS_TYPE);
        HashMap<String, String> body = new HashMap<>();
        body.put("pin", "p1");
        bean.setBodyMap(body);
        // For an upload, this field holds the local path of the file to send.
        bean.setUploadAndDownloadUrl(file.getPath());
        bean.setUploadAndDownloadCallBack(calls);

        BaseManagment.uploadFile(bean, activity);
        waitFor(calls::ended);

        assertEquals("success " + base + "/upup", calls.events.get(1));
        String request = seen.get(0);
        // The body map arrives as the query string (pin=p1), and the file arrives as a multipart
        // part named file that carries the file's own name.
        assertTrue(request, request.startsWith("POST pin=p1 ") && request.contains("name=\"file\"; filename=\""
                + file.getName() + "\"") && request.contains("照片内容"));
        // Upload progress counts the whole multipart body, boundaries and part headers included,
        // so it exceeds the file's 12 bytes.
        assertTrue(calls.uploaded > file.length());

        Calls volley = new Calls();
        // The same bean with VOLLEY_TYPE must fail at once as an unsupported type, and the cancel
        // that follows must add no cancel event.
        bean.setType(NetworkConstant.VOLLEY_TYPE);
        bean.setUploadAndDownloadCallBack(volley);
        BaseManagment.uploadFile(bean, activity);
        BaseManagment.cancelUpLoadOrDownLoadFile(bean);
        assertEquals("[failure type 这个参数错误|" + base + "/up]", volley.events.toString());
        assertEquals(View.GONE, loadingVisibility());
    }

    /** Serves content, from the asked offset on when the request has a Range; waits on hold after the first 16 KB. */
    private void serveFile(final byte[] content, final CountDownLatch hold) {
        server.createContext("/file", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                synchronized (seen) {
                    seen.add("Range " + range);
                }
                // Keeps only the digits of the Range header, so "bytes=16384-" gives from = 16384;
                // a request without Range starts at 0.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // The length is what remains from the offset, and 206 answers a ranged request;
                // for example, 100000 bytes from 16384 gives 83616.
                ex.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
                OutputStream out = ex.getResponseBody();
                // Always writes exactly 16384 bytes first, so the content left after the offset
                // must be at least that long.
                out.write(content, from, 16384);
                out.flush();
                try {
                    // A released latch stays open, so the resumed request later streams straight
                    // through.
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                out.write(content, from + 16384, content.length - from - 16384);
                ex.close();
            }
        });
    }

    private UploadAndDownloadFile<File> download(File target, String tag, Calls calls) {
        UploadAndDownloadFile<File> bean = new UploadAndDownloadFile<File>();
        bean.setUrl(base + "/file");
        bean.setTag(tag);
        bean.setType(NetworkConstant.XUTILS_TYPE);
        // With no dialog and resume on, a second download continues from whatever part of target
        // the first left behind.
        bean.setShowDialog(false);
        bean.setResume(true);
        bean.setUploadAndDownloadUrl(target.getPath());
        bean.setUploadAndDownloadCallBack(calls);
        return bean;
    }

    @Test
    public void downloadResumesAfterCancel() throws Exception {
        // A fixed seed gives 100000 bytes, well over the 16 KB sent before the hold.
        byte[] content = new byte[100000];
        new Random(1).nextBytes(content);
        CountDownLatch hold = new CountDownLatch(1);
        serveFile(content, hold);
        File target = new File(File.createTempFile("update", ".apk").getPath());
        // Only a free name is wanted; deleting the file means the first download finds no part to
        // resume and sends no Range.
        target.delete();

        final Calls first = new Calls();
        UploadAndDownloadFile<File> bean = download(target, "apk", first);
        BaseManagment.downloadFile(bean, activity);
        // Waits until the first 16 KB has reached the callback while the server is parked on hold.
        waitFor(() -> first.loaded >= 16384);
        BaseManagment.cancelUpLoadOrDownLoadFile(bean);
        // The cancel is reported at once, so the events are exactly start and cancel.
        assertEquals("[start " + base + "/fileapk, cancel " + base + "/fileapk]", first.events.toString());
        // Releasing hold lets the server send the rest; the sleep and the looper idle that follow
        // give any late delivery from the cancelled request time to show up.
        hold.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, first.events.size());
        // kept is what was written before the cancel, at least 16384 bytes, and it becomes the
        // Range offset of the next request.
        long kept = target.length();
        assertTrue(kept >= 16384);

        Calls second = new Calls();
        BaseManagment.downloadFile(download(target, "apk", second), activity);
        waitFor(second::ended);
        assertEquals("success " + base + "/fileapk", second.events.get(1));
        assertEquals(target, second.result);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // Exactly two requests: the first without Range and the second starting from kept.
        assertEquals(Arrays.asList("Range null", "Range bytes=" + kept + "-"), seen);
        // Progress of the resumed download counts from kept, so its last value is the full 100000
        // rather than the ranged part alone.
        assertEquals(content.length, second.loaded);
    }

    @Test
    public void socketRequestAnswersThenFailsWithoutStaleReply() throws Exception {
        // A free loopback port with backlog 1, where the peer accepts a single connection; once
        // the listener is closed, the second request finds nothing listening.
        final ServerSocket listener = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final int listening = listener.getLocalPort();
        Thread peer = new Thread(new Runnable() {
            public void run() {
                try (Socket socket = listener.accept()) {
                    // Reads one line and answers {"got": line}, so the reply contains what the
                    // client sent.
                    String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
                    new PrintWriter(socket.getOutputStream(), true).println("{\"got\":" + line + "}");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        peer.setDaemon(true);
        peer.start();
        HashMap<String, String> body = new HashMap<>();
        body.put("socketOptType", "1");
        Calls answered = new Calls();
        // The anonymous subclass assigns the host and port fields directly in an initializer
        // block.
        SocketRequestBean<String> bean = new SocketRequestBean<String>() {
            {
                host = "127.0.0.1";
                port = listening;
            }
        };
        bean.setTag("register");
        bean.setBodyMap(body);
        bean.setCallBack(answered);
        BaseManagment.perSocketRequest(bean, activity);
        waitFor(answered::ended);
        // Joining ensures the one accepted connection has finished before the listener is closed.
        peer.join(10000);
        listener.close();
        assertEquals("success register", answered.events.get(1));
        // The echoed line must hold the body map as JSON, with socketOptType set to "1".
        assertTrue((String) answered.result, ((String) answered.result).contains("\"socketOptType\":\"1\""));

        Calls refused = new Calls();
        bean.setTag("again");
        bean.setCallBack(refused);
        // A second send, this time with the application context, must fail with a message starting
        // "Error:" and the bare tag "again", and nothing from the first reply may reach it.
        BaseManagment.perSocketRequest(bean, activity.getApplicationContext());
        waitFor(refused::ended);
        assertTrue(refused.events.get(1), refused.events.get(1).startsWith("failure Error:")
                && refused.events.get(1).endsWith("|again"));
    }
}
