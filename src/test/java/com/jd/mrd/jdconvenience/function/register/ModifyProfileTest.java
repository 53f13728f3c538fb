package com.jd.mrd.jdconvenience.function.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.function.register.activity.ModifyProfileActivity;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.selfD.domain.bm.dto.BmGetVerifyResDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** A refused application corrected through ModifyProfileActivity, given the server's BmGetVerifyResDto. */
public class ModifyProfileTest extends RegisterTestSupport {

    /** The refused station's application as the server's getVerifyInfo gives it, with the refused fields replaced. */
    private static Intent refused(String disagreeInfo) {
        signIn("refused");
        JSONObject data = application("refused");
        if (disagreeInfo != null) data.put("disagreeInfo", disagreeInfo);
        return new Intent().putExtra("data", MyJSONUtil.parseObject(data.toJSONString(), BmGetVerifyResDto.class));
    }

    @Test
    public void onlyTheRefusedFieldsAreCorrectedAndResubmitted() throws Exception {
        String[] before = application("refused").getString("idCardPicture").split(",");
        ModifyProfileActivity activity = start(ModifyProfileActivity.class, refused(null));
        View root = activity.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.store_name_et).isEnabled());
        for (int id : new int[] {R.id.phone_et, R.id.address_et, R.id.open_time_et, R.id.id_card_number_et, R.id.industry_spinner}) {
            assertFalse(root.findViewById(id).isEnabled());
        }
        assertEquals("便利店", ((Spinner) root.findViewById(R.id.industry_spinner)).getSelectedItem());
        assertEquals(View.GONE, root.findViewById(R.id.store_pic).findViewById(R.id.delete_iv).getVisibility());

        type(root, R.id.store_name_et, "青年路便民超市");
        click(root, R.id.submit_tv);
        assertEquals(text(R.string.id_card_picture_not_changed), nextToast());

        View idCard = root.findViewById(R.id.id_card_pic_1);
        click(idCard, R.id.delete_iv);
        takePicture(activity, idCard, picture("front"));
        click(root, R.id.submit_tv);
        assertEquals(text(R.string.modify_success), nextToast());
        assertTrue(activity.isFinishing());
        assertEquals(400, shadowOf(activity).getResultCode());

        JSONObject corrected = application("refused");
        assertEquals(1, corrected.getIntValue("verifyStatus"));
        assertEquals("青年路便民超市", corrected.getString("merchantName"));
        String[] after = corrected.getString("idCardPicture").split(",");
        assertTrue(after[0].contains("/img/u"));
        assertEquals(before[1], after[1]);
        assertEquals(before[2], after[2]);
    }

    @Test
    public void aThreeLevelRegionReplacesTheStoredFourLevelOne() {
        ModifyProfileActivity activity = start(ModifyProfileActivity.class, refused("area"));
        click(activity.findViewById(R.id.address_region_lay));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putIntegerArrayListExtra("regionIds", new ArrayList<>(Arrays.asList(3, 302, 30201)))
                .putStringArrayListExtra("regionNames", new ArrayList<>(Arrays.asList("广东", "深圳市", "南山区"))));
        click(activity.findViewById(R.id.submit_tv));
        waitFor(activity::isFinishing);
        JSONObject corrected = application("refused");
        assertEquals("30201", corrected.getString("county"));
        assertEquals("南山区", corrected.getString("countyLiteral"));
        assertFalse(corrected.containsKey("area") || corrected.containsKey("areaLiteral"));
    }

    @Test
    public void fieldChecksAndTheServersRefusal() {
        ModifyProfileActivity activity = start(ModifyProfileActivity.class, refused("idCardNum,industry,phone"));
        View root = activity.getWindow().getDecorView();
        Spinner industries = (Spinner) root.findViewById(R.id.industry_spinner);
        waitFor(() -> industries.getCount() == 8);
        assertTrue(industries.isEnabled());
        assertEquals(1, industries.getSelectedItemPosition());

        String[][] steps = {{"phone", "2390000000"}, {"id", "11010119900101"}, {"id", "110101199001011234"}};
        int[] messages = {R.string.phone_number_not_valid, R.string.id_card_number_not_valid, R.string.id_card_blacklisted};
        for (int step = 0; step < steps.length; step++) {
            type(root, steps[step][0].equals("phone") ? R.id.phone_et : R.id.id_card_number_et, steps[step][1]);
            click(root, R.id.submit_tv);
            assertEquals(text(messages[step]), nextToast());
            type(root, R.id.phone_et, "13800000008");
        }
        industries.setSelection(0);
        click(root, R.id.submit_tv);
        assertEquals(text(R.string.industry_not_selected), nextToast());
        assertFalse(activity.isFinishing());
        assertEquals(3, application("refused").getIntValue("verifyStatus"));

        Robolectric.buildActivity(ModifyProfileActivity.class, refused("")).setup();
        assertEquals(text(R.string.no_modification_needed), ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(ModifyProfileActivity.class, new Intent()).setup();
        assertEquals(text(R.string.get_profile_failed), ShadowToast.getTextOfLatestToast());
    }
}
