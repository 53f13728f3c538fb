/*
 * A picture slot that shows either a local file or a remote URL, never both, since each setter
 * clears the other field. A tap on an empty slot is passed to the AddPictureHandler. A tap on a
 * filled slot opens InStoreImgLargeActivity with the path and URL as extras. A local file's bitmap
 * is copied into pictureBmp, which the view owns and recycles when it is replaced, cleared or
 * detached, and the path is reloaded on reattach. URL images are drawn by Volley straight into the
 * ImageView and are not held in pictureBmp.
 */
package com.jd.mrd.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jd.mrd.common.image.CacheImageLoader;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InStoreImgLargeActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.view.NativeImageLoader;
import com.android.volley.toolbox.ImageLoader;

public class AddingPictureView extends FrameLayout {
    /**
     * May be null, in which case tapping an empty slot does nothing.
     */
    AddPictureHandler addPictureHandler;
    private ImageView deleteIv;
    /**
     * The view's own ARGB_8888 copy of the last local bitmap; only this copy is ever recycled
     * here, never the bitmap a loader passed in.
     */
    private Bitmap pictureBmp;
    private ImageView pictureIv;
    String picturePath;
    String pictureUrl;

    // Opens the large preview when a picture is set, otherwise asks the handler to add one.
    class ImageClickListener implements OnClickListener {
        ImageClickListener() {
        }

        public void onClick(View v) {
            // The slot counts as empty only when both the path and the URL are null.
            if (AddingPictureView.this.picturePath == null && AddingPictureView.this.pictureUrl == null) {
                if (AddingPictureView.this.addPictureHandler != null) {
                    AddingPictureView.this.addPictureHandler.addPicture(AddingPictureView.this);
                }
                return;
            }
            Intent intent = new Intent();
            // One of these two extras is always null, because setPicturePath and setPictureUrl
            // each null the other field.
            intent.putExtra("imagePath", AddingPictureView.this.picturePath);
            intent.putExtra("imageUrl", AddingPictureView.this.pictureUrl);
            intent.setClass(AddingPictureView.this.getContext(), InStoreImgLargeActivity.class);
            AddingPictureView.this.getContext().startActivity(intent);
        }
    }

    class DeleteClickListener implements OnClickListener {
        DeleteClickListener() {
        }

        public void onClick(View v) {
            // Clearing the path also clears the URL, recycles the owned bitmap and hides the
            // delete icon.
            AddingPictureView.this.setPicturePath(null);
        }
    }

    class ImageLoadCallBack implements NativeImageLoader.NativeImageCallBack {
        ImageLoadCallBack() {
        }

        /**
         * Routes a bitmap delivered through NativeImageLoader's callback into setImageBitmap, so
         * it is copied and owned just like the bitmap returned directly from loadBitmap.
         */
        public void onImageLoader(Bitmap bitmap, String path) {
            AddingPictureView.this.setImageBitmap(bitmap);
        }
    }

    public interface AddPictureHandler {
        void addPicture(AddingPictureView addingPictureView);
    }

    /**
     * A non-null bitmap replaces the owned copy, recycling the old one first. A null bitmap only
     * shows the icon_img placeholder and leaves pictureBmp as it was.
     */
    final void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (this.pictureBmp != null) {
                this.pictureBmp.recycle();
            }
            this.pictureBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            this.pictureIv.setImageBitmap(this.pictureBmp);
            return;
        }
        this.pictureIv.setImageResource(R.drawable.icon_img);
    }

    public AddingPictureView(Context context) {
        super(context);
        initView(context);
        setListener();
    }

    public AddingPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        setListener();
    }

    public AddingPictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        setListener();
    }

    /**
     * Must run before setListener, which attaches listeners to the two views found here.
     */
    private void initView(Context context) {
        inflate(context, R.layout.adding_picture_view, this);
        this.pictureIv = (ImageView) findViewById(R.id.picture_iv);
        this.deleteIv = (ImageView) findViewById(R.id.delete_iv);
    }

    private void setListener() {
        this.pictureIv.setOnClickListener(new ImageClickListener());
        this.deleteIv.setOnClickListener(new DeleteClickListener());
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    /**
     * Only hides the icon for now; a later non-null setPicturePath or setPictureUrl makes it
     * visible again.
     */
    public void hideDeleteIcon() {
        this.deleteIv.setVisibility(View.GONE);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow drops the drawable, so a view with a local path reloads it when
        // reattached; a URL is not reloaded here.
        if (this.picturePath != null && this.pictureIv.getDrawable() == null) {
            setPicturePath(this.picturePath);
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.pictureBmp != null) {
            // The drawable is detached before recycling so the ImageView never holds a recycled
            // bitmap.
            this.pictureIv.setImageDrawable(null);
            this.pictureBmp.recycle();
            this.pictureBmp = null;
        }
    }

    public void setAddPictureHandler(AddPictureHandler handler) {
        this.addPictureHandler = handler;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
        this.pictureUrl = null;
        if (picturePath == null) {
            this.pictureIv.setImageBitmap(null);
            if (this.pictureBmp != null) {
                this.pictureBmp.recycle();
                this.pictureBmp = null;
            }
            this.deleteIv.setVisibility(View.GONE);
            return;
        }
        // The file is requested at 100x100. Whatever loadBitmap returns is shown at once (null
        // gives the placeholder), and ImageLoadCallBack passes on any bitmap the loader delivers
        // through the callback.
        setImageBitmap(NativeImageLoader.getInstance().loadBitmap(picturePath, new Point(100, 100), new ImageLoadCallBack()));
        this.deleteIv.setVisibility(View.VISIBLE);
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        this.picturePath = null;
        if (pictureUrl == null) {
            this.pictureIv.setImageBitmap(null);
            if (this.pictureBmp != null) {
                this.pictureBmp.recycle();
                this.pictureBmp = null;
            }
            this.deleteIv.setVisibility(View.GONE);
            return;
        }
        // The context must be an Activity or the cast throws. Volley shows icon_img as both the
        // default and the error image, and limits the decoded size to 100x100.
        CacheImageLoader.getInstance(((Activity) getContext()).getApplication()).get(this.pictureUrl, ImageLoader.getImageListener(this.pictureIv, R.drawable.icon_img, R.drawable.icon_img), 100, 100);
        this.deleteIv.setVisibility(View.VISIBLE);
    }
}
