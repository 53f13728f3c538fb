/*
 * Builds a Volley image request from an image bean and reports its start to the bean's callback.
 */
package com.jd.mrd.network_common.volley;

import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.jd.mrd.network_common.bean.ImageRequestBean;

/**
 * Volley图片请求：bean的地址和图片质量，原尺寸解码，标记为bean的tag
 */
public class DefaultImageRequest extends ImageRequest {

    public DefaultImageRequest(ImageRequestBean bean, Response.Listener listener, Response.ErrorListener errorListener) {
        // A maximum width and height of 0 decode the image at full size, so the scale type changes
        // nothing here.
        super(bean.getUrl(), listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE, bean.getDecodeConfig(), errorListener);
        setTag(bean.getTag());
        // The callback tag is the url with the bean's tag appended, as IHttpCallBack expects.
        bean.getCallBack().onStartCallBack(bean.getUrl() + bean.getTag());
    }
}
