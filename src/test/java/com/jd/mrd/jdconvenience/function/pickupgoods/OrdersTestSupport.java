package com.jd.mrd.jdconvenience.function.pickupgoods;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdconvenience.ScreenTestSupport;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;

import org.junit.Before;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.gateway.GatewayServer;

/** The seed's station manager signed in for each test, and the steps the order screens' tests share. */
public abstract class OrdersTestSupport extends ScreenTestSupport {

    @Before
    public void signInManager() {
        signIn("manager");
    }

    /** The texts of one view in each row of the list, rows drawn afresh by its adapter. */
    protected static List<String> rows(AbsListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The row view the list shows at a position, once it is laid out. */
    protected static View row(AbsListView list, int position) {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The refusal screen's photos: picture files the album has put under the order number. */
    protected static void photosChosen(String orderNum, int count) throws IOException {
        String paths = "";
        for (int i = 0; i < count; i++) {
            paths += picture(orderNum + "_" + i).getPath() + ",";
        }
        PreferenceUtil.putAppValue(orderNum, paths);
    }

    /** An order as the server keeps it, read from the stand-in's state. */
    protected JSONObject serverOrder(String orderNum) throws ReflectiveOperationException {
        Field gatewayField = GatewayServer.class.getDeclaredField("gateway");
        gatewayField.setAccessible(true);
        Object gateway = gatewayField.get(server);
        Field stateField = gateway.getClass().getDeclaredField("state");
        stateField.setAccessible(true);
        for (Object order : ((JSONObject) stateField.get(gateway)).getJSONArray("orders")) {
            if (orderNum.equals(((JSONObject) order).getString("orderNum"))) {
                return (JSONObject) order;
            }
        }
        return null;
    }
}
