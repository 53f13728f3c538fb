/*
 * Lets the user rate one deliverer and submit the rating. Deliverer details arrive as intent
 * extras and are shown in text views. The radio group sets score, the checkbox sets anonymousFlag,
 * and a text watcher keeps a live character count. Submit checks that a score was chosen, sends
 * one psyEvaluateResult request, and onSuccessCallBack closes the screen only when both the
 * gateway code and the errorCode in the payload are 0.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.util.Date;

/**
 * Implements both CompoundButton and RadioGroup check listeners; the two onCheckedChanged
 * overloads tell the anonymous checkbox apart from the score group.
 */
public class DelivererEvaluationDetailActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,IHttpCallBack  {

    private TextView nameText;
    private TextView deliveryTimeText;
    private TextView packageNumText;
    private TextView contentNumText;
    private RadioGroup scoreGroup;
    private CheckBox anonymousCheck;
    EditText evaluateContentEdit;
    private Button submitButton;
    private String logTag = getClass().getSimpleName();
    String psyId;
    private String delivererName = null;
    private String delivererTimeText = null;
    Date deliveryDate;
    private String packageNum = null;

    /**
     * Values sent as "anonymous": 1 when the box is checked, 2 otherwise.
     */
    private static final Integer ANONYMOUS_TRUE = 1;

    private static final Integer ANONYMOUS_FALSE = 2;

    /**
     * Scores sent as "evaluateScore": good 3, normal 2, bad 1.
     */
    private static final Integer SCORE_GOOD = 3;

    private static final Integer SCORE_NORMAL = 2;

    private static final Integer SCORE_BAD = 1;

    Integer anonymousFlag = ANONYMOUS_FALSE;

    /**
     * -1 means no score has been picked yet; submit refuses to send while it holds this value.
     */
    Integer score = -1;

    @Override
    public void onCancelCallBack(String requestTag) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Called only for anonymousCheck; it maps checked to 1 and unchecked to 2.
        anonymousFlag = isChecked?ANONYMOUS_TRUE:ANONYMOUS_FALSE;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unknown id, including -1 when the group is cleared, falls to default and keeps the
        // previous score.
        switch (checkedId) {
            case R.id.evaluation_good:
                score = SCORE_GOOD;
                break;
            case R.id.evaluation_normal:
                score = SCORE_NORMAL;
                break;
            case R.id.evaluation_bad:
                score = SCORE_BAD;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliverer_evaluation_detail_layout);

        if (getIntent() != null) {
            delivererName = getIntent().getStringExtra("delivererName");
            delivererTimeText = getIntent().getStringExtra("delivererTime_view");
            // Kept as a Date so it can be sent as evaluateDate; the text extra delivererTime_view
            // is only displayed.
            deliveryDate = (Date) getIntent().getSerializableExtra("delivererTime");
            packageNum = getIntent().getStringExtra("delivererPackageNum");
            psyId = getIntent().getStringExtra("psyId");
        } else {
            finish();
        }
        setTitleText("评价配送员");
        initTitleBack();
        nameText = (TextView) findViewById(R.id.deliverer_name);
        deliveryTimeText = (TextView) findViewById(R.id.delieverer_delivery_time);
        packageNumText = (TextView) findViewById(R.id.delieverer_package_num);
        contentNumText = (TextView) findViewById(R.id.content_num);
        scoreGroup = (RadioGroup) findViewById(R.id.evaluation_radiobutton);
        evaluateContentEdit = (EditText) findViewById(R.id.evaluation_content);
        anonymousCheck = (CheckBox) findViewById(R.id.content_anonymous);
        submitButton = (Button) findViewById(R.id.submit_evaluation);

        nameText.setText(delivererName);
        deliveryTimeText.setText(delivererTimeText);
        packageNumText.setText(packageNum);
        // The counter starts at 0; onTextChanged replaces it as the user types.
        contentNumText.setText("0" + getResources().getString(R.string.content_num));

        scoreGroup.setOnCheckedChangeListener(this);
        anonymousCheck.setOnCheckedChangeListener(this);
        evaluateContentEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks submission until a radio button has set score to 1, 2 or 3.
                if (score == -1) {
                    ToastUtil.showToastText(DelivererEvaluationDetailActivity.this, getResources().getString(R.string.evaluate_the_service), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // The payload is a one-element JSON array holding a single object with the
                    // pin, registration codes, psyId, the text, score, anonymity flag and delivery
                    // date.
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("source", "app.android.JDConvenience");
                    jsonObject.put("pin", JDConvenienceApp.getTrimmedPin());
                    jsonObject.put("producer", JDConvenienceApp.getOrInitRegisterDto().getProducer());
                    jsonObject.put("thirdCode", JDConvenienceApp.getOrInitRegisterDto().getThirdCode());
                    jsonObject.put("psyId", psyId);
                    jsonObject.put("evaluateContent", evaluateContentEdit.getText().toString());
                    jsonObject.put("evaluateScore", score);
                    jsonObject.put("anonymous", anonymousFlag);
                    // A Date value is serialized by fastjson in its own date format when toString
                    // is called.
                    jsonObject.put("evaluateDate", deliveryDate);
                    jsonArray.add(jsonObject);
                    HttpRequest2<String> request = new HttpRequest2<String>();
                    // The key psyEvaluateResult is matched again in onSuccessCallBack; each tap
                    // sends a new request.
                    RequestSender.fillRequest(request, "psyEvaluateResult", jsonArray.toString(), "psyEvaluateResult", "0", DelivererEvaluationDetailActivity.this);
                    BaseManagment.perHttpRequest(request, DelivererEvaluationDetailActivity.this);
                }
            }
        });
    }


    @Override
    public void onFailureCallBack(String errorMsg, String requestTag) {
        JDLog.d(logTag, " onFailureCallBack===" + errorMsg);
        // Every failed request gets the same network-error toast, and the screen stays open so the
        // user can submit again.
        ToastUtil.showToastText(this, getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public void onStartCallBack(String requestTag) {

    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestTag) {


        WGResponse baseResponse = MyJSONUtil.parseObject(response.toString(), WGResponse.class);
        // Code 0 only means the gateway call succeeded; the business result is checked next
        // through errorCode.
        if (baseResponse.getCode() == 0) {

            String dataStr = baseResponse.getData();
            JDLog.d(logTag, "====data:" + dataStr);
            // Data is a JSON object with an integer errorCode; missing data or a missing errorCode
            // counts as a failed call.
            JSONObject resultObj = (JSONObject) JSONObject.parse(dataStr);
            Integer errorCode = resultObj == null ? null : resultObj.getInteger("errorCode");
            // Comparing with Integer.valueOf(0).equals treats a null errorCode as a failure
            // instead of throwing while unboxing.
            if (Integer.valueOf(0).equals(errorCode)) {
                // Only the submit request is handled; a success under any other tag does nothing
                // and shows no toast.
                if (requestTag.endsWith("psyEvaluateResult")) {
                    StatService.trackCustomKVEvent(this, "deliverer_evaluation_submit_click", null);
                    ToastUtil.showToastText(this, getResources().getString(R.string.evaluate_success), Toast.LENGTH_SHORT);
                    this.finish();
                }
            } else {
                JDLog.d(logTag, "===获取失败:===" + baseResponse.getCode() + ":" + baseResponse.getMsg());
                ToastUtil.showToastText(this, getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }
        }else {
            JDLog.d(logTag, "=====wgResponse.getMsg()===" + baseResponse.getCode() + ":" + baseResponse.getMsg());
            ToastUtil.showToastText(this, getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Counts every character, spaces included, so typing "hi " shows 3 followed by the
        // content_num suffix.
        int wordLength = s.length();
        contentNumText.setText(wordLength + getResources().getString(R.string.content_num));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }



}
