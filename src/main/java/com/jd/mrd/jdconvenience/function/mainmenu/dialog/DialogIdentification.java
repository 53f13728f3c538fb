/*
 * Builds one modal dialog whose visible sections, title and buttons are chosen in onCreate from an
 * integer type code, using values set on the instance beforehand. Button clicks either dismiss the
 * dialog, place a phone call, or post a bare message with a result code to the Handler passed in
 * by the caller. For type 100 the dialog itself posts code 101 to that handler while it is being
 * created and keeps its confirm button disabled. The button is enabled again when a code 200
 * message carrying a BmGetVerifyResDto reaches the dialog's own public handler, which also fills
 * in the failure reason. Back either dismisses or is swallowed, depending on the type.
 */
package com.jd.mrd.jdconvenience.function.mainmenu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.selfD.domain.bm.dto.BmGetVerifyResDto;

import java.lang.ref.WeakReference;

/**
 * onCreate reads the setters' values and the public contactSite field only once, so they must be
 * set before the dialog is first shown; later changes never reach the views.
 */
public final class DialogIdentification extends Dialog implements View.OnClickListener {
	
    /**
     * Selects the branch in onCreate. 100 and 101 show the failed and processing content, 102 and
     * 103 a title with the pass button, and 104 to 108 the contact-site and phone block in
     * different frames. Any other value leaves every section as the layout inflates it.
     */
    private int dialogType;
    /**
     * Shown as the failure reason when type 100 is built, until a code 200 message replaces it
     * with the disagree cause from the response.
     */
    private String failedMessage = "";
    /**
     * True selects the single mid button for the failed layout and hides the processing bottom
     * bar. False selects the two-button failed bar and shows the processing bar. It also decides
     * which button a code 200 message enables.
     */
    private boolean useMidButton = false;
    /**
     * Set only for types 100 and 101; read by onBackPressed.
     */
    private boolean dismissOnBack = false;
    /**
     * Title text for types 104, 106 and 108; the other types take their title from string
     * resources.
     */
    private String titleMessage = new String();
    /**
     * Site line for types 104 to 108; for 104 to 107 an empty value falls back to the default
     * contact-site string.
     */
    public String contactSite = new String();
    private String phoneNumber = new String();
    
    /**
     * Receives codes 101, 200, 201 and 300. Only the four-argument constructor sets it, so type
     * 100 and the processing and failed buttons need that constructor.
     */
    private Handler resultHandler = null;
    
    TextView titleText;
    LinearLayout titleLayout;
    LinearLayout processingContent;
    LinearLayout failedContent;
    LinearLayout lockedContent;
    TextView processingText;
    TextView failedTextView;
    TextView lockedText;
    TextView lockedPhoneText;
    RelativeLayout failedBottom;
    RelativeLayout dialCancelBottom;
    LinearLayout processingBottom;
    LinearLayout passBottom;
    LinearLayout failedSingleBottom;
    LinearLayout marginTopLayout;
    LinearLayout contentMarginBottom;
    Button processingButton;
    Button failedLeftButton;
    Button failedRightButton;
    Button failedMidButton;//唯一的按钮
    Button passButton;
    Button dialButton;
    Button cancelButton;
    View dividerUp;
    View dividerDown;
    View dividerUp1;
    View dividerDown1;
    
    /**
     * Callers deliver verification results here. The implicit no-argument Handler constructor
     * binds it to the Looper of the thread that constructs the dialog.
     */
    public final MyHandler handler = new MyHandler(this);
    public static class MyHandler extends Handler {  
    	
        /**
         * Holds the dialog only weakly, so messages still queued on this handler do not keep a
         * closed dialog reachable.
         */
        protected final WeakReference<DialogIdentification> mDialog;  
        
        public MyHandler(DialogIdentification id) {
            mDialog = new WeakReference<DialogIdentification>(id);  
        }  
  
        @Override  
        public void handleMessage(Message msg) {
        	
        	DialogIdentification id = mDialog.get();
            // A message that arrives after the dialog has been collected is dropped.
            if (id == null) {
            	return;
            }
            
            super.handleMessage(msg);
        	
            switch (msg.what) {
            case 200:
            	
        		// Precondition: a what-200 message must carry a BmGetVerifyResDto in obj and must
        		// arrive after onCreate, because failedTextView and the buttons are only looked up
        		// there.
        		BmGetVerifyResDto verifyResDto = (BmGetVerifyResDto)msg.obj;
        		id.failedTextView.setText(verifyResDto.getDisagreeCause());
        		
        		// Enables the same button that type 100 disabled, which keeps this in step with
        		// the bottom bar chosen by useMidButton.
        		if (id.useMidButton) {
        			id.failedMidButton.setEnabled(true);
        		} else {
        			id.failedRightButton.setEnabled(true);
        		}
            	break;
            default:
            	break;
            }
        }
    }
    
    public DialogIdentification(Context context, int type) {
        super(context, R.style.dialog_style);
        dialogType = type;
    }
    
    public DialogIdentification(Context context, Handler resultHandler, int type, boolean midButton) {
        super(context, R.style.dialog_style);
        this.resultHandler = resultHandler;
        dialogType = type;
        useMidButton = midButton;
    }
    
    /**
     * A null argument is ignored and the previous value kept.
     */
    public final void setTitleMessage(String message) {
        if (message != null) {
            this.titleMessage = message;
        }
    }
    
    /**
     * A null argument is ignored; the number is both shown and dialed, so it must be set before
     * show.
     */
    public final void setPhoneNumber(String number) {
        if (number != null){
            this.phoneNumber = number;
        }
    }
    
    /**
     * For types 100 and 101 back dismisses the dialog. For every other type the dialog is first
     * made non-cancelable, and Dialog.onBackPressed only cancels a cancelable dialog, so back then
     * has no effect.
     */
    @Override
    public final void onBackPressed() {
		if (dismissOnBack) {
			dismiss();
		} else {
			setCancelable(false);
			super.onBackPressed();
		}
	}
    
    @Override
    public final void onClick(View v) {
        // Result codes sent to the caller are 200 for processing, 201 for failed-left, and 300 for
        // both failed-right and failed-mid, so the caller cannot tell those last two apart. Pass
        // and cancel only dismiss.
        switch (v.getId()) {
            case R.id.dialog_id_btn_processing:
            	Message msg1 = new Message();
            	msg1.what = 200;
            	this.resultHandler.sendMessage(msg1);
            	break;
            case R.id.dialog_id_btn_failed_left:
            	Message msg2 = new Message();
            	msg2.what = 201;
            	this.resultHandler.sendMessage(msg2);
                break;
            case R.id.dialog_id_btn_failed_right:
            	Message msg3 = new Message();
            	msg3.what = 300;
            	this.resultHandler.sendMessage(msg3);
            	break;
            case R.id.dialog_id_btn_failed_mid:
            	Message msg4 = new Message();
            	msg4.what = 300;
            	this.resultHandler.sendMessage(msg4);
            	break;
            case R.id.dialog_id_btn_pass:
                dismiss();
                break;
            case R.id.dialog_id_btn_dial:
            	// ACTION_CALL dials at once rather than opening the dialer, which requires the
            	// CALL_PHONE permission. With an empty phoneNumber the URI is just "tel:".
            	Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
            			+ phoneNumber));
            	getContext().startActivity(in);
            	break;
            case R.id.dialog_id_btn_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every section is looked up here, and the switch below only changes visibility, so any
        // section not touched by a branch keeps the visibility the layout gives it.
        setContentView(R.layout.dialog_identification);
        
        titleText = (TextView) findViewById(R.id.dialog_id_title);
        titleLayout = (LinearLayout) findViewById(R.id.linear_title);
        processingContent = (LinearLayout) findViewById(R.id.dialog_id_content_processing);
        failedContent = (LinearLayout) findViewById(R.id.dialog_id_content_failed);
        lockedContent = (LinearLayout) findViewById(R.id.dialog_id_content_locked);
        processingText = (TextView) findViewById(R.id.dialog_id_txt_processing);
        failedTextView = (TextView) findViewById(R.id.dialog_id_txt_failed);
        // Lets a long failure reason scroll inside the text box instead of being cut off.
        failedTextView.setMovementMethod(new ScrollingMovementMethod());
        lockedText = (TextView) findViewById(R.id.dialog_id_txt_locked);
        lockedPhoneText = (TextView) findViewById(R.id.dialog_id_locked_phone_num);
        failedBottom = (RelativeLayout) findViewById(R.id.dialog_id_bottom_failed);
        dialCancelBottom = (RelativeLayout) findViewById(R.id.dialog_id_bottom_dial_cancel);
        processingBottom = (LinearLayout) findViewById(R.id.dialog_id_bottom_processing);
        passBottom = (LinearLayout) findViewById(R.id.dialog_id_bottom_pass);
        failedSingleBottom = (LinearLayout) findViewById(R.id.dialog_id_bottom_failed_single_btn);
        marginTopLayout = (LinearLayout)findViewById(R.id.dialog_id_bottom_margin_top);
        contentMarginBottom = (LinearLayout)findViewById(R.id.dialog_id_content_margin_bottom);
        processingButton = (Button) findViewById(R.id.dialog_id_btn_processing);
        failedLeftButton = (Button) findViewById(R.id.dialog_id_btn_failed_left);
        failedRightButton = (Button) findViewById(R.id.dialog_id_btn_failed_right);
        failedMidButton = (Button) findViewById(R.id.dialog_id_btn_failed_mid);//唯一的按钮
        passButton = (Button) findViewById(R.id.dialog_id_btn_pass);
        dialButton = (Button) findViewById(R.id.dialog_id_btn_dial);
        cancelButton = (Button) findViewById(R.id.dialog_id_btn_cancel);
        dividerUp = findViewById(R.id.dialog_divider_up);
        dividerDown = findViewById(R.id.dialog_divider_down);
        dividerUp1 = findViewById(R.id.dialog_divider_up_1);
        dividerDown1 = findViewById(R.id.dialog_divider_down_1);
        
        switch (dialogType) {
            case 101:
            	
            	dismissOnBack = true;
            	
            	// Both branches set the same title and content; they differ only in whether the
            	// processing bottom bar appears.
            	if (useMidButton) {

            		titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_processing));
                	processingContent.setVisibility(View.VISIBLE);
            	} else {
            		titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_processing));
                	processingContent.setVisibility(View.VISIBLE);
                	processingBottom.setVisibility(View.VISIBLE);
            	}
            	
                break;
            case 100:
            	
            	dismissOnBack = true;
            	// sendMessage only queues code 101. When the caller's handler runs on this thread,
            	// it handles the message after onCreate returns, by which time the views below are
            	// set up.
            	Message msgFailed = new Message();
            	msgFailed.what = 101;
            	this.resultHandler.sendMessage(msgFailed);
            	
            	if (useMidButton) {
            		titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_failed));
                    failedContent.setVisibility(View.VISIBLE);
                    failedTextView.setText(failedMessage);
                    marginTopLayout.setVisibility(View.GONE);
                    failedSingleBottom.setVisibility(View.VISIBLE);
                    // Stays disabled until a code 200 message reaches handler.
                    failedMidButton.setEnabled(false);//开始时候不能点击
            	} else {
            		titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_failed));
                    failedContent.setVisibility(View.VISIBLE);
                    failedTextView.setText(failedMessage);
                    marginTopLayout.setVisibility(View.GONE);
                    failedBottom.setVisibility(View.VISIBLE);
                    failedRightButton.setEnabled(false);//开始时候不能点击
            	}
            	
                break;
            case 102:   
                titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_pass));
                passBottom.setVisibility(View.VISIBLE);
                break;
            case 103:
                titleText.setText(getContext().getResources().getString(R.string.dialog_id_title_locked));
                lockedContent.setVisibility(View.VISIBLE);
                passBottom.setVisibility(View.VISIBLE);
                break;
            case 104:
                titleText.setText(titleMessage);
                lockedContent.setVisibility(View.VISIBLE);
                // An empty contactSite shows the default contact-site string; any other value is
                // shown as is.
                lockedText.setText(contactSite.equals("")?getContext().getResources().getString(R.string.dialog_shop_contact_site):contactSite);
                lockedPhoneText.setText(phoneNumber);
                // Swaps the pass button for the dial-and-cancel bar, so the user can call
                // phoneNumber from here.
                passBottom.setVisibility(View.GONE);
                dialCancelBottom.setVisibility(View.VISIBLE);
                break;
            case 105:
            	// Same content as 104 but without a title. The dividers are switched to the second
            	// pair, and a top padding of 60 pixels is set on the contact block to stand in for
            	// the missing title.
            	titleLayout.setVisibility(View.GONE);
            	dividerUp.setVisibility(View.GONE);
            	dividerDown.setVisibility(View.GONE);
            	dividerUp1.setVisibility(View.VISIBLE);
            	dividerDown1.setVisibility(View.VISIBLE);
            	contentMarginBottom.setVisibility(View.VISIBLE);
            	lockedContent.setPadding(lockedContent.getPaddingLeft(), 60, lockedContent.getPaddingRight(), lockedContent.getPaddingBottom());
            	lockedContent.setVisibility(View.VISIBLE);
            	lockedText.setText(contactSite.equals("")?getContext().getResources().getString(R.string.dialog_shop_contact_site):contactSite);
            	lockedPhoneText.setText(phoneNumber);
            	passBottom.setVisibility(View.GONE);
                dialCancelBottom.setVisibility(View.VISIBLE);
                break;
            // Like 104, but with the single pass button and no dial option.
            case 106:
            	titleText.setText(titleMessage);
                lockedContent.setVisibility(View.VISIBLE);
                lockedText.setText(contactSite.equals("")?getContext().getResources().getString(R.string.dialog_shop_contact_site):contactSite);
                lockedPhoneText.setText(phoneNumber);
                passBottom.setVisibility(View.VISIBLE);
            	break;
            // Like 105 without a title, but with the single pass button instead of dial and
            // cancel.
            case 107:
            	titleLayout.setVisibility(View.GONE);
            	dividerUp.setVisibility(View.GONE);
            	dividerDown.setVisibility(View.GONE);
            	dividerUp1.setVisibility(View.VISIBLE);
            	dividerDown1.setVisibility(View.VISIBLE);
            	contentMarginBottom.setVisibility(View.VISIBLE);
            	lockedContent.setPadding(lockedContent.getPaddingLeft(), 60, lockedContent.getPaddingRight(), lockedContent.getPaddingBottom());
            	lockedContent.setVisibility(View.VISIBLE);
            	lockedText.setText(contactSite.equals("")?getContext().getResources().getString(R.string.dialog_shop_contact_site):contactSite);
            	lockedPhoneText.setText(phoneNumber);
            	passBottom.setVisibility(View.VISIBLE);
                break;
            case 108:
            	titleText.setText(titleMessage);
            	// If both values are empty, only the title and the pass button show. Otherwise the
            	// contact block shows contactSite raw with no default, so an empty site with a
            	// phone number leaves the site line blank.
            	if(contactSite.equals("")&&phoneNumber.equals("")){
            		passBottom.setVisibility(View.VISIBLE);
            	}else{
            		lockedContent.setVisibility(View.VISIBLE);
                    lockedText.setText(contactSite);
                    lockedPhoneText.setText(phoneNumber);
                    passBottom.setVisibility(View.VISIBLE);
            	}
                break;
        }
        // Listeners go on all seven buttons whatever the type; only the buttons made visible above
        // can actually trigger onClick.
        processingButton.setOnClickListener(this);
        failedLeftButton.setOnClickListener(this);
        failedRightButton.setOnClickListener(this);
        failedMidButton.setOnClickListener(this);
        passButton.setOnClickListener(this);
        dialButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
