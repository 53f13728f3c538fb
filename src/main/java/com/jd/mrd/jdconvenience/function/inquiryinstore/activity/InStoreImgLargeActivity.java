/*
 * Full-screen viewer for one image, taken from either a local file path or a URL in the launching
 * Intent. A non-null local path takes precedence. If that file exists, it is decoded with a sample
 * size from ImageCompressor, and the bitmap is kept so onDestroy can recycle it. Otherwise a URL
 * is loaded through the shared CacheImageLoader, with icon_img shown while loading and on error.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jd.mrd.common.image.CacheImageLoader;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ImageCompressor;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * 查看大图界面
 */
public class InStoreImgLargeActivity extends BaseActivity {

    //日志
    private String logTag = getClass().getSimpleName();

    //图片展示界面
    private ImageView imageView;

    //加载本地图片
    String imagePath;

    //加载网络图片路径
    String imageUrl;

    private  Bitmap bitmap;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN );
        setContentView(R.layout.instore_show_img_large);


        Intent intent = getIntent();

        imagePath = intent.getStringExtra("imagePath");

        imageUrl = intent.getStringExtra("imageUrl");

        JDLog.i(logTag, "imagePath-=====" + imagePath);
        JDLog.i(logTag, "imageUrl-=====" + imageUrl);

        initTitleBack();
        setTitleText("查看图片");

        imageView = (ImageView) findViewById(R.id.instore_large_img);


        // A non-null path to a missing file shows nothing, because the URL branch is not tried.
        if(imagePath != null) {
            if(new File(imagePath).exists()){
                // 先只读取尺寸，计算采样率后再解码
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills the image's width and height into options without
                // allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The sample size is computed from the options filled by the bounds pass, then the
                // real decode uses it.
                options.inSampleSize = ImageCompressor.calculateInSampleSize(options);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(imagePath, options);
                imageView.setImageBitmap(bitmap);
            }
        }else if(imageUrl != null) {
            // The loader manages the bitmap for a URL and it is not stored in bitmap, so onDestroy
            // recycles only a locally decoded image.
            CacheImageLoader.getInstance(getApplication())
                    .get(
                            imageUrl,
                            ImageLoader.getImageListener(imageView, R.drawable.icon_img, R.drawable.icon_img),
                            600,
                            800);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap stays null when no local file was decoded.
        if(bitmap != null){
            bitmap.recycle();
        }
    }
}
