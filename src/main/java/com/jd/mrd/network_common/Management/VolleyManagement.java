/*
 * Implements the request backend on Volley. Every instance adds its requests to one static
 * RequestQueue and acts as the listener for them. Each send stores its bean in httpBean, and the
 * listener methods read it to route the response or error to that bean's callback, tagged with the
 * URL plus the tag. One instance should therefore carry one request at a time; BaseManagment
 * builds a new one for each call. File uploads and downloads fail at once.
 */
package com.jd.mrd.network_common.Management;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.jd.mrd.network_common.Interface.IHttpManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.volley.DefaultImageRequest;
import com.jd.mrd.network_common.volley.DefaultJsonRequest;
import com.jd.mrd.network_common.volley.DefaultRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class VolleyManagement<T> implements IHttpManagment<T>, Response.ErrorListener, Response.Listener {

    private Context context;
    private static RequestQueue requestQueue;
    /**
     * The bean sent last; onResponse and onErrorResponse report to its callback.
     */
    private HttpRequestBean<T> httpBean;

    public VolleyManagement(Context context) {

        this.context = context;
        // One queue serves every instance, so cancelRequest reaches requests sent before.
        if (requestQueue == null) {
            // The application context is used so that the shared queue does not hold on to an
            // Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message passed on is the error's toString.
        httpBean.getCallBack().onFailureCallBack(error.toString(),httpBean.getUrl()+httpBean.getTag());
    }
    public void spliceUrl(HttpRequestBean<T> requestBean) {

        String url = requestBean.getUrl();
        // Adds "?" if missing, else "&" after a query. For example "a?x=1" with body {b:2}
        // becomes "a?x=1&b=2".
        if(!requestBean.getUrl().contains("?"))
        {
            url+="?";
        }else if(!url.endsWith("?")&&!url.endsWith("&"))
        {
            url+="&";
        }
        if (requestBean.getBodyMap() != null) {
            for (Map.Entry<String, String> entry : requestBean.getBodyMap().entrySet()
                    ) {
                // Keys and values are URL-encoded as UTF-8.
                url += Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()) + "&";
            }
        }
        // A trailing & is trimmed: "a?x=1" with no body becomes "a?x=1&" and then "a?x=1", while
        // "a" with no body stays "a?". The bean's URL is overwritten, so the next send of this
        // bean starts from the spliced URL.
        requestBean.setUrl(url.endsWith("&")?url.substring(0,url.length()-1):url);
    }

    public static int getMethod(NetworkConstant.HttpMethod method) {
        // GET maps to Volley's GET and POST to its POST. Any other method also falls back to POST.
        int volleyMethod=Request.Method.POST;
        switch(method) {
            case GET:
                volleyMethod = Request.Method.GET;
                break;
            case POST:
                volleyMethod = Request.Method.POST;
                break;
            default:
                break;
        }
        return volleyMethod;
    }

    @Override
    public void httpPerformRequest(HttpRequestBean<T> bean) {
        // Only GET moves the body into the query string; other methods keep the URL as it is.
        if(bean.getMethod()== NetworkConstant.HttpMethod.GET)
        {
            spliceUrl(bean);
        }
        httpBean=bean;
        DefaultRequest defaultRequest = new DefaultRequest(bean, this,this);
        requestQueue.add(defaultRequest);

    }

    @Override
    public void onResponse(Object response) {
        httpBean.getCallBack().onSuccessCallBack(response,httpBean.getUrl()+httpBean.getTag());
    }

    @Override
    public void httpUploadFile(UploadAndDownloadFile mUploadFile) {
        // Volley carries no files: the transfer fails at once, as an unknown type does.
        mUploadFile.getCallBack().onFailureCallBack("type 这个参数错误",mUploadFile.getUrl());
    }

    @Override
    public void httpDownloadFile(UploadAndDownloadFile mDownloadFile) {
        mDownloadFile.getCallBack().onFailureCallBack("type 这个参数错误",mDownloadFile.getUrl());
    }

    @Override
    public void httpCancelRequest(HttpRequestBean<T> requestBean) {
        // Cancels every queued request whose Volley tag equals the bean's tag, then reports the
        // cancel, which the wrapper uses to free the bean from the pending set.
        requestQueue.cancelAll(requestBean.getTag());
        requestBean.getCallBack().onCancelCallBack(requestBean.getUrl()+requestBean.getTag());
    }

    @Override
    public void httpPerformRequestImageView(ImageRequestBean bean) {

        httpBean=bean;
        //LruCache相当于一个集合,存储和获取对象的速度很快
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap value) {
                cache.put(key, value);
            }
        };
        ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
        // Volley's stock listener shows the default image while loading and the error image on
        // failure.
        final ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                bean.getImageView(), bean.getDefaultImageID(), bean.getErrorImageID());

        // The picture or the error also reaches the bean's callback, so the dialog is cleared.
        imageLoader.get(bean.getUrl(), new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                imageListener.onResponse(response, isImmediate);
                // An immediate call with no cached bitmap carries null; only a real bitmap goes on
                // to the callback.
                if (response.getBitmap() != null) {
                    VolleyManagement.this.onResponse(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                imageListener.onErrorResponse(error);
                VolleyManagement.this.onErrorResponse(error);
            }
        });
    }

    @Override
    public void httpPerformRequestBitmap(ImageRequestBean bean) {
        httpBean=bean;
        // The bitmap request delivers through this instance's onResponse and onErrorResponse.
        DefaultImageRequest imageRequest = new DefaultImageRequest(bean, this,this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void httpPerformRequestJson(HttpRequestBean<T> bean) {
        // As in httpPerformRequest, a GET carries the body map in the query string.
        if(bean.getMethod()== NetworkConstant.HttpMethod.GET)
        {
            spliceUrl(bean);
        }
        httpBean=bean;
        DefaultJsonRequest defaultJsonRequest = new DefaultJsonRequest<>(bean, this,this);
        requestQueue.add(defaultJsonRequest);
    }
}
