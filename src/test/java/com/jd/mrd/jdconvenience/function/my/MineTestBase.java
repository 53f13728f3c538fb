package com.jd.mrd.jdconvenience.function.my;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.selfD.domain.bm.dto.BmRegisterDto;

import org.robolectric.shadows.ShadowToast;

/** The steps the Mine area's tests add to the shared ones: a signed-in station account, texts and lists. */
public abstract class MineTestBase extends ScreenTestSupport {

    /** Signs in as LoginActivity does: the sign-in stand-in, then the account from the server. */
    protected static void signInWithAccount(String pin) {
        signIn(pin);
        // The account is the server's own answer turned into the DTO through JSON, so the app
        // holds what the server holds.
        JDConvenienceApp.setRegisterDto(JSON.parseObject(call("getAccountByErpAccount", "{\"pin\":\"" + pin + "\"}")
                .toJSONString(), BmRegisterDto.class));
        JDConvenienceApp.setUsername(pin);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out and answers its rows' views. */
    protected static ListView laidOut(ListView list) {
        // The list has no window here; an exact 480 by 2000 measure and layout create its row
        // views. Rows below 2000 pixels would get no view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }
}
