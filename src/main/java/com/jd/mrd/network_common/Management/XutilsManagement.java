/*
 * Adapts the library's request beans onto the bundled xUtils HTTP and bitmap utilities. Each
 * request method maps the bean's method through preProcessing and copies its headers into
 * RequestParams. Body entries go in as query-string parameters, except on the JSON path, which
 * sends them as one JSON string entity. The bean's interceptor is installed on the shared
 * HttpUtils before sending. XutilsCallBack, or CustomBitmapLoadCallBack for images, forwards each
 * event to the bean's callback, keyed by url plus tag. Downloads and uploads store their
 * HttpHandler in one field, so cancelFile reaches only the most recent transfer.
 */
package com.jd.mrd.network_common.Management;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.jd.mrd.network_common.Interface.IHttpManagment;
import com.jd.mrd.network_common.Interface.IHttpUploadAndDownloadCallBack;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.ImageRequestBean;
import com.jd.mrd.network_common.bean.UploadAndDownloadFile;
import com.jd.mrd.network_common.xutils.BitmapUtils;
import com.jd.mrd.network_common.xutils.HttpUtils;
import com.jd.mrd.network_common.xutils.bitmap.BitmapCommonUtils;
import com.jd.mrd.network_common.xutils.bitmap.BitmapDisplayConfig;
import com.jd.mrd.network_common.xutils.bitmap.callback.BitmapLoadFrom;
import com.jd.mrd.network_common.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.jd.mrd.network_common.xutils.exception.HttpException;
import com.jd.mrd.network_common.xutils.http.HttpHandler;
import com.jd.mrd.network_common.xutils.http.RequestParams;
import com.jd.mrd.network_common.xutils.http.ResponseInfo;
import com.jd.mrd.network_common.xutils.http.callback.RequestCallBack;
import com.jd.mrd.network_common.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class XutilsManagement<T> implements IHttpManagment<T> {
    //xutils请求网络
    private HttpUtils httpUtil;
    /**
     * Holds the handle of the latest download or upload; each new transfer overwrites it, and
     * plain or JSON requests never set it.
     */
    private HttpHandler<File> handler;
    
    
    //请求网络时获取context
    private Context context;
    //请求网络图片时需要的bitmap网络库
    private BitmapUtils bitmapUtil;
    
    /**
     * @param context 请求网络时获取context
     */
    public XutilsManagement(Context context) {
        // One HttpUtils serves every request of this manager, so an interceptor set by one request
        // stays installed for later calls, because nothing clears it.
        httpUtil = new HttpUtils();
        this.context = context;
    }

    /**
     * 将请求bean中的请求方式转换为xutils的请求方式，默认POST
     */
    private HttpRequest.HttpMethod preProcessing(HttpRequestBean bean) {
        // A null method and any enum value other than POST or GET both end up as POST.
        HttpRequest.HttpMethod method;
        //获取请求类型
        if(bean.getMethod() == null){
            method = HttpRequest.HttpMethod.POST;
        }else{
            //xtuils的类型和本身定义的类型的映射
            switch(bean.getMethod()){
            case POST:
                method = HttpRequest.HttpMethod.POST;
                break;
            case GET:
                method = HttpRequest.HttpMethod.GET;
                break;
            default:
                method = HttpRequest.HttpMethod.POST;
                break;
            }
        }
        return method;
    }

    /**
     * Does nothing before the first download or upload, and afterwards cancels only the transfer
     * stored last.
     */
    public void cancelFile() {
        if(handler != null){
            handler.cancel();
        }
    }

    @Override
    public void httpCancelRequest(HttpRequestBean<T> bean) {
        
    }

    @Override
    public void httpDownloadFile(UploadAndDownloadFile<File> file) {
        //获取本地下载地址
        if(TextUtils.isEmpty(file.getUploadAndDownloadUrl())){
            throw new IllegalArgumentException("下载路径不许为空");
        }
        // getUrl is the remote source and getUploadAndDownloadUrl the local file written to;
        // isResume is passed through unchanged.
        handler = httpUtil.download(file.getUrl(), file.getUploadAndDownloadUrl(), file.isResume(), false,new XutilsCallBack(file));
    }

    @Override
    public void httpPerformRequest(HttpRequestBean<T> bean) {
        HttpRequest.HttpMethod method = preProcessing(bean);
        RequestParams param = new RequestParams();
        if(bean.getHeaderMap() != null){
            for (Map.Entry<String, String> entry : bean.getHeaderMap().entrySet()) {
                param.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if(bean.getBodyMap() != null){
            for (Map.Entry<String, String> entry : bean.getBodyMap().entrySet()) {
                // Body entries are appended to the URL even when the method is POST; for example
                // bodyMap {a=1} adds a=1 to the query string.
                param.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        //设置拦截器
        if(bean.getHttpInterceptor() != null){
            httpUtil.setInterceptor(bean.getHttpInterceptor());
        }
        // The returned handler is not kept, so cancelFile cannot stop this request.
        httpUtil.send(method, bean.getUrl(), param, new XutilsCallBack(bean));
    }

    /**
     * A fresh ImageView is created only so the bitmap loader has a target; the caller receives the
     * Bitmap through the bean's onSuccessCallBack.
     */
    @Override
    public void httpPerformRequestBitmap(ImageRequestBean bean) {
        //默认图片 
        bean.setImageView(new ImageView(context));
        //获取bitmap的数据
        httpPerformRequestImageView(bean);
    }

    /**
     * bitmap转化为imageView
     */
    @Override
    public void httpPerformRequestImageView(ImageRequestBean bean) {
        // A new BitmapUtils is built and configured on every call, with decoded images capped at
        // the screen size from BitmapCommonUtils.
        bitmapUtil = new BitmapUtils(context);
        //加载中的默认图片
        bitmapUtil.configDefaultLoadingImage(bean.getDefaultImageID());
        //加载失败的默认图片
        bitmapUtil.configDefaultLoadFailedImage(bean.getErrorImageID());
        //图片的质量
        bitmapUtil.configDefaultBitmapConfig(bean.getDecodeConfig());
        //图片的最大尺寸
        bitmapUtil.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
        //通过网络请求图片
        bitmapUtil.display(bean.getImageView(), bean.getUrl(), new CustomBitmapLoadCallBack(bean));
    }

    @Override
    public void httpPerformRequestJson(HttpRequestBean<T> bean) {
        HttpRequest.HttpMethod method = preProcessing(bean);
        RequestParams param = new RequestParams();
        if(bean.getHeaderMap() != null){
            for (Map.Entry<String, String> entry : bean.getHeaderMap().entrySet()) {
                param.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if(bean.getBodyMap() != null){
            // The map becomes one JSON object; for example bodyMap {a=1} is sent as {"a":"1"},
            // encoded with the bean's charset, which is utf-8 unless set.
            JSONObject jsonObject = new JSONObject(bean.getBodyMap());
            // If the charset is unsupported, this returns null and setBodyEntity receives null.
            HttpEntity jsonEntity =  paramsToJsonEntity(jsonObject.toString(), bean.getCharset());
            param.setBodyEntity(jsonEntity);
        }
        if(bean.getHttpInterceptor() != null){
            httpUtil.setInterceptor(bean.getHttpInterceptor());
        }
        httpUtil.send(method, bean.getUrl(), param, new XutilsCallBack(bean));
    }

    /**
     * @param jsStr
     * @param charset
     * @return 编码不支持时返回null
     */
    private HttpEntity paramsToJsonEntity(String jsStr, String charset) {
        // Returns null when StringEntity rejects the charset; the exception is only printed.
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(jsStr, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return stringEntity;
    }

    @Override
    public void httpUploadFile(UploadAndDownloadFile<String> file) {
        HttpRequest.HttpMethod method = preProcessing(file);
        RequestParams param = new RequestParams();
        if(file.getHeaderMap() != null){
            for (Map.Entry<String, String> entry : file.getHeaderMap().entrySet()) {
                param.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if(file.getBodyMap() != null){
            for (Map.Entry<String, String> entry : file.getBodyMap().entrySet()) {
                param.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        // A non-empty single local path wins; only when it is empty is the batch set used.
        if(TextUtils.isEmpty(file.getUploadAndDownloadUrl())){
            if(file.getBatchUrl() != null && !file.getBatchUrl().isEmpty()){
                Iterator<String> it = file.getBatchUrl().iterator();
                while (it.hasNext()) {
                    String url = it.next();
                    // Every batch file is added under the same part name "file"; for example
                    // batchUrl {a.jpg, b.jpg} yields two "file" parts.
                    param.addBodyParameter("file", new File(url));
                }
            }else{
                // Thrown after the headers and query parameters are built, but before any request
                // is sent.
                throw new IllegalArgumentException("上传路径不许为空");
            }
        }else{
            param.addBodyParameter("file", new File(file.getUploadAndDownloadUrl()));
        }
        if(file.getHttpInterceptor() != null){
            httpUtil.setInterceptor(file.getHttpInterceptor());
        }
        // Stored so that cancelFile can abort this upload.
        handler = httpUtil.send(method, file.getUrl(), param, new XutilsCallBack(file));
    }
    
    /**
     * Forwards each xUtils event to the bean's callback, with the key formed by string
     * concatenation of url and tag; for example url "/api/list" and tag "A" give "/api/listA", and
     * a null tag appends "null". It calls getCallBack without a null check, except in onLoading.
     */
    class XutilsCallBack<T> extends RequestCallBack<T> {

        HttpRequestBean<T> httpBean;

        public XutilsCallBack(HttpRequestBean<T> httpBean) {
            this.httpBean = httpBean;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            httpBean.getCallBack().onCancelCallBack(httpBean.getUrl() + httpBean.getTag());
        }

        @Override
        public void onFailure(HttpException exception, String message) {
            httpBean.getCallBack().onFailureCallBack(message, httpBean.getUrl() + httpBean.getTag());
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            // Progress reaches only callbacks that implement IHttpUploadAndDownloadCallBack; a
            // null callback fails the instanceof test and is skipped.
            if (httpBean.getCallBack() instanceof IHttpUploadAndDownloadCallBack) {
                ((IHttpUploadAndDownloadCallBack) httpBean.getCallBack()).onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            httpBean.getCallBack().onStartCallBack(httpBean.getUrl() + httpBean.getTag());
        }

        @Override
        public void onSuccess(ResponseInfo<T> responseInfo) {
            httpBean.getCallBack().onSuccessCallBack(responseInfo.result, httpBean.getUrl() + httpBean.getTag());
        }
        
    }

    /**
     * The super calls let the default behaviour update the container view before the bean's
     * callback, if set, is notified with the url plus tag key.
     */
    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        private ImageRequestBean imageBean;

        public CustomBitmapLoadCallBack(ImageRequestBean imageBean) {
            this.imageBean = imageBean;
        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                BitmapDisplayConfig config, BitmapLoadFrom from) {
            super.onLoadCompleted(container, uri, bitmap, config, from);
            if (imageBean.getCallBack() != null) {
                imageBean.getCallBack().onSuccessCallBack(bitmap, imageBean.getUrl() + imageBean.getTag());
            }
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            super.onLoadFailed(container, uri, drawable);
            if (imageBean.getCallBack() != null) {
                // The failure message is always the fixed text "failed", whatever the cause.
                imageBean.getCallBack().onFailureCallBack("failed", imageBean.getUrl() + imageBean.getTag());
            }
        }

        @Override
        public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
            super.onLoadStarted(container, uri, config);
            if (imageBean.getCallBack() != null) {
                imageBean.getCallBack().onStartCallBack(imageBean.getUrl() + imageBean.getTag());
            }
        }

        /**
         * Left empty and without a super call, so image load progress is never reported.
         */
        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config,
                long total, long current) {
        }
        
    }
}
