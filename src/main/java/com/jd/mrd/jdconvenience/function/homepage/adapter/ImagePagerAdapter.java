/*
 * Supplies banner pages for a view pager, one image per picture record. Each image is loaded by
 * URL into a centre-cropped ImageView, with a default drawable shown while loading and on error.
 * Tapping a page records an analytics event and opens the web page screen on the record's source
 * address, with a fixed suffix appended. When infiniteLoop is set, the pager is told there are
 * Integer.MAX_VALUE pages, and each position is folded back onto the real list with a modulo.
 */
package com.jd.mrd.jdconvenience.function.homepage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jd.mrd.common.image.CacheImageLoader;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.selfD.domain.bm.BmNoticePictureInfo;
import com.tencent.stat.StatService;

import java.util.List;

/**
 * 图片轮播器适配
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {
    /**
     * 上下文
     */
    Context context;
    /**
     * 图片集合
     */
    List<BmNoticePictureInfo> pictures;
    /**
     * 图片加载器
     */
    CacheImageLoader imageLoader;
    /**
     * 图片数量
     */
    private int realCount;
    /**
     * 是否循环
     */
    public boolean infiniteLoop;

    /**
     * 图片轮播适配构造方法
     *
     * @param context  上下文
     * @param pictures 图片集合
     */
    public ImagePagerAdapter(Context context, List<BmNoticePictureInfo> pictures) {
        this.context = context;
        this.pictures = pictures;
        // This count is taken once, so later changes to the list's size are not reflected in
        // getRealPosition.
        this.realCount = pictures.size();
        this.infiniteLoop = false;
        imageLoader = CacheImageLoader.getInstance(JDConvenienceApp.getInstance());
    }

    @Override
    public int getCount() {
        // Infinite loop
        return infiniteLoop ? Integer.MAX_VALUE : pictures.size();
    }

    /**
     * get real position
     *
     * @param position position
     * @return int
     */
    final int getRealPosition(int position) {
        // With looping and 3 pictures, position 7 maps to 7 % 3 = 1, which is the second picture.
        return infiniteLoop ? position % realCount : position;
    }

    @Override
    public final View getView(final int position, View view) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view = holder.imageView;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        imageLoader.get(pictures.get(getRealPosition(position)).getPictureUrl(), CacheImageLoader.getImageListener(holder.imageView,
                R.drawable.head_image, R.drawable.head_image));
        // A new listener replaces the old one on every bind, so a recycled view always opens the
        // page for its current position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.trackCustomKVEvent(context, "Home_advertising_Click", null);
                Intent infoIntent = new Intent(context, HomePageWebView.class);
                String url = pictures.get(getRealPosition(position)).getSourceUrl() + "app.android.JDConvenience";
                infoIntent.putExtra("url", url);
                context.startActivity(infoIntent);
            }
        });
        return view;
    }

    private static class ViewHolder {
        /**
         * 图片视图
         */
        ImageView imageView;
    }
}
