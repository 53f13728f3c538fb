/*
 * Gathers headers, URL-encoded query parameters and either file parts or a body entity; withQuery,
 * contentType and body turn them into the request, any file part outranking the entity, each file
 * read whole into one multipart/form-data body behind a per-instance boundary.
 */
package com.jd.mrd.network_common.xutils.http;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement (stubs/) for xUtils' RequestParams: headers, query-string parameters, file parts
 * (sent as multipart/form-data) or a whole body entity.
 */
public class RequestParams {
    final List<String[]> headers = new ArrayList<>();
    private final StringBuilder query = new StringBuilder();
    private final List<String> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private HttpEntity bodyEntity;
    private final String boundary = "----jdc" + System.nanoTime();

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        try {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addBodyParameter(String name, File file) {
        fileNames.add(name);
        files.add(file);
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** url with the query-string parameters appended. */
    public String withQuery(String url) {
        return query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Content type of the body, null when there is none. */
    String contentType() {
        if (!files.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary;
        }
        return bodyEntity != null && bodyEntity.getContentType() != null ? bodyEntity.getContentType().getValue() : null;
    }

    /** The body's bytes: the file parts, else the entity, else none. */
    byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!files.isEmpty()) {
            for (int i = 0; i < files.size(); i++) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileNames.get(i)
                        + "\"; filename=\"" + files.get(i).getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                out.write(Files.readAllBytes(files.get(i).toPath()));
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else if (bodyEntity != null) {
            bodyEntity.writeTo(out);
        }
        return out.toByteArray();
    }
}
