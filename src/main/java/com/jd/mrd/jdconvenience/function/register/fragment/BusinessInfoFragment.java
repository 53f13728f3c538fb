/*
 * A registration step that collects store details, the owner's name, a business licence number, an
 * ID card number and five photos. It restores all of these from a saved draft and writes them back
 * once every check passes. onCreateView binds the views, fills them from the draft preferences and
 * makes this fragment the add-picture handler for each photo slot. Tapping a slot calls
 * addPicture, which remembers the slot and opens ADialog; its buttons start either the camera
 * (request 0) or AlbumActivity (request 1). onActivityResult then puts the returned path into the
 * remembered slot, with picturePath shared between takePicture and the result handling.
 */
package com.jd.mrd.jdconvenience.function.register.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.common.view.AddingPictureView;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.register.activity.AlbumActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the AddPictureHandler for all five picture slots, so the slot that was tapped must be
 * remembered in pendingPicView until the picked or captured image comes back.
 */
public class BusinessInfoFragment extends BaseFragment implements AddingPictureView.AddPictureHandler {

    /**
     * Draft preference keys, read in onCreateView and written on a successful next-step tap;
     * renaming a key leaves any draft stored under the old key unread.
     */
    private static final String KEY_STORE_NAME = "storeName";
    private static final String KEY_OPEN_TIME = "openTime";
    private static final String KEY_CLOSE_TIME = "closeTime";
    private static final String KEY_NAME = "name";
    private static final String KEY_BUSINESS_LICENCE_NUMBER = "businessLicence";
    private static final String KEY_ID_CARD_NUMBER = "idCardNumber";
    /**
     * The picture keys hold file paths; a missing key reads back as null, which the next-step
     * checks treat as a photo not yet added.
     */
    private static final String KEY_STORE_PICTURE = "storePic";
    private static final String KEY_BUSINESS_LICENCE_PICTURE = "businessLicencePic";
    private static final String KEY_ID_CARD_PICTURE_1 = "idCardPic1";
    private static final String KEY_ID_CARD_PICTURE_2 = "idCardPic2";
    private static final String KEY_ID_CARD_PICTURE_3 = "idCardPic3";

    private View rootView;

    EditText storeNameEt;
    EditText openTimeEt;
    EditText closeTimeEt;
    EditText ownerNameEt;
    EditText businessLicenceEt;
    EditText idCardNumberEt;
    AddingPictureView storePicView;
    AddingPictureView businessLicencePicView;
    AddingPictureView idCardPicView1;
    AddingPictureView idCardPicView2;
    AddingPictureView idCardPicView3;

    private TextView previousStepView;
    private TextView nextStepView;

    /**
     * Draft store from PreferenceUtil, used both to prefill the form and to save it before moving
     * to the next page.
     */
    SharedPreferences prefs;

    /**
     * Path of the latest image: takePicture sets it to the camera's target file before launch, and
     * onActivityResult overwrites it with any path the result returns.
     */
    private String picturePath;

    /**
     * Slot that started the current pick; ADialog reads it to choose a sample image and
     * onActivityResult fills it with the result.
     */
    private AddingPictureView pendingPicView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_business_info, container, false);

        storeNameEt = (EditText) rootView.findViewById(R.id.store_name_et);
        openTimeEt = (EditText) rootView.findViewById(R.id.open_time_et);
        closeTimeEt = (EditText) rootView.findViewById(R.id.close_time_et);
        ownerNameEt = (EditText) rootView.findViewById(R.id.name_et);
        businessLicenceEt = (EditText) rootView.findViewById(R.id.business_licence_et);
        idCardNumberEt = (EditText) rootView.findViewById(R.id.id_card_number_et);
        previousStepView = (TextView) rootView.findViewById(R.id.previous_step_tv);
        nextStepView = (TextView) rootView.findViewById(R.id.next_step_tv);
        storePicView = (AddingPictureView) rootView.findViewById(R.id.store_pic);
        businessLicencePicView = (AddingPictureView) rootView.findViewById(R.id.business_licence_pic);
        idCardPicView1 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_1);
        idCardPicView2 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_2);
        idCardPicView3 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_3);

        // Text fields default to "" so they start empty, while pictures default to null so the
        // slots start with no image, matching the null checks in the next-step handler.
        prefs = PreferenceUtil.getRegisterDraftPreferences();
        storeNameEt.setText(prefs.getString(KEY_STORE_NAME, ""));
        openTimeEt.setText(prefs.getString(KEY_OPEN_TIME, ""));
        closeTimeEt.setText(prefs.getString(KEY_CLOSE_TIME, ""));
        ownerNameEt.setText(prefs.getString(KEY_NAME, ""));
        businessLicenceEt.setText(prefs.getString(KEY_BUSINESS_LICENCE_NUMBER, ""));
        idCardNumberEt.setText(prefs.getString(KEY_ID_CARD_NUMBER, ""));
        storePicView.setPicturePath(prefs.getString(KEY_STORE_PICTURE, null));
        businessLicencePicView.setPicturePath(prefs.getString(KEY_BUSINESS_LICENCE_PICTURE, null));
        idCardPicView1.setPicturePath(prefs.getString(KEY_ID_CARD_PICTURE_1, null));
        idCardPicView2.setPicturePath(prefs.getString(KEY_ID_CARD_PICTURE_2, null));
        idCardPicView3.setPicturePath(prefs.getString(KEY_ID_CARD_PICTURE_3, null));

        storePicView.setAddPictureHandler(this);
        businessLicencePicView.setAddPictureHandler(this);
        idCardPicView1.setAddPictureHandler(this);
        idCardPicView2.setAddPictureHandler(this);
        idCardPicView3.setAddPictureHandler(this);

        // Going back pops the fragment back stack without saving, so edits made on this page since
        // the last successful next-step are not kept in the draft.
        previousStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((RegisterActivity) hostActivity).fragmentManager.popBackStack();
            }
        });
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: the first failure shows a toast, focuses its
                // field where there is one, and leaves ok false, so at most one message appears
                // per tap.
                boolean ok = false;
                String idCardNumber;

                // Only store name and owner name are trimmed before the empty check, so a name of
                // only spaces fails; the other text fields are tested untrimmed, so a single space
                // passes.
                if (storeNameEt.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.store_name_not_filled_in);
                    storeNameEt.requestFocus();
                } else if (openTimeEt.getText().toString().isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.open_time_not_filled_in);
                    openTimeEt.requestFocus();
                } else if (closeTimeEt.getText().toString().isEmpty()) {
                    // Close time is checked independently of open time; neither is parsed or
                    // compared.
                    ToastUtil.showToast(hostActivity, R.string.open_time_not_filled_in);
                    closeTimeEt.requestFocus();
                } else if (ownerNameEt.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.name_not_filled_in);
                    ownerNameEt.requestFocus();
                } else if (businessLicenceEt.getText().toString().isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.business_licence_number_hint);
                    businessLicenceEt.requestFocus();
                } else if ((idCardNumber = idCardNumberEt.getText().toString()).isEmpty()) {
                    ToastUtil.showToast(hostActivity, R.string.id_card_number_hint);
                    idCardNumberEt.requestFocus();
                } else if (idCardNumber.length() != 15 && idCardNumber.length() != 18) {
                    ToastUtil.showToast(hostActivity, R.string.id_card_number_not_valid);
                    idCardNumberEt.requestFocus();
                } else if (storePicView.getPicturePath() == null) {
                    ToastUtil.showToast(hostActivity, R.string.store_picture_not_added);
                } else if (businessLicencePicView.getPicturePath() == null) {
                    ToastUtil.showToast(hostActivity, R.string.business_licence_picture_not_added);
                } else if (idCardPicView1.getPicturePath() == null) {
                    ToastUtil.showToast(hostActivity, R.string.id_card_picture_1_not_added);
                } else if (idCardPicView2.getPicturePath() == null) {
                    ToastUtil.showToast(hostActivity, R.string.id_card_picture_2_not_added);
                } else if (idCardPicView3.getPicturePath() == null) {
                    ToastUtil.showToast(hostActivity, R.string.id_card_picture_3_not_added);
                } else {
                    ok = true;
                }

                if (ok) {
                    StatService.trackCustomKVEvent(hostActivity, "register_preview_click", null);
                    // The saved values match what was validated: both names are stored trimmed and
                    // the other fields as typed, with the five picture paths known to be non-null
                    // at this point.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_STORE_NAME, storeNameEt.getText().toString().trim());
                    editor.putString(KEY_OPEN_TIME, openTimeEt.getText().toString());
                    editor.putString(KEY_CLOSE_TIME, closeTimeEt.getText().toString());
                    editor.putString(KEY_NAME, ownerNameEt.getText().toString().trim());
                    editor.putString(KEY_BUSINESS_LICENCE_NUMBER, businessLicenceEt.getText().toString());
                    editor.putString(KEY_ID_CARD_NUMBER, idCardNumberEt.getText().toString());
                    editor.putString(KEY_STORE_PICTURE, storePicView.getPicturePath());
                    editor.putString(KEY_BUSINESS_LICENCE_PICTURE, businessLicencePicView.getPicturePath());
                    editor.putString(KEY_ID_CARD_PICTURE_1, idCardPicView1.getPicturePath());
                    editor.putString(KEY_ID_CARD_PICTURE_2, idCardPicView2.getPicturePath());
                    editor.putString(KEY_ID_CARD_PICTURE_3, idCardPicView3.getPicturePath());
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the next page can read the draft right away.
                    editor.apply();

                    ((RegisterActivity) hostActivity).showPage(2);
                }
            }
        });

        return rootView;
    }

    @Override
    public void addPicture(AddingPictureView picView) {
        // pendingPicView must be set before ADialog is built, because the dialog's constructor
        // compares it with the ID card slots to pick a sample image.
        pendingPicView = picView;
        new ADialog(hostActivity).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match those used by takePicture (0) and openAlbum (1); any other code is
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 0: camera capture, 1: album selection
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // If the camera returns a data URI its path wins; otherwise picturePath keeps
                    // the file path that takePicture set and passed as EXTRA_OUTPUT.
                    if (data != null && data.getData() != null) {
                        picturePath = data.getData().getPath();
                    }
                    // The slot is only updated on RESULT_OK, so a cancelled capture leaves its
                    // previous picture in place.
                    if (pendingPicView != null) {
                        pendingPicView.setPicturePath(picturePath);
                    }
                }
                break;
            case 1:
                // For the album, the result's data URI path is used directly as the picture's file
                // path.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (pendingPicView != null) {
                        picturePath = data.getData().getPath();
                        pendingPicView.setPicturePath(picturePath);
                    }
                }
                break;
        }
    }

    /**
     * Bottom sheet with camera, album and cancel buttons; for ID card slots it also shows a sample
     * image of what to photograph.
     */
    class ADialog extends Dialog {

        public ADialog(Context context) {
            super(context, R.style.DialogStyle);
            setContentView(R.layout.instore_show_img_popupwindow);
            setCanceledOnTouchOutside(true);
            // The window width is set to the display's pixel width and gravity to bottom, so the
            // sheet spans the screen along the bottom edge.
            DisplayMetrics dm = new DisplayMetrics();
            hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = dm.widthPixels;
            wl.gravity = Gravity.BOTTOM;

            Button cameraButton = (Button) findViewById(R.id.instore_camera);
            Button photoButton = (Button) findViewById(R.id.instore_photo);
            Button cancelButton = (Button) findViewById(R.id.instore_cancel);
            // Each button dismisses the sheet before starting its action, so the dialog is already
            // gone when the camera or album screen opens.
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    takePicture();
                }
            });
            photoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    openAlbum();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // Show a sample picture when one of the ID card slots is being filled
            View pictureSampleLay = findViewById(R.id.picture_sample_lay);
            ImageView pictureSampleIv = (ImageView) findViewById(R.id.picture_sample_iv);
            // For the store and licence slots none of these branches runs, so the sample layout
            // keeps whatever visibility the layout file gives it.
            if (pendingPicView == idCardPicView1) {
                pictureSampleIv.setImageResource(R.drawable.id_card_sample_1);
                pictureSampleLay.setVisibility(View.VISIBLE);
            } else if (pendingPicView == idCardPicView2) {
                pictureSampleIv.setImageResource(R.drawable.id_card_sample_2);
                pictureSampleLay.setVisibility(View.VISIBLE);
            } else if (pendingPicView == idCardPicView3) {
                pictureSampleIv.setImageResource(R.drawable.id_card_sample_3);
                pictureSampleLay.setVisibility(View.VISIBLE);
            }
        }

        /**
         * True only when external storage is mounted; takePicture uses this to decide where to put
         * its cache folder.
         */
        private boolean hasSDcard() {
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        }

        final void openAlbum() {
            ArrayList<String> list = new ArrayList<String>();

            // Queries all external images sorted by bucket display name and walks the cursor from
            // last to first, so rows A, B, C give the list C, B, A of file paths from the DATA
            // column.
            Cursor cursor = hostActivity.managedQuery(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                    null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (cursor != null) {
                cursor.moveToLast();
                // On an empty result the cursor reports itself before the first row, so the loop
                // is skipped and an empty list is sent.
                while (!cursor.isBeforeFirst()) {
                    list.add(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA)));
                    cursor.moveToPrevious();
                }
            }

            Intent intent = new Intent();
            intent.setClass(hostActivity, AlbumActivity.class);
            // The paths go to AlbumActivity under the "data" extra; starting it through the host
            // with this fragment makes the result come back to this fragment's onActivityResult
            // with request code 1.
            intent.putStringArrayListExtra("data", list);
            ((FragmentActivity) hostActivity).startActivityFromFragment(BusinessInfoFragment.this, intent, 1);
        }

        final void takePicture() {
            // Images go to a picCache folder on external storage when it is mounted, otherwise
            // under the data directory; the folder is created if missing.
            StringBuffer pathBuffer = new StringBuffer();
            if (hasSDcard()) {
                pathBuffer.append(Environment.getExternalStorageDirectory()
                        + "/picCache/");
            } else {
                pathBuffer.append(Environment.getDataDirectory().getPath()
                        + "/picCache/");
            }
            File dirFile = new File(pathBuffer.toString());
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            // The file name is the current time in milliseconds plus ".jpg". Its path is stored in
            // picturePath before launch because a camera writing to EXTRA_OUTPUT may return no
            // data.
            File tmppic = new File(dirFile, System.currentTimeMillis() + ".jpg");
            picturePath = tmppic.getPath();
            Uri photoUri = Uri.fromFile(tmppic);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((FragmentActivity) hostActivity).startActivityFromFragment(BusinessInfoFragment.this, intent, 0);
        }

    }

}
