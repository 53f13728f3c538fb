/*
 * Hosts the two-page receive-and-shelve screen: a pager with the to-be-received page at position 0
 * and the received page at position 1, two radio buttons that mirror and drive the current page,
 * and one search bar whose views both page fragments share. onCreate builds or recovers the
 * fragments, injects the search bar views into them, and only then installs the adapter, so the
 * fragment fields are set before any page callback can run. Page changes tell each fragment
 * whether it is visible, and the cancel button resets search state on both pages at once.
 */
package com.jd.mrd.jdconvenience.function.receiveshelve.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jd.mrd.common.device.SoftInputUtils;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseActivity;
import com.jd.mrd.jdconvenience.function.receiveshelve.adapter.FragmentAdapter;
import com.jd.mrd.jdconvenience.function.receiveshelve.fragment.ReceiveFragment;
import com.jd.mrd.jdconvenience.function.receiveshelve.fragment.ToBeReceivedFragment;

import java.util.ArrayList;

public class ReceiveShelveActivity extends BaseActivity implements View.OnClickListener {
    ToBeReceivedFragment toBeReceivedFragment;
    ReceiveFragment receiveFragment;
    private ImageView searchButton;
    private TextView cancelButton;
    private EditText searchEdit;
    private ImageView scanButton;
    RadioButton toBeReceivedRadio;
    RadioButton receivedRadio;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_shelve_layout);
        initTitleBack();
        setTitleText("收货上架");


        searchButton = (ImageView) findViewById(R.id.receive_search);
        cancelButton = (TextView) findViewById(R.id.receive_order_search_cancel);
        searchEdit = (EditText) findViewById(R.id.receive_order_search_edittext);
        scanButton = (ImageView) findViewById(R.id.receive_scan);
        toBeReceivedRadio = (RadioButton) findViewById(R.id.receive_to_be_received);
        receivedRadio = (RadioButton) findViewById(R.id.receive_received);
        viewPager = (ViewPager) findViewById(R.id.receive_viewpager);

        searchButton.setImageResource(R.drawable.icon_magnifier);
        // The magnifier starts out decorative; the received page's text watcher turns it into a
        // clickable clear icon once text is typed.
        searchButton.setClickable(false);

        toBeReceivedRadio.setOnClickListener(this);
        receivedRadio.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Only one fragment is told it is visible. Selecting position 1 is what triggers the
        // received page's first load and attaches its search handlers.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    toBeReceivedRadio.setChecked(true);
                    toBeReceivedFragment.onUserVisible(true);
                    receiveFragment.setPageSelected(false);
                } else if (position == 1) {
                    receivedRadio.setChecked(true);
                    toBeReceivedFragment.onUserVisible(false);
                    receiveFragment.setPageSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the search field has focus, pull-to-refresh headers on both pages are
                // disabled so a pull does not start a reload during typing, and losing focus
                // re-enables them.
                toBeReceivedFragment.refreshLayout.setmHeaderAble(!hasFocus);
                receiveFragment.refreshLayout.setmHeaderAble(!hasFocus);

            }
        });
        fragmentManager = getSupportFragmentManager();
        ArrayList<Fragment> pagerItems = new ArrayList<>();
        // On first creation fresh fragments are made. After recreation the fragment manager has
        // already restored the pager's fragments under the tags FragmentPagerAdapter generates
        // (android:switcher:<pager id>:<position>), so they are looked up instead. This keeps one
        // instance per page and lets the view injection below reach the live ones.
        if (savedInstanceState == null) {
            toBeReceivedFragment = new ToBeReceivedFragment();
            receiveFragment = new ReceiveFragment();
        } else {
            toBeReceivedFragment = (ToBeReceivedFragment) fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 0);
            receiveFragment = (ReceiveFragment) fragmentManager.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + 1);
        }

        // Hand the shared search bar views to both pages
        toBeReceivedFragment.searchEdit = searchEdit;
        toBeReceivedFragment.cancelButton = cancelButton;
        toBeReceivedFragment.clearButton = searchButton;
        toBeReceivedFragment.scanButton = scanButton;
        receiveFragment.searchEdit = searchEdit;
        receiveFragment.cancelButton = cancelButton;
        receiveFragment.searchIcon = searchButton;
        pagerItems.add(toBeReceivedFragment);
        pagerItems.add(receiveFragment);
        // List order fixes page positions: index 0 is the to-be-received page and index 1 the
        // received page, matching the radio buttons and onPageSelected.
        FragmentAdapter adapter = new FragmentAdapter(fragmentManager, pagerItems);
        viewPager.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_bar_title_back:
                SoftInputUtils.hideSoftInput(v, this);
                finish();
                break;

            case R.id.receive_received:
                // Radio taps only move the pager; the fragments are notified through
                // onPageSelected rather than here.
                viewPager.setCurrentItem(1);
                break;
            case R.id.receive_to_be_received:
                viewPager.setCurrentItem(0);
                break;
            case R.id.receive_order_search_cancel:
                /* Searchedit settings */
                toBeReceivedFragment.searchEdit.setText("");
                toBeReceivedFragment.searchEdit.clearFocus();
                toBeReceivedFragment.clearButton.setImageResource(R.drawable.icon_magnifier);
                toBeReceivedFragment.clearButton.setClickable(false);
                toBeReceivedFragment.cancelButton.setVisibility(View.GONE);
                /* Data source and resilient display */
                toBeReceivedFragment.adapter.setItems(toBeReceivedFragment.orders);
                toBeReceivedFragment.refreshLayout.setmHeaderAble(true);

                receiveFragment.searchEdit.setText("");
                receiveFragment.searchEdit.clearFocus();
                receiveFragment.searchIcon.setImageResource(R.drawable.icon_magnifier);
                receiveFragment.searchIcon.setClickable(false);
                /* Data source and elastic display */
                receiveFragment.cancelButton.setVisibility(View.GONE);
                receiveFragment.adapter.setItems(receiveFragment.orders);
                receiveFragment.refreshLayout.setmHeaderAble(true);
                break;
        }
    }
}
