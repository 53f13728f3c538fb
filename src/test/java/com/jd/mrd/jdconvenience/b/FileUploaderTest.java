/*
 * Tests FileUploader.upload against a local HTTP server at /uploadImage. The server records the
 * tgt header, the content type and the raw body, then answers with the status and body held in
 * status and reply. The ProgressListener stores the start size, each progress value, the URL on
 * success and a failure flag. Tests assert these right after upload returns without waiting, so
 * all callbacks must have fired by then.
 */
package com.jd.mrd.jdconvenience.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.httpclient.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FileUploaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Set by each test before uploading; the server handler reads them on every request.
     */
    private String reply;
    private int status;
    private String receivedHeader;
    private String receivedType;
    private byte[] receivedBody;

    private final List<Long> progress = new ArrayList<>();
    /**
     * -1 means onStart was never called.
     */
    private long startSize = -1;
    private String uploadedUrl;
    private boolean failed;

    private final ProgressRequestEntity.ProgressListener listener = new ProgressRequestEntity.ProgressListener() {
        @Override
        public void onStart(long fileSize) {
            startSize = fileSize;
        }

        @Override
        public void onProgress(long bytesWritten) {
            progress.add(bytesWritten);
        }

        @Override
        public void onSuccess(String url) {
            uploadedUrl = url;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uploadImage", exchange -> {
            receivedHeader = exchange.getRequestHeaders().getFirst("tgt");
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = exchange.getRequestBody().readAllBytes();
            // The reply is encoded first, so its exact length can be sent in the headers.
            byte[] answer = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/uploadImage";
    }

    @Test
    public void uploadSendsTheFileAsMultipartWithTheHeaderAndReportsProgressAndTheUrl() throws Exception {
        File picture = folder.newFile("store.jpg");
        // Cycles through every byte value 0 to 255. ISO-8859-1 maps each byte to one char, so the
        // substring check below compares the raw bytes exactly.
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(picture.toPath(), content);
        status = 200;
        reply = "{\"code\":0,\"data\":\"http://img.local/store.jpg\"}";

        FileUploader.upload(url(), new Header("tgt", "a2-token"), listener, picture);

        assertEquals("http://img.local/store.jpg", uploadedUrl);
        // onStart receives the file's size, 20000, not the size of the whole multipart body.
        assertEquals(content.length, startSize);
        assertEquals("a2-token", receivedHeader);
        assertTrue(receivedType, receivedType.startsWith("multipart/form-data; boundary="));
        String body = new String(receivedBody, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains("name=\"file\"; filename=\"store.jpg\""));
        assertTrue(body.contains(new String(content, StandardCharsets.ISO_8859_1)));
        // progress only grows and ends at the whole body
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // The last progress value is the whole body, boundaries and part headers included, so it
        // is larger than the file.
        assertEquals(receivedBody.length, (long) progress.get(progress.size() - 1));
    }

    @Test
    public void anErrorStatusOrCodeIsAFailure() throws Exception {
        File picture = folder.newFile("id.jpg");
        // Status 500 counts as a failure even though the body says code 0.
        status = 500;
        reply = "{\"code\":0,\"data\":\"http://img.local/id.jpg\"}";
        FileUploader.upload(url(), new Header("tgt", ""), listener, picture);
        assertTrue(failed);

        failed = false;
        status = 200;
        // Status 200 with a non-zero code is a failure too. uploadedUrl stays null because JUnit
        // builds a new instance for each test.
        reply = "{\"code\":1,\"msg\":\"too large\"}";
        FileUploader.upload(url(), new Header("tgt", ""), listener, picture);
        assertTrue(failed);
        assertNull(uploadedUrl);
    }
}
