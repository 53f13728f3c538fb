package com.jd.mrd.jdconvenience.b;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

import java.io.File;
import java.io.IOException;

/**
 * Uploads a picture as the multipart part "file", with the given header. The server answers
 * {"code":0,"data":"<the file's address>"}; any other answer is a failure.
 */
public class FileUploader {

    /** Blocks until the upload ends; call it off the main thread. */
    public static void upload(String url, Header header, ProgressRequestEntity.ProgressListener listener, File file) {
        // Blocking call; listener and header must not be null.
        PostMethod post = new PostMethod(url);
        post.addRequestHeader(header);
        try {
            Part[] parts = {new FilePart("file", file)};
            // onStart gets the file's size in bytes before anything is sent.
            listener.onStart(file.length());
            post.setRequestEntity(new ProgressRequestEntity(new MultipartRequestEntity(parts, post.getParams()), listener));
            // Any status other than 200 counts as failure without reading the body.
            if (new HttpClient().executeMethod(post) == HttpStatus.SC_OK) {
                JSONObject reply = JSON.parseObject(post.getResponseBodyAsString());
                // An unparsable or empty body gives no object and counts as failure.
                if (reply != null && reply.getIntValue("code") == 0 && reply.getString("data") != null) {
                    listener.onSuccess(reply.getString("data"));
                    return;
                }
            }
            listener.onFailure();
        } catch (IOException | JSONException e) {
            listener.onFailure();
        } finally {
            // The connection is released on every path, also after a successful return.
            post.releaseConnection();
        }
    }
}
