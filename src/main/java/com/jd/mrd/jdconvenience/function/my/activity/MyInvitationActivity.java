/*
 * Shows the user's invitation link as text and as a QR code, and lets the user share it to WeChat
 * as plain text. onCreate builds the views and a confirm dialog backed by a Handler, registers
 * with the WeChat SDK, and sends a getInviteKey request. onSuccessCallBack unwraps the gateway
 * response and then the invite DTO. On success it appends the invited key to shareUrl, and the
 * text view and QR image then show that full link. The share Handler reads shareUrl when the user
 * confirms, so sharing before the response arrives sends the base URL without a key.
 */
package com.jd.mrd.jdconvenience.function.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.DialogConfirm2;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.zxing.QrCodeEncoder;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmInviteDto;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;

public class MyInvitationActivity extends BaseActivity {
    private final String tag = this.getClass().getSimpleName();

    /**
     * Base invitation URL. The key from getInviteKey is appended to it in place, so this field
     * holds the full link only after a successful response.
     */
    String shareUrl = "http://invite.example/bm/register/open.do?key=";
    private TextView urlTextView;
    private ImageView qrCodeImageView;
    private Handler handler;
    DialogConfirm2 shareDialog;
    private ImageView shareImageView;
    IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_invitation);

        StatService.trackCustomKVEvent(this,"My_invitation_page_view", null);

        initTitleBack();
        setTitleText(this.getString(R.string.my_invitation));

        urlTextView = (TextView) findViewById(R.id.url_tv);
        shareImageView = (ImageView) findViewById(R.id.share_iv);
        qrCodeImageView = (ImageView) findViewById(R.id.qr_code_iv);

        // Messages come from shareDialog with the codes 1000 and 1001 given below. Only 1000 is
        // acted on, so any other code does nothing.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000: // 确定，分享到微信
                        // wxApi is assigned later in onCreate. This handler only runs after the
                        // user confirms the dialog, which is shown from a click, so wxApi is set
                        // by then.
                        if (!wxApi.isWXAppInstalled()) {
                            ToastUtil.showToastText(MyInvitationActivity.this, getString(R.string.wechat_not_installed), Toast.LENGTH_SHORT);
                        } else {
                            WXTextObject wxTextObject = new WXTextObject(); // 初始化WXTextObject，text的内容就是要传递的分享文本
                            wxTextObject.text = shareUrl;
                            WXMediaMessage mediaMessage = new WXMediaMessage();
                            mediaMessage.mediaObject = wxTextObject;
                            mediaMessage.description = shareUrl;
                            SendMessageToWX.Req req = new SendMessageToWX.Req(); //包装一下
                            // The current time in milliseconds serves as this request's
                            // transaction id.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = mediaMessage;
                            req.scene = 0; // 分享到微信对话
                            wxApi.sendReq(req); // 调用api的方法，分享
                        }
                        break;
                }
            }
        };

        // The dialog is built once here and reused on every click of the share image.
        shareDialog = new DialogConfirm2(this, R.style.dialog_style, handler, 1000, 1001);
        shareDialog.setInfoString(this.getString(R.string.share_url_in_wechat));
        shareDialog.setCanceledOnTouchOutside(true);


        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");



        // The request body carries only the fixed source tag and the user's trimmed pin.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("source", "app.android.JDConvenience");
        jsonObject.put("pin", JDConvenienceApp.getTrimmedPin());

        JDLog.d(tag, "===getInviteKey=== param:" + jsonObject);
        HttpRequest2 request = new HttpRequest2();
        // No name is passed in the fourth argument. This screen sends a single request, so
        // onSuccessCallBack never checks funcName.
        RequestSender.fillRequest(request, "getInviteKey", jsonObject.toString(), "", "0", this);
        BaseManagment.perHttpRequest(request, MyInvitationActivity.this);

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });
    }

    @Override
    public void onFailureCallBack(String msg, String funcName) {
        JDLog.d(tag, "===onFailureCallBack===" + msg);
        ToastUtil.showToastText(this, this.getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String funcName) {
        // The reply is parsed in two layers. First comes the gateway wrapper, where code 0 means
        // the gateway accepted the call. Then its data string is parsed as a BmInviteDto.
        WGResponse wgResponse = MyJSONUtil.parseObject(result.toString(), WGResponse.class);

        if (wgResponse.getCode() == 0) {
            String data = wgResponse.getData();
            JDLog.d(tag, "===onSuccessCallBack=== data:" + data);
            BmInviteDto vo = MyJSONUtil.parseObject(data, BmInviteDto.class);
            // Success needs both callState 1 and errorCode 0. Any other combination logs errorDesc
            // and shows the call-failed toast.
            if (vo.getCallState() == 1 && vo.getErrorCode() == 0) {
                JDLog.d(tag, "===获取成功===");
                // For example, key abc turns the base URL into ...open.do?key=abc. The text view,
                // the QR bitmap and any later share all use that string.
                shareUrl += vo.getInvitedKey();
                urlTextView.setText(shareUrl);

                qrCodeImageView.setImageBitmap(QrCodeEncoder.createQrCode(shareUrl));
            } else {
                JDLog.d(tag, "===获取失败=== errorDesc:" + vo.getErrorDesc());
                ToastUtil.showToastText(this, this.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
            }
        } else {
            JDLog.d(tag, "===网关处理失败=== wgResponse:" + wgResponse.getCode() + ", " + wgResponse.getMsg());
            ToastUtil.showToastText(this, this.getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
        }


    }


}
