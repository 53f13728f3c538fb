/*
 * Hosts the registration flow: an agreement screen with a checkbox, then three pages kept as
 * fragments stacked in one container. All three fragments are added hidden up front. showPage
 * reveals one at a time as a back-stack entry, so Back pops the entry and hides that page again.
 * The number of back-stack entries is saved as the current page. On recreation the fragments are
 * found again by tag, and those from that index on are hidden again. Showing the review page also
 * copies the values in its preferences into its fields and views.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.AssetReader;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.register.fragment.BasicInfoFragment;
import com.jd.mrd.jdconvenience.function.register.fragment.BusinessInfoFragment;
import com.jd.mrd.jdconvenience.function.register.fragment.ReviewFragment;
import com.tencent.stat.StatService;

/**
 * @Description: 注册页面，路由到基本信息、营业信息、复核
 */

public class RegisterActivity extends BaseActivity {

    CheckBox eulaCheckBox;
    private TextView eulaContentTv, registerTv, cancelTv;

    public FragmentManager fragmentManager;
    /**
     * Pages by index: 0 basic info, 1 business info, 2 review. Both showPage and the restore
     * branch index into this array.
     */
    private Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitleBack();
        setTitleText(getString(R.string.register));
        eulaCheckBox = (CheckBox) findViewById(R.id.eula_agree_checkbox);
        eulaContentTv = (TextView) findViewById(R.id.eula_content_tv);
        registerTv = (TextView) findViewById(R.id.register_tv);
        cancelTv = (TextView) findViewById(R.id.cancel_tv);

        fragmentManager = getSupportFragmentManager();
        // New fragments are created only on a fresh start. After recreation the fragment manager
        // has already restored the added fragments, and adding new ones would stack duplicates in
        // the container.
        if (savedInstanceState == null) {
            //未曾经历过存活期
            fragments[0] = new BasicInfoFragment();
            fragments[1] = new BusinessInfoFragment();
            fragments[2] = new ReviewFragment();
            for (int i=0; i<3; i++){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The tags fragment_0 to fragment_2 are what the restore branch uses to find the
                // restored instances.
                transaction.add(R.id.content_layout, fragments[i], "fragment_"+String.valueOf(i));
                // Each page starts hidden, and none is visible until showPage is called for it.
                transaction.hide(fragments[i]);
                transaction.commit();
            }
        }else{
            //曾经历过存活期，fragments重置了
            int currentIndex = savedInstanceState.getInt("currentPage");
            for (int i=0; i<3; i++){
                fragments[i] = fragmentManager.findFragmentByTag("fragment_"+String.valueOf(i));
            }
            // Pages from currentIndex on had not been shown and are hidden again. For example,
            // with pages 0 and 1 shown the count is 2, so only fragment 2 is hidden; with nothing
            // shown, all three are.
            for (int i=currentIndex; i<3; i++){
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(fragments[i]);
                transaction.commit();
            }
        }

        // The agreement text is an HTML asset, rendered through Html.fromHtml into the text view.
        String registerAgreementContent = AssetReader.readAsset(this, "register_agreement.html");
        eulaContentTv.setText(Html.fromHtml(registerAgreementContent));
        registerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a checked box lets the user into page 0. Otherwise the eula_not_agreed
                // toast is shown and the screen stays.
                if (eulaCheckBox.isChecked()) {
                    //腾讯云统计
                    StatService.trackCustomKVEvent(RegisterActivity.this, "register_agree_click", null);
                    //跳转下一页
                    showPage(0);
                } else {
                    ToastUtil.showToast(RegisterActivity.this, R.string.eula_not_agreed);
                }
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //显示页面
    public final void showPage(int index) {
        // Reveals the page at index, which must be 0 to 2. The custom animations slide the page in
        // on show and out on pop, and addToBackStack makes Back undo this show, hiding the page
        // again. commitAllowingStateLoss lets the call go through after state has been saved
        // instead of throwing, though this transaction may then be lost on restore.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, 0, 0, R.anim.slide_right_out);
        transaction.show(fragments[index]);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();

        // The review page is refreshed on every show, so its fields are reread from preferences
        // each time it is revisited.
        if (fragments[index] instanceof ReviewFragment) {
            //复核页面，刷新数据
            ReviewFragment reviewFragment = (ReviewFragment) fragments[index];
            // Text values default to empty strings, while picture paths and region ids default to
            // null.
            reviewFragment.userName = reviewFragment.preferences.getString("username", "");
            reviewFragment.phone = reviewFragment.preferences.getString("phone", "");
            reviewFragment.address = reviewFragment.preferences.getString("address", "");
            reviewFragment.industryLiteral = reviewFragment.preferences.getString("industry", "");
            reviewFragment.industry = reviewFragment.preferences.getString("industryId", "");
            reviewFragment.merchantName = reviewFragment.preferences.getString("storeName", "");
            reviewFragment.operatorStart = reviewFragment.preferences.getString("openTime", "");
            reviewFragment.operatorEnd = reviewFragment.preferences.getString("closeTime", "");
            reviewFragment.businessLicenceNum = reviewFragment.preferences.getString("businessLicence", "");
            reviewFragment.responsiblePerson = reviewFragment.preferences.getString("name", "");
            reviewFragment.idCardNum = reviewFragment.preferences.getString("idCardNumber", "");
            reviewFragment.storePicturePath = reviewFragment.preferences.getString("storePic", null);
            reviewFragment.businessLicencePicturePath = reviewFragment.preferences.getString("businessLicencePic", null);
            reviewFragment.idCardPicturePath1 = reviewFragment.preferences.getString("idCardPic1", null);
            reviewFragment.idCardPicturePath2 = reviewFragment.preferences.getString("idCardPic2", null);
            reviewFragment.idCardPicturePath3 = reviewFragment.preferences.getString("idCardPic3", null);
            // Four region levels are read under regionId0 to regionId3 and regionName0 to
            // regionName3. Names default to empty, so missing levels add nothing to the address
            // line.
            for (int i = 0; i < 4; i++) {
                reviewFragment.regionCodes[i] = reviewFragment.preferences.getString("regionId" + i, null);
                reviewFragment.regionLiterals[i] = reviewFragment.preferences.getString("regionName" + i, "");
            }
            // These view fields must already be bound, so the fragment's view has to exist before
            // the review page is shown.
            reviewFragment.usernameTv.setText(reviewFragment.userName);
            reviewFragment.phoneTv.setText(reviewFragment.phone);
            // The address line is the four region names followed by the detail address, joined
            // with no separator.
            reviewFragment.addressTv.setText(reviewFragment.regionLiterals[0] + reviewFragment.regionLiterals[1]
                    + reviewFragment.regionLiterals[2] + reviewFragment.regionLiterals[3] + reviewFragment.address);
            reviewFragment.industryTv.setText(reviewFragment.industryLiteral);
            reviewFragment.storeNameTv.setText(reviewFragment.merchantName);
            reviewFragment.openTimeTv.setText(reviewFragment.operatorStart + "-" + reviewFragment.operatorEnd);
            reviewFragment.businessLicenceTv.setText(reviewFragment.businessLicenceNum);
            reviewFragment.nameTv.setText(reviewFragment.responsiblePerson);
            reviewFragment.idCardNumberTv.setText(reviewFragment.idCardNum);
            reviewFragment.storePic.setPicturePath(reviewFragment.storePicturePath);
            // Each picture is shown with its delete icon hidden.
            reviewFragment.storePic.hideDeleteIcon();
            reviewFragment.businessLicencePic.setPicturePath(reviewFragment.businessLicencePicturePath);
            reviewFragment.businessLicencePic.hideDeleteIcon();
            reviewFragment.idCardPic1.setPicturePath(reviewFragment.idCardPicturePath1);
            reviewFragment.idCardPic1.hideDeleteIcon();
            reviewFragment.idCardPic2.setPicturePath(reviewFragment.idCardPicturePath2);
            reviewFragment.idCardPic2.hideDeleteIcon();
            reviewFragment.idCardPic3.setPicturePath(reviewFragment.idCardPicturePath3);
            reviewFragment.idCardPic3.hideDeleteIcon();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each shown page adds one back-stack entry and Back removes one, so the count marks where
        // the restore loop starts hiding.
        int currentIndex = fragmentManager.getBackStackEntryCount();
        outState.putInt("currentPage", currentIndex);
    }
}
