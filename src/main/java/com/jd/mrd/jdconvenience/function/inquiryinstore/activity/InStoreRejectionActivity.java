/*
 * Lets the user refuse an order by choosing a cause, adding photos through the album screen and
 * submitting. The saved comma-joined path string is the single source of the grid: loadPhotos
 * rebuilds the list from it on every resume and after each deletion. Submitting uploads the photos
 * on one background thread, collecting their urls through onSuccess. Back on the main thread,
 * orderStateReturn is sent only when every photo gave a url, and onSuccessCallBack then judges the
 * gateway answer.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.FileUploader;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ProgressRequestEntity;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.adapter.InStoreShowImgAdapter;
import com.jd.mrd.jdconvenience.function.inquiryinstore.adapter.InStoreSpinnerAdapter;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.ImageItemBean;
import com.jd.mrd.jdconvenience.function.inquiryinstore.bean.RecoverCauseDto;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;

import org.apache.commons.httpclient.Header;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 拒收：顾客拒收订单时选择拒收原因、从相册添加至多4张照片，照片上传后以 orderStateReturn（orderState 3）
 * 登记，成功返回 102。已选照片的路径按订单号存在 PreferenceUtil 中（相册界面也写在那里）。
 */
public class InStoreRejectionActivity extends BaseActivity implements ProgressRequestEntity.ProgressListener {

    private String logTag = getClass().getSimpleName();

    /**
     * Local time to the second, used for operatorDate.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set in onCreate from the intent. It is also the preference key for this order's photos, so
     * it must be set before onResume calls loadPhotos.
     */
    String orderId;

    private Spinner causeSpinner;

    /**
     * Filled in onCreate in array order, so the spinner position indexes it directly.
     */
    List<RecoverCauseDto> causes = new ArrayList<RecoverCauseDto>();

    /**
     * Shared with the grid adapter. It can end with the PLUS tile, which photoPaths leaves out.
     */
    List<ImageItemBean> photos = new ArrayList<ImageItemBean>();

    InStoreShowImgAdapter photoAdapter;

    /**
     * Cleared at the start of each submit and filled by onSuccess while that submit's files
     * upload.
     */
    private final List<String> uploadedUrls = new ArrayList<String>();

    /**
     * Has a single thread, so one submit's files upload in order and a second submit waits behind
     * the first.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();

    // 照片的删除键发来 what 1，obj 为该照片
    private final Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // ImageItemBean does not override equals, so this removes exactly the bean the
                // adapter sent.
                photos.remove(msg.obj);
                String paths = "";
                for (String path : photoPaths()) {
                    // Each path gets a trailing comma, e.g. "a,b,". On reading, split drops the
                    // empty last piece.
                    paths = paths + path + ",";
                }
                PreferenceUtil.putAppValue(orderId, paths);
                // Reloading adds the PLUS tile back once the count falls below four.
                loadPhotos();
            }
        }
    };

    /** The order number as the opener passes it. */
    protected String readOrderId(Intent intent) {
        return intent.getStringExtra("orderId");
    }

    protected String titleText() {
        return "在店查询";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instore_rejection);
        initTitleBack();
        setTitleText(titleText());
        // Must run before onResume, whose loadPhotos uses this value as its key.
        orderId = readOrderId(getIntent());
        ((TextView) findViewById(R.id.rejection_order_id)).setText(orderId);

        String[] names = getResources().getStringArray(R.array.reject_causes);
        for (int i = 0; i < names.length; i++) {
            // Codes are 1-based array positions; e.g. the third name gets code "3".
            causes.add(new RecoverCauseDto(String.valueOf(i + 1), names[i]));
        }
        causeSpinner = (Spinner) findViewById(R.id.rejection_cause);
        causeSpinner.setAdapter(new InStoreSpinnerAdapter(this, causes));

        GridView photoGrid = (GridView) findViewById(R.id.rejection_photos);
        // The adapter posts deletions to photoHandler, which keeps the list and the saved string
        // in step.
        photoAdapter = new InStoreShowImgAdapter(this, photos, photoGrid, photoHandler);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the PLUS tile reacts to a tap; tapping a photo cell does nothing here.
                if ("PLUS".equals(photos.get(position).getImagePath())) {
                    openAlbum();
                }
            }
        });
        findViewById(R.id.rejection_submit).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 相册界面把选中的照片追加在订单号下，回到本界面时重新读取
        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        // shutdown accepts no new tasks, but an upload already queued still runs to the end.
        uploader.shutdown();
        super.onDestroy();
    }

    final void loadPhotos() {
        photos.clear();
        // Null when nothing is saved for this order, which leaves only the PLUS tile.
        String saved = PreferenceUtil.getAppValue(orderId);
        if (saved != null) {
            for (String path : saved.split(",")) {
                if (!"".equals(path)) {
                    photos.add(new ImageItemBean(path));
                }
            }
        }
        // With four saved paths no PLUS tile is added, so the grid offers no way to add more.
        if (photos.size() < 4) {
            photos.add(new ImageItemBean("PLUS"));
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Leaves out the PLUS tile, so the size is the real photo count.
     */
    final List<String> photoPaths() {
        List<String> paths = new ArrayList<String>();
        for (ImageItemBean photo : photos) {
            if (!"PLUS".equals(photo.getImagePath())) {
                paths.add(photo.getImagePath());
            }
        }
        return paths;
    }

    final void openAlbum() {
        ArrayList<String> data = new ArrayList<String>();
        // Collects the file path of every image in external media, and the whole list is handed to
        // the album screen as an extra.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data.add(cursor.getString(0));
            }
            cursor.close();
        }
        Intent intent = new Intent(this, InStoreAlbumActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putStringArrayListExtra("data", data);
        // Gives the album screen the number of photos already chosen.
        intent.putExtra("currentNum", photoPaths().size());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rejection_submit) {
            // The cause and a fresh path list are read on the main thread first, so grid changes
            // made during the upload don't affect this submit.
            final RecoverCauseDto cause = causes.get(causeSpinner.getSelectedItemPosition());
            final List<String> paths = photoPaths();
            uploadedUrls.clear();
            // 照片逐张上传，全部成功后再登记拒收
            uploader.execute(new Runnable() {
                @Override
                public void run() {
                    // A null A2 is sent as an empty tgt header.
                    String a2 = JDConvenienceApp.getTrimmedA2();
                    for (String path : paths) {
                        // Uses the address from the system property jdc.upload.register.url when
                        // it is set, otherwise the built-in default. This activity listens to each
                        // file's upload.
                        FileUploader.upload(System.getProperty("jdc.upload.register.url", "https://delivery.example/mrd/uploadImage"),
                                new Header("tgt", a2 == null ? "" : a2), InStoreRejectionActivity.this, new File(path));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Equal counts mean each path reported a url. With no photos both
                            // counts are zero, so the refusal goes out with an empty picture
                            // string.
                            if (uploadedUrls.size() == paths.size()) {
                                // Urls are joined in the order they were reported, e.g. "u1,u2".
                                sendRejection(cause, TextUtils.join(",", uploadedUrls));
                            } else {
                                ToastUtil.showToastText(InStoreRejectionActivity.this, getString(R.string.upload_photo_failed), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            });
        }
    }

    final void sendRejection(RecoverCauseDto cause, String pictures) {
        // The body is a JSON array holding one refusal object.
        JSONArray params = new JSONArray();
        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        param.put("operator", JDConvenienceApp.getTrimmedPin());
        param.put("operatorDate", dateFormat.format(new Date()));
        param.put("orderNum", orderId);
        param.put("orderState", 3);
        param.put("recoverCauseCode", cause.getCode());
        param.put("recoverCause", cause.getName());
        param.put("recoverPicture", pictures);
        params.add(param);

        HttpRequest2 httpRequest = new HttpRequest2<>();
        // The method and the request tag are both orderStateReturn, and this activity receives the
        // answer.
        RequestSender.fillRequest(httpRequest, "orderStateReturn", params.toString(), "orderStateReturn", "0", this);
        BaseManagment.perHttpRequest(httpRequest, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        WGResponse wgResponse = MyJSONUtil.parseObject(t.toString(), WGResponse.class);
        if (wgResponse.getCode() == 0) {
            // Empty data becomes an empty object. Its callCode then reads 0 but resultData is
            // null, so the refusal-failed toast is shown.
            JSONObject jsonObject = TextUtils.isEmpty(wgResponse.getData()) ? new JSONObject() : (JSONObject) JSONObject.parse(wgResponse.getData());
            if (jsonObject.getIntValue("callCode") == 0 && "true".equals(jsonObject.getString("resultData"))) {
                ToastUtil.showToastText(this, getString(R.string.instore_reject_success), Toast.LENGTH_SHORT);
                // An empty string means the next visit for this order starts with only the PLUS
                // tile.
                PreferenceUtil.putAppValue(orderId, "");
                // Result 102 tells the opener that the refusal was recorded.
                setResult(102);
                finish();
            } else {
                ToastUtil.showToastText(this, getString(R.string.instore_reject_fail), Toast.LENGTH_SHORT);
            }
        } else {
            // A non-zero gateway code is logged with its message, and the user only sees a generic
            // failure.
            JDLog.d(logTag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailureCallBack(String msg, String tag) {
        // Transport failures show the network-error toast. The saved photos stay, so the user can
        // submit again.
        JDLog.d(logTag, " onFailureCallBack===" + msg);
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    /**
     * Only the urls matter here, so the size is not used.
     */
    @Override
    public void onStart(long fileSize) {
    }

    @Override
    public void onProgress(long bytesWritten) {
    }

    @Override
    public void onSuccess(String url) {
        // Called once for each uploaded file. A failed file adds nothing, which leaves the count
        // short of the path count.
        uploadedUrls.add(url);
    }

    @Override
    public void onFailure() {
    }
}
