package com.jd.mrd.network_common.Management;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.jd.mrd.network_common.Interface.IHttpManagment;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.volley.DefaultImageRequest;
import com.jd.mrd.network_common.volley.DefaultJsonRequest;
import com.jd.mrd.network_common.volley.DefaultRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * One instance is created for each call. httpBean holds the last request it sent and is used to
 * route that request's callbacks.
 */
public class VolleyManagement<T> implements IHttpManagment<T>, Response.ErrorListener, Response.Listener {

    private Context context;
    private static RequestQueue requestQueue;
    private HttpRequestBean<T> httpBean;

    public VolleyManagement(Context context) {

        this.context = context;
        // One queue serves every instance, so cancelRequest reaches requests sent before.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Tag passed back is url+tag, so the caller sees the same tag on success and on failure.
        httpBean.getCallBack().onFailureCallBack(error.toString(),httpBean.getUrl()+httpBean.getTag());
    }
    public void spliceUrl(HttpRequestBean<T> requestBean) {

        String url = requestBean.getUrl();
        // Adds "?" only if missing. For example "a?x=1" with body {b:2} becomes "a?x=1b=2",
        // because no "&" is placed before the appended pairs.
        if(!requestBean.getUrl().contains("?"))
        {
            url+="?";
        }
        if (requestBean.getBodyMap() != null) {
            for (Map.Entry<String, String> entry : requestBean.getBodyMap().entrySet()
                    ) {
                // Keys and values are appended without URL encoding.
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
        }
        // Drops the trailing "&". For example "u?k=v&" becomes "u?k=v".
        requestBean.setUrl(url.endsWith("&")?url.substring(0,url.length()-1):url);
    }

    public static int getMethod(NetworkConstant.HttpMethod method) {
        // GET maps to 0 and POST to 1. Any other method also falls back to 1.
        int thisM=1;
        switch(method) {
            case GET:
                thisM = 0;
                break;
            case POST:
                thisM = 1;
                break;
            default:
                break;
        }
        return thisM;
    }

    @Override
    public void httpPerformRequest(HttpRequestBean<T> bean) {
        // For GET, the body map is moved into the query string. This changes the bean's URL
        // permanently, so reusing the bean would append the parameters again.
        if(bean.getMethod()== NetworkConstant.HttpMethod.GET)
        {
            spliceUrl(bean);
        }
        httpBean=bean;
        DefaultRequest deFaultRequest = new DefaultRequest(bean, this,this);
        requestQueue.add(deFaultRequest);

    }

    @Override
    public void onResponse(Object response) {
        httpBean.getCallBack().onSuccessCallBack(response,httpBean.getUrl()+httpBean.getTag());
    }

    @Override
    public void httpUploadFile(UploadAndDownloadFile mUploadFile) {

    }

    @Override
    public void httpDownloadFile(UploadAndDownloadFile mDownloadFile) {

    }

    @Override
    public void httpCancelRequest(HttpRequestBean<T> requestBean) {
        // Cancels by tag, so every queued request sharing that tag is dropped as well.
        requestQueue.cancelAll(requestBean.getTag());
        requestBean.getCallBack().onCancelCallBack(requestBean.getUrl()+requestBean.getTag());
    }

    @Override
    public void httpPerformRequestImageView(ImageRequestBean bean) {

        httpBean=bean;
        ImageLoader.ImageCache imageCache = null;
        //LruCache相当于一个集合,存储和获取对象的速度很快
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
        imageCache = new ImageLoader.ImageCache() {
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
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                bean.getImageView(), bean.getDefaultImageID(), bean.getErrorImageID());

        // This path never reports to the bean's callback, so the request set and dialog are never
        // cleared for it.
        imageLoader.get(bean.getUrl(), imageListener);
    }

    @Override
    public void httpPerformRequestBitmap(ImageRequestBean bean) {
        httpBean=bean;
        DefaultImageRequest imageRequest = new DefaultImageRequest(bean, this,this);
        requestQueue.add(imageRequest);
    }

    @Override
    public void httpPerformRequestJson(HttpRequestBean<T> bean) {
        if(bean.getMethod()== NetworkConstant.HttpMethod.GET)
        {
            spliceUrl(bean);
        }
        httpBean=bean;
        DefaultJsonRequest defaultJsonRequest = new DefaultJsonRequest<>(bean, this,this);
        requestQueue.add(defaultJsonRequest);
    }
}
