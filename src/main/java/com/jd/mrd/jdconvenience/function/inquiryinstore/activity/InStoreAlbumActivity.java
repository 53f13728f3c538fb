/*
 * Shows a grid of image paths passed in the launching Intent and lets the user pick some to attach
 * to an order. On commit, the selection is checked against a limit of four photos, counting the
 * currentNum already attached. The chosen paths are then appended as a comma-separated string to
 * the preference stored under the order id, and the activity finishes. Cancel finishes without
 * saving anything.
 */
package com.jd.mrd.jdconvenience.function.inquiryinstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.PreferenceUtil;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.adapter.InStoreShowAlbumAdapter;

import java.util.List;

/**
 * 相册选择Activity
 */
public class InStoreAlbumActivity extends BaseActivity {

    private GridView albumGrid;//相册展示的GridView

    private Button commitButton;//提交按钮

    private Button cancelButton;//取消按钮

    private List<String> dataList;

    String orderId;

    int currentNum;

    // 每个Activity的日志标识
    private String simpleClassName = getClass().getSimpleName();

    InStoreShowAlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instore_show_album);



        albumGrid = (GridView) findViewById(R.id.gd_albumpics);

        commitButton = (Button) findViewById(R.id.lv_foot_buttom_commit);

        cancelButton = (Button) findViewById(R.id.lv_foot_buttom_cancel);

        // The intent extras give the preference key ("orderId"), the image paths to show ("data")
        // and how many photos are already attached ("currentNum", 0 if absent).
        orderId = getIntent().getStringExtra("orderId");

        dataList = getIntent().getStringArrayListExtra("data");

        currentNum = getIntent().getIntExtra("currentNum", 0);

        // The adapter keeps the selection state, which the commit handler reads through
        // getSelectedPaths.
        adapter = new InStoreShowAlbumAdapter(this, dataList, albumGrid);

        albumGrid.setAdapter(adapter);


        initTitleBack();
        setTitleText("相册");

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 计算所有可添加的照片数量
                // 获取相册中选中的图片
                if ((currentNum+adapter.getSelectedPaths().size()) > 4) {
                    ToastUtil.showToastText(InStoreAlbumActivity.this, "上传照片不能超过" + (4-currentNum) + "张！",
                            Toast.LENGTH_SHORT);
                } else {
                    // 判断选中的照片数量
                    if (adapter.getSelectedPaths().size() > 0) {
                        String paths = "";
                        for (int i = 0; i < adapter.getSelectedPaths().size(); i++) {
                            // Each path is followed by a comma, so two selections give "a,b,".
                            paths = paths + adapter.getSelectedPaths().get(i) + ",";
                        }

                        // 读取该运单已保存的图片路径
                        String imagePath = PreferenceUtil.getAppValue(orderId);
                        // preference不存在运单号
                        if ("".equals(imagePath) || imagePath == null) {
                            // Adds a second comma after the loop's trailing one, so two paths are
                            // stored as "a,b,,".
                            PreferenceUtil.putAppValue(orderId, paths + ",");
                        } else {
                            // New paths are appended after the stored ones, keeping earlier
                            // selections for this order.
                            PreferenceUtil.putAppValue(orderId, imagePath + paths + ",");
                        }

                        finish();

                    } else {
                        // 显示为选择要上传的图片
                        ToastUtil.showToastText(InStoreAlbumActivity.this, "请选择要上传的图片!",
                                Toast.LENGTH_SHORT);
                    }

                }

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }
}
