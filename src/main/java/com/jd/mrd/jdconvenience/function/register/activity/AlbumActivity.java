/*
 * Shows the image paths passed in the data extra as a selectable grid and returns exactly one
 * chosen path to the caller. The adapter tracks which cells are selected. The commit button checks
 * that selection and either toasts or finishes with the path as the result data. Cancel finishes
 * without setting a result.
 */
package com.jd.mrd.jdconvenience.function.register.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.adapter.InStoreShowAlbumAdapter;

import java.util.List;

/**
 * @Description: 相册页面，选择一张照片并返回
 */

public class AlbumActivity extends BaseActivity {

    private List<String> albumPaths;
    private GridView gridView;
    InStoreShowAlbumAdapter albumAdapter;
    private Button commitButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instore_show_album);
        initTitleBack();
        setTitleText("相册");

        gridView = (GridView) findViewById(R.id.gd_albumpics);
        commitButton = (Button) findViewById(R.id.lv_foot_buttom_commit);
        cancelButton = (Button) findViewById(R.id.lv_foot_buttom_cancel);
        Intent intent = getIntent();
        // Paths to show, read from the data string list extra of the launching intent.
        albumPaths = intent.getStringArrayListExtra("data");
        albumAdapter = new InStoreShowAlbumAdapter(this, albumPaths, gridView);
        gridView.setAdapter(albumAdapter);

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交
                List<String> selectedPaths = albumAdapter.getSelectedPaths();
                // Zero selections or more than one only show a toast and keep the page open.
                // Exactly one falls through to building the result.
                if (selectedPaths.size() == 0) {
                    ToastUtil.showToastText(AlbumActivity.this, "请选择照片", Toast.LENGTH_SHORT);
                } else if (selectedPaths.size() > 1) {
                    ToastUtil.showToastText(AlbumActivity.this, "只能选择1张照片", Toast.LENGTH_SHORT);
                } else {
                    Intent intent = new Intent();
                    // The path string is parsed as is into a Uri, so the caller reads it back with
                    // getData() on the result intent.
                    Uri photoPath = Uri.parse(selectedPaths.get(0));
                    intent.setData(photoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // No setResult call here, so the caller receives RESULT_CANCELED with no data.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //退出
                AlbumActivity.this.finish();
            }
        });

    }
}
