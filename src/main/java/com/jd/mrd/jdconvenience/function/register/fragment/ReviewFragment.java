/*
 * Shows the merchant registration review screen and submits the registration. On submit, the five
 * chosen pictures are compressed and uploaded on a single-thread executor, and every upload
 * callback, success or failure, adds one to a shared counter. When the counter reaches five,
 * message 100 is posted to a handler that builds the supplyVerifyInfo JSON from the public form
 * fields and the uploaded URLs and sends it. The server reply comes back through
 * onSuccessCallBack, which opens the success screen and clears the saved draft, or shows a toast
 * chosen by error code. Nothing in this class assigns the public string fields.
 */
package com.jd.mrd.jdconvenience.function.register.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.AddingPictureView;
import com.jd.mrd.common.view.CommonLoadingDialog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ProgressRequestEntity;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.b.ImageCompressor;
import com.jd.mrd.jdconvenience.b.FileUploader;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterSuccessActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmSupplyVerifyInfoResDto;
import com.tencent.stat.StatService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.Header;

/**
 * 商家审核界面
 */
public class ReviewFragment extends BaseFragment implements ProgressRequestEntity.ProgressListener {
    final String TAG = getClass().getSimpleName();
    private View rootView;
    public TextView usernameTv, phoneTv, addressTv, industryTv, storeNameTv, openTimeTv, businessLicenceTv, nameTv,
            idCardNumberTv;
    private TextView reviseTv1, reviseTv2, submitTv;
    public AddingPictureView storePic, businessLicencePic, idCardPic1, idCardPic2, idCardPic3;
    public SharedPreferences preferences;
    public String userName, phone, address, industryLiteral, industry, merchantName, operatorStart, operatorEnd, businessLicenceNum,
            responsiblePerson, idCardNum, storePicturePath, businessLicencePicturePath, idCardPicturePath1, idCardPicturePath2, idCardPicturePath3;
    /**
     * Four slots, read by the handler in this order: province, city, county, area.
     */
    public String[] regionCodes = new String[4];
    /**
     * Same order as regionCodes; an empty literal is sent as null, and a slot never set stays
     * null.
     */
    public String[] regionLiterals = new String[4];
    /**
     * Filled only by onSuccess, in callback order. The handler reads index 0 as the store picture,
     * 1 as the licence and 2 to 4 as the ID card pictures, so it relies on the URLs arriving in
     * the order the uploads were queued.
     */
    List<String> uploadedPicturePaths = new ArrayList<>();
    /**
     * Counts finished uploads, failed ones included; the handler resets it to 0 after each batch.
     */
    private int uploadCount = 0;
    ExecutorService executor;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * fragment, so upload callbacks from worker threads are handled there.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Static and holding only a weak reference, so a pending message does not keep the fragment
     * alive; if the fragment is already collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ReviewFragment> fragment;

        public MyHandler(ReviewFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ReviewFragment f = fragment.get();
            if (f != null) {
                switch (msg.what) {
                    case 100:
                        CommonLoadingDialog.getInstanceDialog().dismissDialog(f.hostActivity);
                        // A single failed upload leaves fewer than five URLs. For example, four
                        // successes and one failure bring the count to 5 but the list size to 4,
                        // so the upload_failed toast is shown and no request is sent.
                        if (f.uploadedPicturePaths.size() >= 5) {
                            JSONObject param = new JSONObject();
                            param.put("source", "app.android.JDConvenience");
                            param.put("pin", JDConvenienceApp.getTrimmedPin());
                            param.put("phone", f.phone);
                            param.put("address", f.address);
                            param.put("province", f.regionCodes[0]);
                            param.put("provinceLiteral", "".equals(f.regionLiterals[0]) ? null : f.regionLiterals[0]);
                            param.put("city", f.regionCodes[1]);
                            param.put("cityLiteral", "".equals(f.regionLiterals[1]) ? null : f.regionLiterals[1]);
                            param.put("county", f.regionCodes[2]);
                            param.put("countyLiteral", "".equals(f.regionLiterals[2]) ? null : f.regionLiterals[2]);
                            param.put("area", f.regionCodes[3]);
                            param.put("areaLiteral", "".equals(f.regionLiterals[3]) ? null : f.regionLiterals[3]);
                            param.put("industry", f.industry);
                            param.put("industryLiteral", f.industryLiteral);
                            param.put("operatorStart", f.operatorStart);
                            param.put("operatorEnd", f.operatorEnd);
                            param.put("merchantName", f.merchantName);
                            param.put("merchantPicture", f.uploadedPicturePaths.get(0));
                            param.put("responsiblePerson", f.responsiblePerson);
                            param.put("businessLicenceNum", f.businessLicenceNum);
                            param.put("businessLicencePicture", f.uploadedPicturePaths.get(1));
                            param.put("idCardNum", f.idCardNum);
                            // The three ID card URLs are joined into one field, for example
                            // "u3,u4,u5".
                            param.put("idCardPicture", f.uploadedPicturePaths.get(2) + "," + f.uploadedPicturePaths.get(3) + "," +
                                    f.uploadedPicturePaths.get(4));
                            JDLog.d(f.TAG, "===supplyVerifyInfo=== param:" + param);
                            HttpRequest2 httpRequest = new HttpRequest2<>();
                            // Passes this fragment as the callback target, so the reply reaches
                            // its onSuccessCallBack or onFailureCallBack.
                            RequestSender.fillRequest(httpRequest, "supplyVerifyInfo", param.toString(), "register", "0", f);
                            BaseManagment.perHttpRequest(httpRequest, f.hostActivity);
                        } else {
                            ToastUtil.showToast(f.hostActivity, R.string.upload_failed);
                        }
                        // Runs whether or not the request was sent, so the next tap of submit
                        // starts counting from zero and leaves no compressed files behind.
                        f.uploadCount = 0;
                        clearTempFiles();
                        break;
                }
            }
        }
    }

    /**
     * Called once per finished upload; the message is posted once all five queued pictures have
     * reported.
     */
    private void incrementUploadCount() {
        uploadCount++;
        if (uploadCount >= 5) {
            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message);
        }
    }

    /**
     * Deletes every file in the temp folder, not only the ones this screen created. listFiles can
     * return null if the folder cannot be read; then nothing is deleted.
     */
    private static void clearTempFiles() {
        File tmpFiles = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDConvenienceTempFile/");
        if (tmpFiles.isDirectory()) {
            File[] files = tmpFiles.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public final void onProgress(long bytesWritten) {
        JDLog.v(TAG, "uploadProgress: " + bytesWritten);
    }

    @Override
    public final void onStart(long fileSize) {
        JDLog.v(TAG, "fileSize: " + fileSize);
    }

    /**
     * Stores the URL before counting, so the list is complete by the time the fifth count posts
     * the message.
     */
    @Override
    public final void onSuccess(String url) {
        JDLog.d(TAG, "uploadSuccess: " + url);
        uploadedPicturePaths.add(url);
        incrementUploadCount();
    }

    /**
     * Counts without adding a URL, which is what makes the handler's size check fail for the
     * batch.
     */
    @Override
    public final void onFailure() {
        JDLog.d(TAG, "uploadFail");
        incrementUploadCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_review, container, false);
        usernameTv = (TextView) rootView.findViewById(R.id.username_tv);
        phoneTv = (TextView) rootView.findViewById(R.id.phone_tv);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        industryTv = (TextView) rootView.findViewById(R.id.industry_tv);
        storeNameTv = (TextView) rootView.findViewById(R.id.store_name_tv);
        openTimeTv = (TextView) rootView.findViewById(R.id.open_time_tv);
        businessLicenceTv = (TextView) rootView.findViewById(R.id.business_licence_tv);
        nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        idCardNumberTv = (TextView) rootView.findViewById(R.id.id_card_number_tv);
        reviseTv1 = (TextView) rootView.findViewById(R.id.revise_tv_1);
        reviseTv2 = (TextView) rootView.findViewById(R.id.revise_tv_2);
        submitTv = (TextView) rootView.findViewById(R.id.submit_tv);
        storePic = (AddingPictureView) rootView.findViewById(R.id.store_pic);
        businessLicencePic = (AddingPictureView) rootView.findViewById(R.id.business_licence_pic);
        idCardPic1 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_1);
        idCardPic2 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_2);
        idCardPic3 = (AddingPictureView) rootView.findViewById(R.id.id_card_pic_3);
        // A new single-thread executor is made each time the view is created; onDestroy shuts it
        // down.
        executor = Executors.newSingleThreadExecutor();
        preferences = PreferenceUtil.getRegisterDraftPreferences();
        // The first revise link pops two back-stack entries, going back two screens; the second
        // pops one.
        reviseTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterActivity) hostActivity).fragmentManager.popBackStack();
                ((RegisterActivity) hostActivity).fragmentManager.popBackStack();
            }
        });
        reviseTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RegisterActivity) hostActivity).fragmentManager.popBackStack();
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JDLog.d(TAG, "uploadPictures");
                // Clears URLs left over from an earlier attempt, so a retried submit does not mix
                // batches.
                uploadedPicturePaths.clear();
                String[] picPaths = new String[]{storePicturePath, businessLicencePicturePath, idCardPicturePath1, idCardPicturePath2, idCardPicturePath3};
                for (int i = 0; i < 5; i++) {
                    final String tmpImagePath = picPaths[i];
                    JDLog.d(TAG, "ImagePath: " + tmpImagePath);
                    // Built on the click thread when submit is tapped; an empty value is sent when
                    // the trimmed A2 is null.
                    final Header tgt = new Header("tgt", JDConvenienceApp.getTrimmedA2() == null ? "" : JDConvenienceApp.getTrimmedA2());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Compression and upload both run on the executor's single thread, so
                            // the five tasks start one after another in queue order.
                            File file = new File(ImageCompressor.compressImage(tmpImagePath));
                            // The upload address can be overridden through the
                            // jdc.upload.register.url system property; otherwise the default is
                            // used.
                            FileUploader.upload(System.getProperty("jdc.upload.register.url", "https://delivery.example/mrd/uploadImage"), tgt, ReviewFragment.this, file);
                        }
                    });
                }
                // Shown after all five tasks are queued; the handler dismisses it when the fifth
                // callback arrives.
                CommonLoadingDialog.getInstanceDialog().showDialog(hostActivity);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks, but tasks already queued still run, and their callbacks may
        // still post to the handler.
        executor.shutdown();
        clearTempFiles();
    }

    @Override
    public void onFailureCallBack(String failureMsg, String url) {
        JDLog.d(TAG, "===onFailureCallBack===" + failureMsg);
        ToastUtil.showToast(hostActivity, R.string.pub_network_error);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String url) {
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        // Code 0 means the gateway handled the call; the registration result itself sits in the
        // data string.
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(TAG, "===onSuccessCallBack=== data:" + data);
            if (url.endsWith("register")) {
                BmSupplyVerifyInfoResDto resDto = MyJSONUtil.parseObject(data, BmSupplyVerifyInfoResDto.class);
                // Only callState 1 together with errorCode 0 counts as success; any other mix goes
                // to the error switch.
                if (resDto.getCallState() == 1 && resDto.getErrorCode() == 0) {
                    JDLog.d(TAG, "===注册成功===");
                    StatService.trackCustomKVEvent(hostActivity, "register_submit_click", null);
                    Intent intent = new Intent(hostActivity, RegisterSuccessActivity.class);
                    hostActivity.startActivity(intent);
                    hostActivity.finish();
                    // The draft is cleared only after a successful registration, so a failed
                    // attempt keeps the entered data.
                    preferences.edit().clear().apply();
                } else {
                    JDLog.d(TAG, "===注册失败=== errorDesc:" + resDto.getErrorDesc());
                    switch (resDto.getErrorCode()) {
                        // Codes 1020 and 1022 show the same already-registered message.
                        case 1020:
                        case 1022:
                            ToastUtil.showToast(hostActivity, R.string.account_already_registered);
                            break;
                        case 1021:
                            ToastUtil.showToast(hostActivity, R.string.business_licence_already_registered);
                            break;
                        case 1023:
                            ToastUtil.showToast(hostActivity, R.string.id_card_blacklisted);
                            break;
                        // Every code not listed above, including 0 when callState is not 1, gets
                        // the generic failure toast.
                        default:
                            ToastUtil.showToast(hostActivity, R.string.register_failed);
                    }
                }
            }
        } else {
            JDLog.d(TAG, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToast(hostActivity, R.string.pub_request_failed);
        }
    }


}
