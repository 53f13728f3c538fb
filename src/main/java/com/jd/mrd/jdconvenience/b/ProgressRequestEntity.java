package com.jd.mrd.jdconvenience.b;

import org.apache.commons.httpclient.methods.RequestEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body that tells its listener how many bytes have been written so far.
 */
public class ProgressRequestEntity implements RequestEntity {

    /** Follows one upload: its size, the bytes sent, then the file's address on the server or a failure. */
    public interface ProgressListener {
        void onStart(long fileSize);

        void onProgress(long bytesWritten);

        void onSuccess(String url);

        void onFailure();
    }

    private final RequestEntity entity;
    private final ProgressListener listener;

    public ProgressRequestEntity(RequestEntity entity, ProgressListener listener) {
        this.entity = entity;
        this.listener = listener;
    }

    @Override
    public boolean isRepeatable() {
        return entity.isRepeatable();
    }

    @Override
    public long getContentLength() {
        return entity.getContentLength();
    }

    @Override
    public String getContentType() {
        return entity.getContentType();
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // Wraps the real stream so every byte the inner entity writes is counted. Flush and close
        // pass through FilterOutputStream unchanged.
        entity.writeRequest(new FilterOutputStream(out) {
            // Starts at 0 on each writeRequest call, so a repeated send counts from the start
            // again.
            long written = 0;

            @Override
            public void write(byte[] bytes, int offset, int length) throws IOException {
                // Writes the chunk straight to out. FilterOutputStream's own bulk write would go
                // byte by byte through write(int) and report once per byte.
                out.write(bytes, offset, length);
                written += length;
                // Reports the running total, not the chunk size. Chunks of 4096 and 1000 report
                // 4096, then 5096. It runs on the thread doing the writing.
                listener.onProgress(written);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                written++;
                listener.onProgress(written);
            }
        });
    }
}
