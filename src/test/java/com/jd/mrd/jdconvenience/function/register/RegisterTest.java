/*
 * Robolectric tests that drive station registration end to end: the agreement screen, the three
 * pages of RegisterActivity, region choice, creating a sign-in account, the album picker and the
 * wallet page opened after success. Each test starts an activity through the inherited helpers,
 * types into fields, clicks buttons and compares the next toast with a string resource, so most
 * checks prove both the order of validation and the message for each failure. Results from
 * sub-activities are faked with receiveResult instead of running those screens. The tests share
 * the inherited test server, the signed-in pin and the registration draft preferences, which the
 * submit path reads and then empties.
 */
package com.jd.mrd.jdconvenience.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.function.bindaccount.ModifyAccountWebView;
import com.jd.mrd.jdconvenience.function.register.activity.AddressSelectionActivity;
import com.jd.mrd.jdconvenience.function.register.activity.AlbumActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterJdAccountActivity;
import com.jd.mrd.jdconvenience.function.register.activity.RegisterSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Registration from the login screen's link: agreement, the three pages, region, sign-in account, wallet. */
public class RegisterTest extends RegisterTestSupport {

    /**
     * Ticks the agreement before clicking register_tv, because without it the click only toasts
     * and page 0 stays hidden.
     */
    private RegisterActivity agreed() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent());
        ((CheckBox) activity.findViewById(R.id.eula_agree_checkbox)).setChecked(true);
        click(activity.getWindow().getDecorView(), R.id.register_tv);
        return activity;
    }

    /**
     * RegisterActivity keeps its pages in fragmentManager under the tags "fragment_0" to
     * "fragment_2", so index 0 is basic info, 1 is business info and 2 is review.
     */
    private static Fragment page(RegisterActivity activity, int index) {
        return activity.fragmentManager.findFragmentByTag("fragment_" + index);
    }

    /** The region as AddressSelectionActivity hands it back to the page that opened it. */
    private static void chooseRegion(Activity activity, View page) {
        // The region row must start AddressSelectionActivity; getNextStartedActivity takes that
        // intent off the queue so it can be answered below.
        page.findViewById(R.id.address_region_lay).performClick();
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressSelectionActivity.class.getName(), selection.getComponent().getClassName());
        // Hands back four ids and names from broadest to deepest, the shape
        // AddressSelectionActivity returns. The page then shows the names joined as
        // "北京北京市朝阳区三里屯街道" and submits the last id, 1010101, as the area.
        shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("regionIds", new ArrayList<>(Arrays.asList(1, 101, 10101, 1010101)))
                .putStringArrayListExtra("regionNames", new ArrayList<>(Arrays.asList("北京", "北京市", "朝阳区", "三里屯街道"))));
    }

    /**
     * Fills only the plain text fields; the verification code, industry and region are left for
     * the caller.
     */
    private static void fillBasicInfo(View page, String username) {
        type(page, R.id.username_et, username);
        type(page, R.id.password_et, "pw123456");
        type(page, R.id.phone_et, "13900000001");
        type(page, R.id.address_et, "幸福路1号");
    }

    /**
     * Fills the six business fields, then one picture for each of the five slots, named p0 to p4.
     */
    private static void fillBusinessInfo(Activity activity, View page) throws Exception {
        type(page, R.id.store_name_et, "幸福路便民店");
        type(page, R.id.open_time_et, "08:00");
        type(page, R.id.close_time_et, "22:00");
        type(page, R.id.name_et, "赵新");
        type(page, R.id.business_licence_et, "91110105MA00000099");
        type(page, R.id.id_card_number_et, "110105199002020033");
        // The last three slots are the ID card pictures, which is why the submitted idCardPicture
        // has three comma-separated entries.
        int[] slots = {R.id.store_pic, R.id.business_licence_pic, R.id.id_card_pic_1, R.id.id_card_pic_2, R.id.id_card_pic_3};
        for (int i = 0; i < slots.length; i++) {
            takePicture(activity, page.findViewById(slots[i]), picture("p" + i));
        }
    }

    @Test
    public void agreementIsShownAndMustBeAcceptedBeforeThePages() {
        RegisterActivity activity = start(RegisterActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        assertTrue(((TextView) root.findViewById(R.id.eula_content_tv)).getText().toString().contains("注册资料"));
        click(root, R.id.register_tv);
        // Without the checkbox, the click only shows eula_not_agreed and the first page stays
        // hidden.
        assertEquals(text(R.string.eula_not_agreed), nextToast());
        assertTrue(page(activity, 0).isHidden());

        ((CheckBox) root.findViewById(R.id.eula_agree_checkbox)).setChecked(true);
        click(root, R.id.register_tv);
        assertFalse(page(activity, 0).isHidden());
        // The first page's previous step hides it again and returns to the agreement.
        click(page(activity, 0).getView(), R.id.previous_step_tv);
        assertTrue(page(activity, 0).isHidden());
    }

    @Test
    public void newStationIsRegisteredThroughTheThreePagesAndAppearsOnTheServer() throws Exception {
        RegisterActivity activity = agreed();
        View basic = page(activity, 0).getView();
        Spinner industries = (Spinner) basic.findViewById(R.id.industry_spinner);
        // Industries load asynchronously, so the test waits until all eight are in the spinner;
        // position 7 is "其他".
        waitFor(() -> industries.getCount() == 8);
        assertEquals("其他", industries.getItemAtPosition(7));
        fillBasicInfo(basic, "newshop");
        click(basic, R.id.get_verif_code_tv);
        assertEquals(text(R.string.verif_code_sent_successfully), nextToast());
        // The code comes from the test server for the same phone number the page sent it to.
        type(basic, R.id.verif_code_et, server.verifyCode("13900000001"));
        // Position 2 is "超市", submitted as industry "2" with that literal.
        industries.setSelection(2);
        chooseRegion(activity, basic);
        assertEquals("北京北京市朝阳区三里屯街道", ((TextView) basic.findViewById(R.id.address_region_tv)).getText().toString());
        // Page 1 is only shown after the check started by this click finishes, hence the wait.
        click(basic, R.id.next_step_tv);
        waitFor(() -> !page(activity, 1).isHidden());

        View business = page(activity, 1).getView();
        fillBusinessInfo(activity, business);
        click(business, R.id.next_step_tv);
        // The second page moves to review without waiting, so the review page is visible at once.
        View review = page(activity, 2).getView();
        assertFalse(page(activity, 2).isHidden());
        assertEquals("newshop", ((TextView) review.findViewById(R.id.username_tv)).getText().toString());
        assertEquals("超市", ((TextView) review.findViewById(R.id.industry_tv)).getText().toString());
        // The review address joins the region names and the street: "北京北京市朝阳区三里屯街道" + "幸福路1号".
        assertEquals("北京北京市朝阳区三里屯街道幸福路1号", ((TextView) review.findViewById(R.id.address_tv)).getText().toString());
        // Opening hours are shown as open and close times joined by a hyphen.
        assertEquals("08:00-22:00", ((TextView) review.findViewById(R.id.open_time_tv)).getText().toString());
        assertEquals("幸福路便民店", ((TextView) review.findViewById(R.id.store_name_tv)).getText().toString());

        click(review, R.id.submit_tv);
        // A successful submit finishes the activity, starts RegisterSuccessActivity and clears the
        // saved draft.
        waitFor(activity::isFinishing);
        assertEquals(RegisterSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtil.getRegisterDraftPreferences().getAll().isEmpty());
        // Reads the stored application back from the server by username to check what was actually
        // sent.
        JSONObject application = application("newshop");
        assertEquals(1, application.getIntValue("verifyStatus"));
        assertEquals("2", application.getString("industry"));
        assertEquals("超市", application.getString("industryLiteral"));
        // Only the deepest region id and its name are stored as area and areaLiteral.
        assertEquals("1010101", application.getString("area"));
        assertEquals("三里屯街道", application.getString("areaLiteral"));
        assertEquals("22:00", application.getString("operatorEnd"));
        assertEquals("赵新", application.getString("responsiblePerson"));
        assertTrue(application.getString("merchantPicture").contains("/img/u"));
        assertEquals(3, application.getString("idCardPicture").split(",").length);
    }

    @Test
    public void basicInfoChecksEachFieldInTurn() {
        RegisterActivity activity = agreed();
        View basic = page(activity, 0).getView();
        Spinner industries = (Spinner) basic.findViewById(R.id.industry_spinner);
        waitFor(() -> industries.getCount() == 8);

        // With an empty phone field, requesting a code is refused before anything is sent.
        click(basic, R.id.get_verif_code_tv);
        assertEquals(text(R.string.phone_number_not_valid), nextToast());
        type(basic, R.id.phone_et, "13900000001");
        click(basic, R.id.get_verif_code_tv);
        assertEquals(text(R.string.verif_code_sent_successfully), nextToast());
        // After a code is sent, the button shows a countdown starting with "剩余".
        assertTrue(((TextView) basic.findViewById(R.id.get_verif_code_tv)).getText().toString().startsWith("剩余"));

        // With the username empty, the page reports jd_account_hint before anything else, so the
        // username is checked first.
        type(basic, R.id.phone_et, "");
        click(basic, R.id.next_step_tv);
        assertEquals(text(R.string.jd_account_hint), nextToast());
        // The sign-up screen's phoneNum result is copied into the username field.
        basic.findViewById(R.id.register_jd_account_tv).performClick();
        Intent signUp = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(signUp, Activity.RESULT_OK, new Intent().putExtra("phoneNum", "13900000002"));
        assertEquals("13900000002", ((TextView) basic.findViewById(R.id.username_et)).getText().toString());
        click(basic, R.id.next_step_tv);
        assertEquals(text(R.string.password_hint), nextToast());

        // "manager" already exists on the server. The two-character password gets past the page,
        // because the next toast is about the account, not the password.
        type(basic, R.id.username_et, "manager");
        type(basic, R.id.password_et, "pw");
        click(basic, R.id.next_step_tv);
        assertEquals(text(R.string.account_already_registered), nextToast());
        type(basic, R.id.username_et, "newshop");
        // Each step fixes one more field and expects the next failure. Step 0 has no phone. Steps
        // 1 and 2 send an empty code and the wrong code "12345". Step 3 uses the right code with a
        // different phone, so a code only counts for its own number. Step 4 then fails on the
        // missing region, step 5 on the empty street address, step 6 on the industry, and step 7
        // picks "其他" but leaves its text empty.
        String[] expected = {text(R.string.phone_number_not_valid), text(R.string.verif_code_not_valid),
                text(R.string.verif_code_not_valid), text(R.string.verif_code_not_valid), text(R.string.address_region_not_selected),
                text(R.string.address_hint), text(R.string.industry_not_selected), text(R.string.industry_not_filled_in)};
        // Index 0 is never typed because of the step > 0 guard; steps past index 4 leave the last
        // code in place.
        String[] codes = {null, "", "12345", server.verifyCode("13900000001"), server.verifyCode("13900000001")};
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) type(basic, R.id.phone_et, "13900000001");
            if (step == 3) type(basic, R.id.phone_et, "13900000002");
            if (step == 4) type(basic, R.id.phone_et, "13900000001");
            if (step > 0 && step < codes.length) type(basic, R.id.verif_code_et, codes[step]);
            if (step == 5) chooseRegion(activity, basic);
            if (step == 6) type(basic, R.id.address_et, "幸福路1号");
            if (step == 7) industries.setSelection(7);
            click(basic, R.id.next_step_tv);
            assertEquals(expected[step], nextToast());
        }
        // Choosing "其他" shows the free-text industry field, and page 1 was never reached.
        assertEquals(View.VISIBLE, basic.findViewById(R.id.industry_et).getVisibility());
        assertTrue(page(activity, 1).isHidden());
    }

    @Test
    public void businessInfoChecksEachFieldInTurnAndTakesPicturesFromTheAlbum() throws Exception {
        RegisterActivity activity = agreed();
        // Jumps straight to the business page, skipping basic-info validation.
        activity.showPage(1);
        View business = page(activity, 1).getView();
        // fields and ids run in step with messages, and slot 0 is unused. Typing the open time
        // alone still gives open_time_not_filled_in, so the close time shares that message. "L99"
        // passes as a licence number, the ten-digit "1101051990" fails as an ID number, and the
        // fifteen-digit value typed at step 7 passes, leaving the store picture as the next
        // missing item.
        String[] fields = {null, "幸福路便民店", "08:00", "22:00", "赵新", "L99", "1101051990"};
        int[] ids = {0, R.id.store_name_et, R.id.open_time_et, R.id.close_time_et, R.id.name_et, R.id.business_licence_et,
                R.id.id_card_number_et};
        int[] messages = {R.string.store_name_not_filled_in, R.string.open_time_not_filled_in, R.string.open_time_not_filled_in,
                R.string.name_not_filled_in, R.string.business_licence_number_hint, R.string.id_card_number_hint,
                R.string.id_card_number_not_valid, R.string.store_picture_not_added};
        for (int step = 0; step < messages.length; step++) {
            if (step > 0 && step < ids.length) type(business, ids[step], fields[step]);
            if (step == 7) type(business, R.id.id_card_number_et, "110105199002020");
            click(business, R.id.next_step_tv);
            assertEquals(text(messages[step]), nextToast());
        }

        // Tapping a picture slot opens a dialog with a sample image; its instore_photo option
        // starts AlbumActivity.
        business.findViewById(R.id.id_card_pic_1).findViewById(R.id.picture_iv).performClick();
        View chooser = ShadowDialog.getLatestDialog().findViewById(R.id.instore_photo).getRootView();
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.picture_sample_lay).getVisibility());
        chooser.findViewById(R.id.instore_photo).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        String path = picture("album").getPath();
        // The album answers with the picture's path as the intent data, and the slot keeps exactly
        // that path.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse(path)));
        assertEquals(path, ((com.jd.mrd.common.view.AddingPictureView) business.findViewById(R.id.id_card_pic_1)).getPicturePath());
        // With only the store and ID pictures present, the licence picture is reported next and
        // review stays hidden.
        takePicture(activity, business.findViewById(R.id.store_pic), picture("store"));
        click(business, R.id.next_step_tv);
        assertEquals(text(R.string.business_licence_picture_not_added), nextToast());
        assertTrue(page(activity, 2).isHidden());
    }

    @Test
    public void albumReturnsExactlyOnePicture() throws Exception {
        // The album gets its candidate paths through the "data" extra.
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picture("a").getPath(), picture("b").getPath()));
        AlbumActivity activity = start(AlbumActivity.class, new Intent().putStringArrayListExtra("data", paths));
        View root = activity.getWindow().getDecorView();
        GridView grid = (GridView) root.findViewById(R.id.gd_albumpics);
        click(root, R.id.lv_foot_buttom_commit);
        // Committing with nothing checked, or with two pictures checked, is refused with a toast.
        assertEquals("请选择照片", nextToast());
        grid.getChildAt(0).findViewById(R.id.child_checkbox).performClick();
        grid.getChildAt(1).findViewById(R.id.child_checkbox).performClick();
        click(root, R.id.lv_foot_buttom_commit);
        assertEquals("只能选择1张照片", nextToast());
        // Unchecking the first leaves only the second, which is returned as the result's data
        // path.
        grid.getChildAt(0).findViewById(R.id.child_checkbox).performClick();
        click(root, R.id.lv_foot_buttom_commit);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(paths.get(1), shadowOf(activity).getResultIntent().getData().getPath());
    }

    /** The draft as the two pages save it, shown on the review page and submitted by the signed-in pin. */
    private String submitDraft(RegisterActivity activity, String pin, String licence, String idCard) throws Exception {
        // Signs in as the pin, then writes the draft keys the pages save so the review page and
        // submit use these values. commit() writes before the review page is shown. The return
        // value is the first toast after submitting.
        signIn(pin);
        PreferenceUtil.getRegisterDraftPreferences().edit().putString("username", pin).putString("phone", "13900000001")
                .putString("address", "幸福路1号").putString("regionId0", "1").putString("regionName0", "北京")
                .putString("industryId", "999").putString("industry", "社区服务").putString("storeName", "新店")
                .putString("openTime", "08:00").putString("closeTime", "22:00").putString("name", "赵新")
                .putString("businessLicence", licence).putString("idCardNumber", idCard)
                .putString("storePic", picture("s").getPath()).putString("businessLicencePic", picture("l").getPath())
                .putString("idCardPic1", picture("i1").getPath()).putString("idCardPic2", picture("i2").getPath())
                .putString("idCardPic3", picture("i3").getPath()).commit();
        activity.showPage(2);
        click(page(activity, 2).getView(), R.id.submit_tv);
        return nextToast();
    }

    @Test
    public void reviewShowsTheServersRefusalsAndFailedUploads() throws Exception {
        RegisterActivity activity = agreed();
        // Each call changes one value so that the server refuses it for a single reason: a
        // registered pin, a blacklisted ID number or a licence already in use.
        assertEquals(text(R.string.account_already_registered), submitDraft(activity, "manager", "L100", "110105199002020033"));
        assertEquals(text(R.string.id_card_blacklisted), submitDraft(activity, "newshop", "L100", "110101199001011234"));
        assertEquals(text(R.string.business_licence_already_registered),
                submitDraft(activity, "newshop", "91110105MA00000001", "110105199002020033"));
        // Points image upload at loopback port 1, so the uploads fail and upload_failed is shown.
        System.setProperty("jdc.upload.register.url", "http://127.0.0.1:1/mrd/uploadImage");
        assertEquals(text(R.string.upload_failed), submitDraft(activity, "newshop", "L100", "110105199002020033"));
        // After the failed upload the activity stays open, and getVerifyInfo for newshop returns
        // errorCode 1002 instead of an application.
        assertFalse(activity.isFinishing());
        assertEquals(1002, call("getVerifyInfo", "{\"pin\":\"newshop\"}").getIntValue("errorCode"));
    }

    @Test
    public void regionIsChosenLevelByLevelUntilALevelHasNoChildren() {
        AddressSelectionActivity activity = start(AddressSelectionActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.address_lv);
        String[] path = {"北京", "北京市", "朝阳区", "望京街道"};
        for (String name : path) {
            // Each level loads asynchronously, so the test waits until the list contains the
            // wanted name before clicking it.
            waitFor(() -> list.getCount() > 0 && list.getAdapter().getItem(0) != null && indexOf(list, name) >= 0);
            list.performItemClick(null, indexOf(list, name), 0);
            if (name.equals("朝阳区")) {
                waitFor(() -> indexOf(list, "望京街道") >= 0);
                // After a click, the header shows the names chosen so far joined together.
                assertEquals("北京北京市朝阳区", ((TextView) activity.findViewById(R.id.selected_address_tv)).getText().toString());
            }
        }
        // Choosing 望京街道, a level with no children, finishes the activity with the ids and names of
        // the whole path.
        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(1, 101, 10101, 1010102), result.getIntegerArrayListExtra("regionIds"));
        assertEquals(Arrays.asList(path), result.getStringArrayListExtra("regionNames"));
    }

    /**
     * Linear search over the adapter; it returns -1 while the name is absent, which the wait
     * conditions rely on.
     */
    private static int indexOf(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    @Test
    public void newSignInAccountChecksItsFieldsAndReturnsThePhoneNumber() {
        RegisterJdAccountActivity activity = start(RegisterJdAccountActivity.class, new Intent());
        View root = activity.getWindow().getDecorView();
        TextView getCode = (TextView) root.findViewById(R.id.get_verif_code_tv);
        click(root, R.id.get_verif_code_tv);
        assertEquals(text(R.string.phone_number_not_valid), nextToast());
        type(root, R.id.phone_et, "13900000003");
        click(root, R.id.get_verif_code_tv);
        // The success toast includes the phone number, and the countdown makes the button
        // unclickable.
        assertEquals("验证码已发送至13900000003", nextToast());
        waitFor(() -> getCode.getText().toString().startsWith("剩余"));
        assertFalse(getCode.isClickable());

        // Each step adds one input and expects the next failure: missing code, missing password,
        // "12345" too short, then "123456" accepted and only the agreement still missing.
        int[] messages = {R.string.verif_code_hint, R.string.input_password_notice, R.string.password_too_short_notice,
                R.string.agree_jd_eula_notice};
        String[][] input = {{}, {"1234"}, {"1234", "12345"}, {"1234", "123456"}};
        for (int step = 0; step < messages.length; step++) {
            if (input[step].length > 0) type(root, R.id.verif_code_et, input[step][0]);
            if (input[step].length > 1) type(root, R.id.password_et, input[step][1]);
            click(root, R.id.register_tv);
            assertEquals(text(messages[step]), nextToast());
        }
        ((CheckBox) root.findViewById(R.id.eula_agree_checkbox)).setChecked(true);
        click(root, R.id.register_tv);
        // With the agreement ticked, the screen reports success and returns the phone number as
        // phoneNum.
        assertEquals(text(R.string.register_success), nextToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13900000003", shadowOf(activity).getResultIntent().getStringExtra("phoneNum"));
    }

    @Test
    public void registeredStationOpensTheWalletPageWithTheSignedRequest() {
        // For the signed-in "refused" pin, the bind button finishes the screen and opens
        // ModifyAccountWebView with a wallet request.
        signIn("refused");
        RegisterSuccessActivity activity = start(RegisterSuccessActivity.class, new Intent());
        click(activity.getWindow().getDecorView(), R.id.bind_btn);
        waitFor(activity::isFinishing);
        Intent wallet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyAccountWebView.class.getName(), wallet.getComponent().getClassName());
        assertEquals("https://m.wallet.example/wallet/flow/request.htm", wallet.getStringExtra("url"));
        assertEquals("MD5", wallet.getStringExtra("signType"));
        // signData is 32 characters, the length of a hex MD5 digest, matching signType.
        assertEquals(32, wallet.getStringExtra("signData").length());
        assertTrue(wallet.getStringExtra("encryptData").length() > 0);
        ShadowToast.reset();
        // Starting the web view with that intent raises no toast.
        Robolectric.buildActivity(ModifyAccountWebView.class, wallet).setup();
        assertEquals(null, ShadowToast.getLatestToast());

        // For a pin the server does not know, the call fails with a toast and the screen stays
        // open.
        signIn("nobody");
        RegisterSuccessActivity unknown = start(RegisterSuccessActivity.class, new Intent());
        click(unknown.getWindow().getDecorView(), R.id.bind_btn);
        assertEquals(text(R.string.pub_method_call_failed), nextToast());
        assertFalse(unknown.isFinishing());
    }
}
