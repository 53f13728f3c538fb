/*
 * Shows the orders waiting to be received, lets the user narrow them to one order number, and
 * submits a receive for a picked or scanned order. onCreateView wires the views and requests the
 * list. Only the list response in onSuccessCallBack fills the shared orders list; filtering, scan
 * matching and the receive button all read from it. Both network calls report back to
 * onSuccessCallBack, which tells them apart by request tag, and a successful receive asks for the
 * list again. pendingLoad marks a failed request or a load skipped while offline, so onUserVisible
 * can retry when the page is next shown.
 */
package com.jd.mrd.jdconvenience.function.receiveshelve.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.view.PullToRefreshView;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.common.device.NetUtils;
import com.jd.mrd.jdconvenience.b.ToastUtil;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.receiveshelve.adapter.ToBeReceivedAdapter;
import com.jd.mrd.jdconvenience.function.receiveshelve.bean.ReceiveShelveDto;
import com.jd.mrd.jdconvenience.http.WGResponse;
import com.jd.mrd.jdconvenience.http.RequestSender;
import com.jd.mrd.jdconvenience.http.HttpRequest2;
import com.jd.mrd.jdconvenience.zxing.CaptureActivity;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.tencent.stat.StatService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 
 * 类介绍:
 * 接货上架 待接货 界面
 */
public class ToBeReceivedFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener,IHttpCallBack{
	
	/**
	 * Log tag for the JDLog lines in the callbacks.
	 */
	private String tag = this.getClass().getSimpleName();
	private ListView listView;
	private TextView emptyView;
	private String scanResult;
	/**
	 * Set when a load was skipped offline or any request failed; cleared only after the list
	 * response with callCode 0 has been applied, and read by onUserVisible to decide whether to
	 * reload.
	 */
	private boolean pendingLoad;
	private String searchKeyword;
	public ImageView scanButton;
	/**
	 * Formats the submit time as, for example, 2024-01-05 09:30:00 in the operatorDate field of
	 * the receive request.
	 */
	DateFormat dateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Button receiveButton;
	public ToBeReceivedAdapter adapter;
	public PullToRefreshView refreshLayout;
	public ImageView clearButton;
	public TextView cancelButton;
	public EditText searchEdit;
	InputMethodManager inputMethodManager;
	/**
	 * Full pending list from the last successful list response; search results and scanned codes
	 * are checked against it.
	 */
	public LinkedList<ReceiveShelveDto> orders = new LinkedList<ReceiveShelveDto>();
	/**
	 * Holds at most one order, because filterOrders stops at the first exact match.
	 */
	private LinkedList<ReceiveShelveDto> searchResults = new LinkedList<ReceiveShelveDto>();
	/**
	 * Order number sent by submitReceive; set by a row click or a recognised scan, and starts
	 * empty.
	 */
	String selectedOrderNum = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化输入法管理组件
		inputMethodManager = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_to_be_received, container, false);
		
		//获取视图组元件
		listView = (ListView) view.findViewById(R.id.receive_to_be_received_pull_listview);
		receiveButton= (Button) view.findViewById(R.id.receive_btn);
		emptyView = (TextView) view.findViewById(R.id.no_order_tv);
		refreshLayout = (PullToRefreshView) view.findViewById(R.id.refresh_layout);
		// Only the header is used for refreshing; loading more at the footer is turned off.
		refreshLayout.setmFooterAble(false);
		
		adapter = new ToBeReceivedAdapter(hostActivity);
		listView.setAdapter(adapter);
		
		// Offline, the list is not requested here; pendingLoad lets onUserVisible try again later.
		if (NetUtils.isNetworkAvailable(hostActivity)) {//网络可用
			// 统计按钮
			StatService.trackCustomKVEvent(hostActivity, "Receiving_goods_on_the_shelves_to_be_received_Click", null);
			//请求待接货列表数据
			requestWaitDeliverList();
		} else {//网络不可用
			pendingLoad = true;
			ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_pager_network_error), Toast.LENGTH_SHORT);
		}

		// The scan button, clear button, cancel button and search field are public and are not
		// looked up in this view, so they must be assigned before the view is created.
		scanButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 统计按钮
				StatService.trackCustomKVEvent(hostActivity, "Received_goods_shelves_scan_code_Click", null);
				Intent intent = new Intent(hostActivity, CaptureActivity.class);
				// The scanner is started with request code 1001, but onActivityResult checks only
				// for result code 1002.
				startActivityForResult(intent, 1001);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//项单击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					adapter.selectedPosition = position;
					// Invalidating the list redraws every row so the highlight moves to the new
					// selectedPosition; the receive button shows only once a row is picked.
					adapter.notifyDataSetInvalidated();
					receiveButton.setVisibility(View.VISIBLE);
					// The order number is read from the row shown, which may be a search result.
					selectedOrderNum=((ReceiveShelveDto) adapter.getItem(position)).getOrderNum();
			}
		});
		
		listView.setOnTouchListener(new View.OnTouchListener() {
			//Touch事件(默认false)
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false hides the keyboard without consuming the touch, so scrolling and
				// row clicks still work.
				return false;
			}
		});
		
		//接货按钮按下
		receiveButton.setOnClickListener(new View.OnClickListener() {
			//接货
			@Override
			public void onClick(View v) {
				submitReceive();
			}
		});

		//刷新监听器
		refreshLayout.setOnHeaderRefreshListener(this);
		// Runs after the local views are found; the public search views must already be set by
		// then.
		bindListeners();
		return view;
	}
	
	//绑定事件
	private void bindListeners() {
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Only the keyboard's search action is handled; other actions return false and
				// keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {//按下搜索按钮
					// 统计按钮
					StatService.trackCustomKVEvent(hostActivity, "Collection_and_search_Click", null);
					//过滤订单
					filterOrders();
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);//强制隐藏键盘
					searchEdit.clearFocus();//让搜索框失去焦点
					refreshLayout.setmHeaderAble(false);//设置下拉刷新不可用 
					result = true;
				}
				return result;
			}
		});
		
		// The clear button is handled by this fragment's onClick.
		clearButton.setOnClickListener(this);//设置清空键的点击事件监听器
		
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus changes nothing here; gaining focus shows cancel and locks the
				// pull-to-refresh.
				if (hasFocus == true) {
					cancelButton.setVisibility(View.VISIBLE);
					refreshLayout.setmHeaderAble(false);//下拉刷新不可用 
				}
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // The icon switches to a clickable clear mark while there is text and back to an
                // inert magnifier when the field is empty.
                if(!TextUtils.isEmpty(searchEdit.getText()))
                {//不为空
                    clearButton.setImageResource(R.drawable.text_clear);
                    clearButton.setClickable(true);
                }
                else
                {//为空
                    clearButton.setImageResource(R.drawable.icon_magnifier);
                    clearButton.setClickable(false);
                }
            }            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
            }                       
            @Override
            public void afterTextChanged(Editable s){ 
            }
        });
	}

	/**
	 * 过滤订单
	 */
	public final void filterOrders() {
		searchKeyword = searchEdit.getText().toString();
		searchResults.clear();
		// Matches whole order numbers exactly: with orders 123 and 456, keyword 123 shows one row,
		// while 12 shows none and hides the receive button.
		if(!"".equals(searchKeyword)){
			for (ReceiveShelveDto order: orders) {
				if (searchKeyword.equals(order.getOrderNum())) {
					searchResults.add(order);
					break;
				}
			}
			adapter.setItems(searchResults);
			if (searchResults.isEmpty()) {
				receiveButton.setVisibility(View.GONE);
			}
			//下拉刷新不可用
			refreshLayout.setmHeaderAble(false);	
		}else{
			// An empty keyword brings back the whole list.
			adapter.setItems(orders);
		}
	}
	
	/**
	 * 界面可见时更新列表数据
	 */
	public final void onUserVisible(boolean isVisibleToUser) {
		
		// On becoming visible, the list is retried if needed, the current search text is applied
		// again, and the listeners are bound again.
		if (isVisibleToUser) {
			// 统计按钮
			StatService.trackCustomKVEvent(hostActivity, "Receiving_goods_on_the_shelves_to_be_received_Click", null);
			if (pendingLoad) {
				if (NetUtils.isNetworkAvailable(hostActivity)) {//网络此时可用
					//请求待接货列表数据
					requestWaitDeliverList();
				} else {
					ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_pager_network_error), Toast.LENGTH_SHORT);
				}
			}
			// Runs right after the request is sent, so it filters the list already held, not the
			// reply.
			filterOrders();
			bindListeners();
		}
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		//请求待接货列表数据
		requestWaitDeliverList();
		// The header is closed by onSuccessCallBack or onFailureCallBack, not here.
		ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_refresh_hint), Toast.LENGTH_SHORT); 
	}
	
	/**
	 * 数据提交
	 */
	public final void submitReceive() 
	{
		JSONArray jsonArray=new JSONArray();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("source", "app.android.JDConvenience");//客户端请求标识
		jsonObject.put("operator", JDConvenienceApp.getTrimmedPin());//用户号
		jsonObject.put("operatorDate", dateFormat.format(new Date()));//当前时间
		// The receive button appears only after a row click, and the scan path sets this field
		// before it calls this method.
		jsonObject.put("orderNum", selectedOrderNum);
		jsonObject.put("orderState", 1);//订单状态
		jsonArray.add(jsonObject);
		HttpRequest2<String> httpRequest = new HttpRequest2<String>();
		//这里requestName和requestTag相同
		RequestSender.fillRequest(httpRequest, "orderStateReturn", jsonArray.toString(), "orderStateReturn", "0", this);
		BaseManagment.perHttpRequest(httpRequest, hostActivity);
	}
	
	/**
	 * 网络获取待接货数据
	 */
	private void requestWaitDeliverList() 
	{
		JSONArray jsonArray=new JSONArray();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("source", "app.android.JDConvenience");//客户端请求标识
		jsonObject.put("operator", JDConvenienceApp.getTrimmedPin());//用户号
		jsonArray.add(jsonObject);
		HttpRequest2<String> httpRequest = new HttpRequest2<String>();
		//这里requestName和requestTag相同
		RequestSender.fillRequest(httpRequest, "waitDeliverOrderList", jsonObject.toString(), "waitDeliverOrderList", "0", this);
		BaseManagment.perHttpRequest(httpRequest, hostActivity);
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only scanner result code 1002 with a non-empty SCAN_RESULT extra is acted on; any other
		// result is ignored.
		if (resultCode == 1002) {//扫码返回
			
			if (data != null && data.hasExtra("SCAN_RESULT")) {
			
				scanResult = data.getStringExtra("SCAN_RESULT");
			
				if (!TextUtils.isEmpty(scanResult)) {
				
					boolean orderRecognized = false;
				
					// The code is checked against the full list, not the search results, so an
					// order filtered out of view can still be received by scanning it.
					for (ReceiveShelveDto order: orders) {
						if (order.getOrderNum().equals(scanResult)) {
							orderRecognized = true;
							break;
						}
					}
				
					if (!orderRecognized) {
						ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_scan_no_order), Toast.LENGTH_SHORT);
						return;
					}
				
					selectedOrderNum = scanResult;
				
					// A recognised scan submits at once, without a row being selected or the
					// receive button being pressed.
					submitReceive();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.receive_search:
			// 清空按钮，清空搜索栏中的数据，并显示 放大镜
			searchEdit.setText("");
			searchEdit.requestFocus();
			clearButton.setImageResource(R.drawable.icon_magnifier);
			clearButton.setClickable(false); //使不可被点击
			cancelButton.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	@Override
	public void onStartCallBack(String requestTag) {
		
	}

	//获取数据成功
	@Override
	public <T> void onSuccessCallBack(T entity, String requestTag) {
		// A non-zero gateway code is a request failure; callCode inside data then picks the
		// branch.
		WGResponse wgResponse = MyJSONUtil.parseObject(entity.toString(), WGResponse.class);
		if (wgResponse.getCode() == 0) {//网络请求正常
			String data = wgResponse.getData();
			JDLog.d(tag, "====data:" + data);
			JSONObject dataJsonObject = (JSONObject) JSONObject.parse(data);
			// Empty data (parsed to null), or data without callCode, counts as a failed call.
			int callCode = dataJsonObject != null && dataJsonObject.getInteger("callCode") != null ? dataJsonObject.getInteger("callCode") : -1;
			// 0 is success, 7 means no data, and any other value, including the -1 above, is an
			// error.
			switch (callCode) {
			
			case 0 ://返回成功
				
				// The tag suffix tells which request this reply answers.
				if (requestTag.endsWith("waitDeliverOrderList")) {//待接货数据获取成功
					if (!TextUtils.isEmpty(data)) {
						String resultData = dataJsonObject.getString("resultData");
						JDLog.d(tag, "====resultData:" + resultData);
						orders.clear();
						// The list is replaced, not merged, so orders received elsewhere drop out.
						orders.addAll(MyJSONUtil.parseArray(resultData, ReceiveShelveDto.class));
						if (orders.isEmpty()) {
							receiveButton.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
						// The full list is shown even if a search keyword is still in the field.
						adapter.setItems(orders);
						pendingLoad = false;
					}
				} else if (requestTag.endsWith("orderStateReturn")) {//接货结果
					if (!TextUtils.isEmpty(data)) {
						String resultData = dataJsonObject.getString("resultData");
						if ("true".equals(resultData)) {
							// 统计按钮
							StatService.trackCustomKVEvent(hostActivity, "Delivery_receipt_button_hits_shelves", null);
							ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_success), Toast.LENGTH_SHORT); 
							// The received order leaves the list, so its selection goes with it.
							adapter.selectedPosition = -1;
							receiveButton.setVisibility(View.GONE);
							//请求待接货列表数据
							requestWaitDeliverList();
						} else {
							//订单接货失败
							ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.receive_fail), Toast.LENGTH_SHORT); 
						}
					}
				}
				
				break;
				
			// Handled the same way whichever request was sent; pendingLoad is left as it was.
			case 7 ://没有数据
				orders.clear();
				adapter.setItems(orders);
				receiveButton.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				break;
				
			// A call error marks the list for reload on the next visibility.
			default://错误
				pendingLoad = true;
				JDLog.d(tag, "===获取失败:===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
				ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_method_call_failed), Toast.LENGTH_SHORT);
				break;
			}
			
		} else {//网络请求异常
			// Gateway failure, handled like a call error but with a different message.
			pendingLoad = true;
			JDLog.d(tag, "=====wgResponse.getMsg()===" + wgResponse.getCode() + ":" + wgResponse.getMsg());
			ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_request_failed), Toast.LENGTH_SHORT);
		}
		
		// The pull-to-refresh header is closed here on success paths, as the failure callback does.
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onFailureCallBack(String errorMsg, String requestTag) {
		// Any transport failure, including one on the receive request, marks the list for reload.
		pendingLoad = true;
		JDLog.d(tag, " onFailureCallBack===" + errorMsg);
		ToastUtil.showToastText(hostActivity, hostActivity.getString(R.string.pub_network_error), Toast.LENGTH_SHORT);
		if (refreshLayout.isHead()) {
			refreshLayout.onHeaderRefreshComplete();
		}
	}

	@Override
	public void onCancelCallBack(String requestTag) {
		
	}
}
