/*
 * Lets a user correct a previously submitted store verification profile, then sends the corrected
 * profile to the server. onCreate fills the form from the intent's profile and unlocks only the
 * fields named in its disagreeInfo text. When the user submits, each newly picked picture is
 * compressed and uploaded on a single background thread. Upload callbacks count completions into a
 * Handler message, and that message triggers submitVerifyInfo. Server replies come back through
 * onSuccessCallBack, which routes them by the tag each request was sent with: the industry list
 * fills the spinner, and a successful submit closes the screen.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.AddingPictureView;
import com.jd.mrd.common.view.CommonLoadingDialog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.FileUploader;
import com.jd.mrd.jdconvenience.b.ImageCompressor;
import com.jd.mrd.jdconvenience.b.ProgressRequestEntity;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.BmIndustryInfo;
import com.jd.selfD.domain.bm.dto.BmGetVerifyResDto;
import com.jd.selfD.domain.bm.dto.BmIndustryResDto;
import com.jd.selfD.domain.bm.dto.BmSupplyVerifyInfoResDto;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.Header;

/**
 * Acts as the picture handler for all five AddingPictureView slots and as the progress listener
 * passed to FileUploader. Each upload reports back through onStart, onProgress, onSuccess or
 * onFailure.
 */
public class ModifyProfileActivity extends BaseActivity implements AddingPictureView.AddPictureHandler, ProgressRequestEntity.ProgressListener {

    final String logTag = getClass().getSimpleName();

    /**
     * Profile received through the "data" intent extra. It is the source for every field the user
     * may not edit, and submitVerifyInfo falls back to it for region and industry.
     */
    BmGetVerifyResDto verifyInfo;

    private ArrayAdapter<String> spinnerAdapter;

    EditText phoneEdit;

    private TextView addressRegionText;

    EditText addressEdit;

    private View addressRegionLayout;

    /**
     * Set only when disagreeInfo names a province, city, county or area level; it gates the region
     * picker click and the "region not selected" submit check.
     */
    boolean regionEditable;

    /**
     * Stays null until the region picker returns RESULT_OK; submitVerifyInfo treats null as "keep
     * the profile's region". regionNames is filled in the same step with matching indices.
     */
    ArrayList<Integer> regionIds;

    private ArrayList<String> regionNames;

    EditText storeNameEdit;

    EditText operatorStartEdit;

    EditText operatorEndEdit;

    EditText businessLicenceNumEdit;

    EditText responsiblePersonEdit;

    EditText idCardNumEdit;

    AddingPictureView storePicture;

    AddingPictureView businessLicencePicture;

    AddingPictureView idCardPicture1;

    AddingPictureView idCardPicture2;

    AddingPictureView idCardPicture3;

    private TextView submitText;

    private View storePicLayout;

    private View businessLicenceLayout;

    private View idCardLayout;

    Spinner industrySpinner;

    EditText industryEdit;

    /**
     * Slot whose add-picture request opened the chooser dialog; camera and album results are
     * written back into this view.
     */
    private AddingPictureView selectedPictureView;

    /**
     * Path of the file the camera was told to write to; onActivityResult reads it when the camera
     * result carries no data URI.
     */
    private String tempPicturePath;

    /**
     * Receives message 100 on the main thread once every upload has reported back.
     */
    private MyHandler handler = new MyHandler(this);

    /**
     * Holds the activity weakly, so a queued message does not keep a finished activity reachable;
     * the message is dropped if the activity is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ModifyProfileActivity> mActivity;

        public MyHandler(ModifyProfileActivity activity) {
            mActivity = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            final ModifyProfileActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 100:
                        CommonLoadingDialog.getInstanceDialog().dismissDialog(activity);
                        // Each failed upload adds no URL, so fewer URLs than paths means at least
                        // one picture failed. For example, 3 paths with 2 successes gives 2 < 3:
                        // the failure toast appears and nothing is submitted.
                        if (activity.uploadedPictureUrls.size() < activity.pendingUploadPaths.size()) {
                            ToastUtil.showToast(activity, R.string.upload_failed);
                        } else {
                            activity.submitVerifyInfo();
                        }
                        // Runs after both outcomes, so temporary files are removed whether or not
                        // the submit goes ahead.
                        clearTempFiles();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Single thread, so compress-and-upload tasks run one at a time in the order they were queued.
     * It is shut down in onDestroy.
     */
    ExecutorService uploadExecutor;

    /**
     * Local paths of newly picked pictures, in slot order store, licence, id card 1, 2, 3; rebuilt
     * on every accepted submit.
     */
    List<String> pendingUploadPaths = new ArrayList<>();

    /**
     * Remote URLs from successful uploads; submitVerifyInfo consumes them from the front in the
     * same slot order.
     */
    List<String> uploadedPictureUrls = new ArrayList<>();

    /**
     * Number of uploads that have reported success or failure in the current batch.
     */
    private int uploadCount = 0;

    /**
     * Called once per upload outcome. When the count reaches the number of pending paths (e.g. the
     * third call for three paths), it posts message 100 and resets the count for the next batch.
     */
    private void onPictureUploadDone() {
        uploadCount++;
        // every upload has finished, successfully or not
        if (uploadCount >= pendingUploadPaths.size()) {
            Message message = new Message();
            message.what = 100;
            handler.sendMessage(message);
            uploadCount = 0;
        }
    }

    /**
     * Deletes all files in the temporary file directory.
     */
    private static void clearTempFiles() {
        // Shared external-storage folder for temporary files. The method is static so the static
        // handler class can call it without an activity reference.
        File tempFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JDConvenienceTempFile/");
        if (tempFileDir.isDirectory()) {
            File[] tempFiles = tempFileDir.listFiles();
            for (File file : tempFiles) {
                file.delete();
            }
        }
    }

    /**
     * Builds the JSON body from the form and sends it under the "register" tag; the reply arrives
     * in onSuccessCallBack. It must run only after uploads finish, because it consumes
     * uploadedPictureUrls.
     */
    final void submitVerifyInfo() {
        JSONObject param = new JSONObject();
        param.put("source", "app.android.JDConvenience");
        param.put("pin", JDConvenienceApp.getTrimmedPin());
        param.put("phone", phoneEdit.getText().toString());
        param.put("address", addressEdit.getText().toString().trim());
        // A null list means the picker was never used, so all four region levels and their names
        // are copied unchanged from the stored profile.
        if (regionIds == null) {
            param.put("province", verifyInfo.getProvince());
            param.put("provinceLiteral", verifyInfo.getProvinceLiteral());
            param.put("city", verifyInfo.getCity());
            param.put("cityLiteral", verifyInfo.getCityLiteral());
            param.put("county", verifyInfo.getCounty());
            param.put("countyLiteral", verifyInfo.getCountyLiteral());
            param.put("area", verifyInfo.getArea());
            param.put("areaLiteral", verifyInfo.getAreaLiteral());
        } else {
            // Only as many levels as the picker returned are sent. For example, three ids fill
            // province, city and county and leave the area keys out.
            if (regionIds.size() > 0) {
                param.put("province", regionIds.get(0).toString());
                param.put("provinceLiteral", regionNames.get(0));
            }
            if (regionIds.size() >= 2) {
                param.put("city", regionIds.get(1).toString());
                param.put("cityLiteral", regionNames.get(1));
            }
            if (regionIds.size() >= 3) {
                param.put("county", regionIds.get(2).toString());
                param.put("countyLiteral", regionNames.get(2));
            }
            if (regionIds.size() >= 4) {
                param.put("area", regionIds.get(3).toString());
                param.put("areaLiteral", regionNames.get(3));
            }
        }
        // The spinner is disabled whenever industry is not under correction; the stored industry
        // is sent in that case.
        if (industrySpinner.isEnabled()) {
            int position = industrySpinner.getSelectedItemPosition();
            // The last adapter entry is the one appended after the server list; choosing it sends
            // code "999" with the typed text as the literal.
            if (position == spinnerAdapter.getCount() -1) {
                param.put("industry", "999");
                param.put("industryLiteral", industryEdit.getText().toString().trim());
            } else {
                // Entry 0 is the placeholder added before the server list, so adapter position p
                // maps to industryList index p-1. With entries [placeholder, A, B, last], position
                // 2 gives industryList[1], which is B.
                param.put("industry", String.valueOf(industryList.get(position - 1).getIndustryId()));
                param.put("industryLiteral", spinnerAdapter.getItem(position));
            }
        } else {
            param.put("industry", verifyInfo.getIndustry());
            param.put("industryLiteral", verifyInfo.getIndustryLiteral());
        }
        param.put("operatorStart", operatorStartEdit.getText().toString());
        param.put("operatorEnd", operatorEndEdit.getText().toString());
        param.put("merchantName", storeNameEdit.getText().toString().trim());
        param.put("responsiblePerson", responsiblePersonEdit.getText().toString().trim());
        param.put("businessLicenceNum", businessLicenceNumEdit.getText().toString());
        param.put("idCardNum", idCardNumEdit.getText().toString());
        // A slot with no local path keeps its existing URL; otherwise the next uploaded URL is
        // taken. The pending list was built in this same slot order, so the URLs line up.
        param.put("merchantPicture", storePicture.getPicturePath() == null ? storePicture.getPictureUrl() : uploadedPictureUrls.remove(0));
        param.put("businessLicencePicture", businessLicencePicture.getPicturePath() == null ? businessLicencePicture.getPictureUrl() : uploadedPictureUrls.remove(0));
        // The three id card images are joined with commas, the same layout onCreate splits when
        // filling the slots.
        param.put("idCardPicture", (idCardPicture1.getPicturePath() == null ? idCardPicture1.getPictureUrl() : uploadedPictureUrls.remove(0)) + ","
                + (idCardPicture2.getPicturePath() == null ? idCardPicture2.getPictureUrl() : uploadedPictureUrls.remove(0)) + ","
                + (idCardPicture3.getPicturePath() == null ? idCardPicture3.getPictureUrl() : uploadedPictureUrls.remove(0)));
        JDLog.d(logTag, "===supplyVerifyInfo=== param:" + param);
        HttpRequest2<String> request = new HttpRequest2<>();
        // The "register" tag is what onSuccessCallBack matches with endsWith to route the reply.
        RequestSender.fillRequest(request, "supplyVerifyInfo", param.toString(), "register", "0", this);
        BaseManagment.perHttpRequest(request, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_profile);

        initTitleBack();
        setTitleText(getString(R.string.modify_profile));

        addressRegionLayout = findViewById(R.id.address_region_lay);
        storePicLayout = findViewById(R.id.store_pic_lay);
        businessLicenceLayout = findViewById(R.id.business_licence_pic_lay);
        idCardLayout = findViewById(R.id.id_card_pic_lay);

        phoneEdit = (EditText) findViewById(R.id.phone_et);
        addressRegionText = (TextView) findViewById(R.id.address_region_tv);
        addressEdit = (EditText) findViewById(R.id.address_et);
        industryEdit = (EditText) findViewById(R.id.industry_et);
        storeNameEdit = (EditText) findViewById(R.id.store_name_et);
        operatorStartEdit = (EditText) findViewById(R.id.open_time_et);
        operatorEndEdit = (EditText) findViewById(R.id.close_time_et);
        responsiblePersonEdit = (EditText) findViewById(R.id.name_et);
        businessLicenceNumEdit = (EditText) findViewById(R.id.business_licence_et);
        idCardNumEdit = (EditText) findViewById(R.id.id_card_number_et);
        industrySpinner = (Spinner) findViewById(R.id.industry_spinner);
        storePicture = (AddingPictureView) findViewById(R.id.store_pic);
        businessLicencePicture = (AddingPictureView) findViewById(R.id.business_licence_pic);
        idCardPicture1 = (AddingPictureView) findViewById(R.id.id_card_pic_1);
        idCardPicture2 = (AddingPictureView) findViewById(R.id.id_card_pic_2);
        idCardPicture3 = (AddingPictureView) findViewById(R.id.id_card_pic_3);
        submitText = (TextView) findViewById(R.id.submit_tv);

        // Created before any submit so the click handler can queue uploads; one executor lives for
        // the whole activity.
        uploadExecutor = Executors.newSingleThreadExecutor();

        // Without a profile there is nothing to edit, so the screen shows a toast and closes.
        verifyInfo = (BmGetVerifyResDto) getIntent().getSerializableExtra("data");
        if (verifyInfo == null) {
            ToastUtil.showToast(this, R.string.get_profile_failed);
            finish();
        } else {
            phoneEdit.setText(verifyInfo.getPhone());
            addressEdit.setText(verifyInfo.getAddress());
            // The province literal is always included; city, county and area literals are appended
            // only when non-null, with no separator between them.
            String regionString = verifyInfo.getProvinceLiteral()
                    + (verifyInfo.getCityLiteral() == null ? "" : verifyInfo.getCityLiteral())
                    + (verifyInfo.getCountyLiteral() == null ? "" : verifyInfo.getCountyLiteral())
                    + (verifyInfo.getAreaLiteral() == null ? "" : verifyInfo.getAreaLiteral());
            addressRegionText.setText(regionString);
            storeNameEdit.setText(verifyInfo.getMerchantName());
            operatorStartEdit.setText(verifyInfo.getOperatorStart());
            operatorEndEdit.setText(verifyInfo.getOperatorEnd());
            businessLicenceNumEdit.setText(verifyInfo.getBusinessLicenceNum());
            responsiblePersonEdit.setText(verifyInfo.getResponsiblePerson());
            idCardNumEdit.setText(verifyInfo.getIdCardNum());
            storePicture.setPictureUrl(verifyInfo.getMerchantPicture());
            businessLicencePicture.setPictureUrl(verifyInfo.getBusinessLicencePicture());
            // The stored value holds the three id card picture URLs separated by commas, one per
            // slot in order.
            String[] idCardPics = verifyInfo.getIdCardPicture().split(",");
            idCardPicture1.setPictureUrl(idCardPics[0]);
            idCardPicture2.setPictureUrl(idCardPics[1]);
            idCardPicture3.setPictureUrl(idCardPics[2]);
            // The adapter starts empty; it gets either the single current industry or, after the
            // getIndustry reply, the full list.
            spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_register_spinner);
            industrySpinner.setAdapter(spinnerAdapter);
            String disagreeInfo = verifyInfo.getDisagreeInfo();
            // No disagreement text means nothing needs correcting: the industry is shown read-only
            // and every delete icon is hidden.
            if (disagreeInfo == null || disagreeInfo.isEmpty()) {
                ToastUtil.showToast(this, R.string.no_modification_needed);
                spinnerAdapter.add(verifyInfo.getIndustryLiteral());
                industrySpinner.setEnabled(false);
                storePicture.hideDeleteIcon();
                businessLicencePicture.hideDeleteIcon();
                idCardPicture1.hideDeleteIcon();
                idCardPicture2.hideDeleteIcon();
                idCardPicture3.hideDeleteIcon();
            } else {
                // Matching is by substring on disagreeInfo. Each field is unlocked only when its
                // key appears, and fields not named keep the state set in the layout.
                if (disagreeInfo.contains("phone")) {
                    phoneEdit.setEnabled(true);
                }
                if (disagreeInfo.contains("address")) {
                    addressEdit.setEnabled(true);
                }
                // Any one region level named in the text makes the whole region editable through
                // the picker.
                if (disagreeInfo.matches(".*(province|city|county|area).*")) {
                    regionEditable = true;
                    addressRegionText.setBackgroundResource(R.drawable.modify_edit_text_bg_enabled);
                }
                if (disagreeInfo.contains("merchantName")) {
                    storeNameEdit.setEnabled(true);
                }
                // The single key "operator" unlocks both the opening and closing time fields.
                if (disagreeInfo.contains("operator")) {
                    operatorStartEdit.setEnabled(true);
                    operatorEndEdit.setEnabled(true);
                }
                if (disagreeInfo.contains("businessLicenceNum")) {
                    businessLicenceNumEdit.setEnabled(true);
                }
                if (disagreeInfo.contains("responsiblePerson")) {
                    responsiblePersonEdit.setEnabled(true);
                }
                if (disagreeInfo.contains("idCardNum")) {
                    idCardNumEdit.setEnabled(true);
                }
                // A picture group under correction gets the enabled background; otherwise its
                // delete icons are hidden so the existing image stays.
                if (disagreeInfo.contains("merchantPicture")) {
                    storePicLayout.setBackgroundResource(R.drawable.modify_edit_text_bg_enabled);
                } else {
                    storePicture.hideDeleteIcon();
                }
                if (disagreeInfo.contains("businessLicencePicture")) {
                    businessLicenceLayout.setBackgroundResource(R.drawable.modify_edit_text_bg_enabled);
                } else {
                    businessLicencePicture.hideDeleteIcon();
                }
                if (disagreeInfo.contains("idCardPicture")) {
                    idCardLayout.setBackgroundResource(R.drawable.modify_edit_text_bg_enabled);
                } else {
                    idCardPicture1.hideDeleteIcon();
                    idCardPicture2.hideDeleteIcon();
                    idCardPicture3.hideDeleteIcon();
                }
                // Only when industry is disputed are the options fetched, under the "getIndustry"
                // tag; the spinner stays enabled and is filled when the reply arrives.
                if (disagreeInfo.contains("industry")) {
                    industryEdit.setEnabled(true);
                    JSONObject param = new JSONObject();
                    param.put("source", "app.android.JDConvenience");
                    JDLog.d(logTag, "===getIndustry=== param:" + param);
                    HttpRequest2<String> request = new HttpRequest2<>();
                    RequestSender.fillRequest(request, "getIndustry", param.toString(), "getIndustry", "0", this);
                    // The fetch runs without the loading dialog, so the form stays usable while
                    // the list loads.
                    request.setShowDialog(false);
                    BaseManagment.perHttpRequest(request, this);
                } else {
                    // A single-entry, disabled spinner shows the current industry. The selection
                    // listener keeps the free-text field hidden for it, because position 0 is also
                    // the last position.
                    spinnerAdapter.add(verifyInfo.getIndustryLiteral());
                    industrySpinner.setEnabled(false);
                }
            }
        }

        addressRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns with request code 0; before the region becomes editable, taps
                // do nothing.
                if (regionEditable) {
                    Intent intent = new Intent();
                    intent.setClass(ModifyProfileActivity.this, AddressSelectionActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the free-text field only when the final entry is chosen and it is not the
                // only entry. With 5 entries, position 4 shows the field; with 1 entry, position 0
                // does not.
                if (position > 0 && position == parent.getCount() - 1) {
                    industryEdit.setVisibility(View.VISIBLE);
                } else {
                    industryEdit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        storePicture.setAddPictureHandler(this);
        businessLicencePicture.setAddPictureHandler(this);
        idCardPicture1.setAddPictureHandler(this);
        idCardPicture2.setAddPictureHandler(this);
        idCardPicture3.setAddPictureHandler(this);

        submitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failing one shows a toast; canSubmit
                // becomes true only when every check passes.
                boolean canSubmit = false;
                String disagreeInfo = verifyInfo.getDisagreeInfo();
                if (disagreeInfo == null || disagreeInfo.isEmpty()) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.no_modification_needed);
                } else if (regionEditable && regionIds == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.address_region_not_selected);
                } else if (industrySpinner.isEnabled() && industrySpinner.getSelectedItemPosition() <= 0) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.industry_not_selected);
                } else if (disagreeInfo.contains("merchantPicture") && storePicture.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.store_picture_not_changed);
                } else if (disagreeInfo.contains("businessLicencePicture") && businessLicencePicture.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.business_licence_picture_not_changed);
                } else if (disagreeInfo.contains("idCardPicture") && idCardPicture1.getPicturePath() == null && idCardPicture2.getPicturePath() == null && idCardPicture3.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_picture_not_changed);
                } else if (idCardPicture1.getPictureUrl() == null && idCardPicture1.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_picture_1_not_added);
                } else if (idCardPicture2.getPictureUrl() == null && idCardPicture2.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_picture_2_not_added);
                } else if (idCardPicture3.getPictureUrl() == null && idCardPicture3.getPicturePath() == null) {
                    ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_picture_3_not_added);
                } else {
                    String phone = phoneEdit.getText().toString();
                    // The phone number must be exactly 11 characters and start with "1".
                    if (phone.length() != 11 || phone.startsWith("1") == false) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.phone_number_not_valid);
                        phoneEdit.requestFocus();
                    } else if (addressEdit.getText().toString().trim().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.address_hint);
                        addressEdit.requestFocus();
                    } else if (industryEdit.getVisibility() == View.VISIBLE && industryEdit.getText().toString().trim().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.industry_not_filled_in);
                        industryEdit.requestFocus();
                    } else if (storeNameEdit.getText().toString().trim().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.store_name_not_filled_in);
                        storeNameEdit.requestFocus();
                    } else if (operatorStartEdit.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.open_time_not_filled_in);
                        operatorStartEdit.requestFocus();
                    } else if (operatorEndEdit.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.open_time_not_filled_in);
                        operatorEndEdit.requestFocus();
                    } else if (businessLicenceNumEdit.getText().toString().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.business_licence_number_hint);
                        businessLicenceNumEdit.requestFocus();
                    } else if (responsiblePersonEdit.getText().toString().trim().isEmpty()) {
                        ToastUtil.showToast(ModifyProfileActivity.this, R.string.name_not_filled_in);
                        responsiblePersonEdit.requestFocus();
                    } else {
                        String idCardNum = idCardNumEdit.getText().toString();
                        if (idCardNum.isEmpty()) {
                            ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_number_hint);
                            idCardNumEdit.requestFocus();
                        } else if (idCardNum.length() != 15 && idCardNum.length() != 18) {
                            ToastUtil.showToast(ModifyProfileActivity.this, R.string.id_card_number_not_valid);
                            idCardNumEdit.requestFocus();
                        } else {
                            canSubmit = true;
                        }
                    }
                }
                if (canSubmit) {
                    // The local paths are collected in a fixed slot order that submitVerifyInfo
                    // relies on when it consumes uploaded URLs.
                    pendingUploadPaths.clear();
                    AddingPictureView[] pictureViews = {storePicture, businessLicencePicture, idCardPicture1, idCardPicture2, idCardPicture3};
                    for (AddingPictureView pictureView : pictureViews) {
                        String path = pictureView.getPicturePath();
                        if (path != null) {
                            pendingUploadPaths.add(path);
                        }
                    }
                    // With no new pictures there is nothing to upload, so the form is submitted
                    // straight away and the handler is not involved.
                    if (pendingUploadPaths.isEmpty()) {
                        submitVerifyInfo();
                    } else {
                        JDLog.d(logTag, "uploadPictures");
                        uploadedPictureUrls.clear();
                        final ModifyProfileActivity thisActivity = ModifyProfileActivity.this;
                        // One task per path is queued. Each task reports through this activity's
                        // listener callbacks, and those drive onPictureUploadDone.
                        for (final String path : pendingUploadPaths) {
                            JDLog.d(logTag, "ImagePath: " + path);
                            // The header is built on the main thread before queuing, with an empty
                            // value when the trimmed token is null.
                            final Header a2Header = new Header("tgt", JDConvenienceApp.getTrimmedA2() == null ? "" : JDConvenienceApp.getTrimmedA2());
                            uploadExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The compressed copy is uploaded instead of the original. The
                                    // upload address can be overridden through a system property,
                                    // with a built-in default.
                                    File file = new File(ImageCompressor.compressImage(path));
                                    FileUploader.upload(System.getProperty("jdc.upload.profile.url", "https://uploads.example/uploadImage"), a2Header, thisActivity, file);
                                }
                            });
                        }
                        // This dialog stays up until the handler dismisses it after the last
                        // upload reports back.
                        CommonLoadingDialog.getInstanceDialog().showDialog(ModifyProfileActivity.this);
                    }
                }
            }
        });
    }
    /**
     * Records which slot asked for a picture before showing the chooser, because the dialog and
     * onActivityResult both read selectedPictureView.
     */
    @Override
    public void addPicture(AddingPictureView addingPictureView) {
        selectedPictureView = addingPictureView;
        new ADialog(this).show();
    }

    /**
     * Bottom-anchored chooser offering camera, album or cancel. Every button dismisses the dialog
     * before acting.
     */
    class ADialog extends Dialog {

        public ADialog(Context context) {
            super(context, R.style.DialogStyle);
            setContentView(R.layout.instore_show_img_popupwindow);
            setCanceledOnTouchOutside(true);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Sets the dialog to the full screen width, using the metrics read just above.
            params.width = dm.widthPixels;
            params.gravity = Gravity.BOTTOM;
            Button camera, picture, cancel;
            camera = (Button) findViewById(R.id.instore_camera);
            picture = (Button) findViewById(R.id.instore_photo);
            cancel = (Button) findViewById(R.id.instore_cancel);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    takePicture();
                }
            });
            picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    openAlbum();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            View pictureSampleLay = findViewById(R.id.picture_sample_lay);
            ImageView pictureSampleIV = (ImageView) findViewById(R.id.picture_sample_iv);

            // The sample image area is shown only for the three id card slots, each with its own
            // sample.
            if (selectedPictureView == idCardPicture1) {
                pictureSampleIV.setImageResource(R.drawable.id_card_sample_1);
                pictureSampleLay.setVisibility(View.VISIBLE);
            } else if (selectedPictureView == idCardPicture2) {
                pictureSampleIV.setImageResource(R.drawable.id_card_sample_2);
                pictureSampleLay.setVisibility(View.VISIBLE);
            } else if (selectedPictureView == idCardPicture3) {
                pictureSampleIV.setImageResource(R.drawable.id_card_sample_3);
                pictureSampleLay.setVisibility(View.VISIBLE);
            }
        }

        private boolean hasSDcard() {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Uses external storage when it is mounted and the data directory otherwise. The camera
         * writes to a new file named after the current time in milliseconds, and the result comes
         * back under request code 1.
         */
        final void takePicture() {
            StringBuffer sb = new StringBuffer();
            if (hasSDcard()) {
                sb.append(Environment.getExternalStorageDirectory() + "/picCache/");
            } else {
                sb.append(Environment.getDataDirectory().getPath() + "/picCache/");
            }
            File picDir = new File(sb.toString());
            if (!picDir.isDirectory()) {
                picDir.mkdirs();
            }
            File pictureFile = new File(picDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // Kept for onActivityResult, because the camera may return no URI when an output file
            // was given.
            tempPicturePath = pictureFile.getPath();
            Uri uri = Uri.fromFile(pictureFile);

            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(camera, 1);
        }

        final void openAlbum() {
            ArrayList<String> data = new ArrayList<String>();
            // Queries every image on external storage, sorted by bucket display name.
            Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            cursor.moveToLast();
            // Walks the cursor from last to first, so the list handed to AlbumActivity is in
            // reverse sort order; an empty cursor adds nothing.
            while (!cursor.isBeforeFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                data.add(path);

                cursor.moveToPrevious();
            }
            Intent albumActivity = new Intent();
            albumActivity.setClass(ModifyProfileActivity.this, AlbumActivity.class);
            albumActivity.putStringArrayListExtra("data", data);
            startActivityForResult(albumActivity, 2);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 for the region picker, 1 for the camera, 2 for the album.
        switch (requestCode) {
            case 0:// region selection
                if (resultCode == RESULT_OK) {
                    regionIds = data.getIntegerArrayListExtra("regionIds");
                    regionNames = data.getStringArrayListExtra("regionNames");
                    String regionString = "";
                    // The level names are joined without separators, as in onCreate. An empty
                    // result leaves the old text in place, although regionIds is already replaced.
                    for (String name : regionNames) {
                        regionString += name;
                    }
                    if (!regionString.isEmpty()) {
                        addressRegionText.setText(regionString);
                    }
                }
                break;
            case 1:// camera
                if (resultCode == RESULT_OK) {
                    // A URI in the result takes priority over the file path prepared in
                    // takePicture.
                    if (data != null && data.getData() != null) {
                        tempPicturePath = data.getData().getPath();
                    }

                    if (selectedPictureView != null) {
                        selectedPictureView.setPicturePath(tempPicturePath);
                    }
                }
                break;
            case 2:// album
                if (resultCode == RESULT_OK) {
                    // The album result's URI path becomes the slot's local path, which marks it
                    // for upload on submit.
                    if (data != null && selectedPictureView != null) {
                        Uri uri = data.getData();
                        tempPicturePath = uri.getPath();

                        selectedPictureView.setPicturePath(tempPicturePath);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks, but uploads already queued still run; temporary files are then
        // removed.
        uploadExecutor.shutdown();
        clearTempFiles();
    }

    @Override
    public final void onStart(long fileSize) {
        JDLog.v(logTag, "fileSize: " + fileSize);
    }

    @Override
    public final void onProgress(long uploadProgress) {
        JDLog.v(logTag, "uploadProgress: " + uploadProgress);
    }

    @Override
    public final void onSuccess(String imgUrl) {
        JDLog.d(logTag, "uploadSuccess: " + imgUrl);
        uploadedPictureUrls.add(imgUrl);
        onPictureUploadDone();
    }

    @Override
    public final void onFailure() {
        // Counted without adding a URL, which is how the handler detects a failed batch.
        JDLog.d(logTag, "uploadFail");
        onPictureUploadDone();
    }


    @Override
    public void onFailureCallBack(String err, String methodName) {
        JDLog.d(logTag, "===onFailureCallBack===" + err);
        ToastUtil.showToast(this, R.string.pub_network_error);
    }

    /**
     * Filled from the getIndustry reply; adapter position p (p ≥ 1) maps to index p-1.
     */
    private List<BmIndustryInfo> industryList;

    @Override
    public <T> void onSuccessCallBack(T result, String methodName) {
        // Code 0 means the gateway accepted the call; only then is the payload parsed and routed.
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);
        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(logTag, "===onSuccessCallBack=== data:" + data);
            // Responses are routed by the tag passed to fillRequest.
            if (methodName.endsWith("getIndustry")) {
                // Success requires callState 1 and errorCode 0; anything else shows the
                // failed-call toast and leaves the spinner empty.
                BmIndustryResDto bmIndustryResDto = MyJSONUtil.parseObject(data, BmIndustryResDto.class);
                if (bmIndustryResDto.getCallState() == 1 && bmIndustryResDto.getErrorCode() == 0) {
                    JDLog.d(logTag, "===\u83b7\u53d6\u6210\u529f===");
                    // This placeholder takes position 0, which the submit check and the p-1 index
                    // mapping both depend on.
                    spinnerAdapter.add("\u8bf7\u9009\u62e9\u6240\u5c5e\u884c\u4e1a");
                    industryList = bmIndustryResDto.getBmIndustryList();
                    for (BmIndustryInfo bmIndustryInfo : industryList) {
                        String name = bmIndustryInfo.getIndustryName();
                        spinnerAdapter.add(name);
                        // Preselects the current industry by exact name match, adding the new
                        // entry first so that getCount()-1 is its position.
                        if (name.equals(verifyInfo.getIndustryLiteral())) {
                            industrySpinner.setSelection(spinnerAdapter.getCount() - 1);
                            industryEdit.setVisibility(View.GONE);
                        }
                    }
                    // Appended last, so it becomes the position submitVerifyInfo maps to code
                    // "999".
                    spinnerAdapter.add("\u5176\u4ed6");
                    // A stored "999" means the industry was typed in by hand, so the final entry
                    // is selected and the text is restored; the listener then shows the field.
                    if ("999".equals(verifyInfo.getIndustry())) {
                        industrySpinner.setSelection(spinnerAdapter.getCount() - 1);
                        industryEdit.setText(verifyInfo.getIndustryLiteral());
                    }
                } else {
                    JDLog.d(logTag, "===\u83b7\u53d6\u5931\u8d25=== errorDesc:" + bmIndustryResDto.getErrorDesc());
                    ToastUtil.showToast(this, R.string.pub_method_call_failed);
                }
            } else if (methodName.endsWith("register")) {
                BmSupplyVerifyInfoResDto bmSupplyVerifyInfoResDto = MyJSONUtil.parseObject(data, BmSupplyVerifyInfoResDto.class);
                if (bmSupplyVerifyInfoResDto.getCallState() == 1 && bmSupplyVerifyInfoResDto.getErrorCode() == 0) {
                    JDLog.d(logTag, "===\u6ce8\u518c\u6210\u529f===");
                    ToastUtil.showToast(this, R.string.modify_success);
                    // Result code 400 is handed back to the caller before the screen closes.
                    setResult(400);
                    finish();
                } else {
                    JDLog.d(logTag, "===\u6ce8\u518c\u5931\u8d25=== errorDesc:" + bmSupplyVerifyInfoResDto.getErrorDesc());
                    // Codes 1020 and 1022 show the account toast, 1021 the business licence toast,
                    // and 1023 the id card toast; any other code shows the generic failure.
                    switch (bmSupplyVerifyInfoResDto.getErrorCode()) {
                        case 1022:
                        case 1020:
                            ToastUtil.showToast(this, R.string.account_already_registered);
                            break;
                        case 1021:
                            ToastUtil.showToast(this, R.string.business_licence_already_registered);
                            break;
                        case 1023:
                            ToastUtil.showToast(this, R.string.id_card_blacklisted);
                            break;
                        default:
                            ToastUtil.showToast(this, R.string.register_failed);
                    }
                }
            }
        } else {
            // A non-zero gateway code is logged with its message, and one toast covers both
            // request types.
            JDLog.d(logTag, "===\u7f51\u5173\u5904\u7406\u5931\u8d25=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToast(this, R.string.pub_request_failed);
        }
    }
}
