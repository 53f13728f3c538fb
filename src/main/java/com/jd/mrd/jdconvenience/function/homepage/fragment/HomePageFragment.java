/*
 * Builds the home screen: an auto-scrolling picture banner with one dot per picture, a one-line
 * bulletin ticker, and a grid of icons that each open a feature screen. onCreateView finds the
 * views, prepares dot sizing and empty notice lists, and draws an empty banner. Content arrives
 * later as message 101 on the static handler, which refills both lists in place and rebuilds the
 * banner and ticker. The ticker advances itself by posting message 100 after each shown bulletin.
 * Icon and bulletin clicks log a StatService event before starting the target screen, and
 * auto-scroll is stopped on pause and restarted on resume.
 */
package com.jd.mrd.jdconvenience.function.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jd.mrd.common.view.AutoScrollViewPager;
import com.jd.mrd.jdconvenience.JDConvenienceApp;
import com.jd.mrd.jdconvenience.R;
import com.jd.mrd.jdconvenience.base.BaseFragment;
import com.jd.mrd.jdconvenience.function.commission.activity.CommissionActivity;
import com.jd.mrd.jdconvenience.function.homepage.activity.HomePageWebView;
import com.jd.mrd.jdconvenience.function.homepage.adapter.ImagePagerAdapter;
import com.jd.mrd.jdconvenience.function.inquiryhistory.activity.HistoryCalendarActivity;
import com.jd.mrd.jdconvenience.function.inquiryinstore.activity.InquiryInStoreActivity;
import com.jd.mrd.jdconvenience.function.pickupgoods.activity.CustomerPickUpGoodsActivity;
import com.jd.mrd.jdconvenience.function.receiveshelve.activity.ReceiveShelveActivity;
import com.jd.selfD.domain.bm.BmNoticePictureInfo;
import com.jd.selfD.domain.bm.BmNoticeTextInfo;
import com.jd.selfD.domain.bm.dto.BmNoticeResDto;
import com.tencent.stat.StatService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends  BaseFragment{
	
	private final String className = getClass().getSimpleName();

	/**
	 * Delay in milliseconds used both as the banner's auto-scroll interval and as the wait before
	 * the ticker shows its next bulletin, so 5000 gives five seconds per picture or bulletin.
	 */
	private int scrollInterval = 5000;
	
	private LayoutInflater layoutInflater;
	private View rootView;
	// UI components
	private FrameLayout frameLayoutTop;
	private LinearLayout linearLayoutTop;
	private LinearLayout bulletinTitleLayout;
	private TextSwitcher bulletinSwitcher;
	private LinearLayout row3Layout;
	private RelativeLayout iconLayout1, iconLayout2, iconLayout3, iconLayout4, iconLayout5;
	private RelativeLayout pageIndicatorLayout;
	private AutoScrollViewPager autoViewPager;

	private LinearLayout dotGroup;
	/**
	 * Dot views in the order they were added to dotGroup, so index i marks picture i; rebuilt by
	 * setupBanner.
	 */
	ArrayList<View> dotViews;

	
	/**
	 * Index of the bulletin to show on the next tick; it may run one past the end and is wrapped
	 * by showNextBulletin.
	 */
	private int bulletinIndex = 0;
	/**
	 * Index of the bulletin now on screen, read by the ticker's click listener so a tap opens the
	 * shown bulletin even though bulletinIndex has already moved on.
	 */
	int  currentBulletinIndex = 0;

	/**
	 * Screen density, set in loadPictures before any dot or ticker text view is sized with it.
	 */
	float density;

	private LinearLayout.LayoutParams dotLayoutParams;

	/**
	 * Both notice lists are created once in onCreateView and afterwards only cleared and refilled
	 * by the handler, so the same list objects are shared by the banner and ticker code.
	 */
	List<BmNoticePictureInfo> noticePictures;
	List<BmNoticeTextInfo> noticeTexts;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
		layoutInflater = hostActivity.getLayoutInflater();
		initAdvView();
		loadPictures();

		// 判断stationType 显示第三行
		if (JDConvenienceApp.getOrInitRegisterDto()
                .getStationType() != null) {
			// With stationType 2 the third row is shown; with any other value it is hidden but
			// keeps its space; a null type leaves the layout's own visibility.
			if (JDConvenienceApp.getOrInitRegisterDto()
	                .getStationType() == 2) {
				row3Layout.setVisibility(View.VISIBLE);
			} else {
				row3Layout.setVisibility(View.INVISIBLE);
			}
		}
		
		// These lists must exist before setupBanner runs below; since they start empty, that first
		// call only clears the dot group.
		noticePictures = new ArrayList<BmNoticePictureInfo>();
		noticeTexts = new ArrayList<BmNoticeTextInfo>();
		initListener();
		setupBanner();
		return rootView;
	}

	
	/**
	 * Prepares state setupBanner needs later: the dot list and one shared LayoutParams giving each
	 * dot its square size and left and right margins, each dimension value multiplied by the
	 * screen density.
	 */
	private void loadPictures() {
		
		dotViews = new ArrayList<View>();
		density = hostActivity.getResources().getDisplayMetrics().density;// 屏幕密度
		// set dot layout parameters
		dotLayoutParams = new LinearLayout.LayoutParams((int) (hostActivity.getResources().getDimension(R.dimen.dot_square_length) * density),
				(int) (hostActivity.getResources().getDimension(R.dimen.dot_square_length) * density));

		dotLayoutParams.setMargins((int) (hostActivity.getResources().getDimension(R.dimen.dot_margin_left) * density),
				0, 
				(int) (hostActivity.getResources().getDimension(R.dimen.dot_margin_right) * density), 
				0);
	}
	
	/**
	 * Looks up every view the fragment touches; it must run right after inflation and before
	 * initListener, setupBanner or the handler use these fields.
	 */
	private void initAdvView() {

		linearLayoutTop = (LinearLayout) rootView.findViewById(R.id.linear_layout_top);
		frameLayoutTop = (FrameLayout) rootView.findViewById(R.id.frame_layout_top);
		bulletinTitleLayout = (LinearLayout) rootView.findViewById(R.id.linear_bulletin_title);
		row3Layout = (LinearLayout) rootView.findViewById(R.id.linear_row_3);
		autoViewPager = (AutoScrollViewPager) rootView.findViewById(R.id.auto_viewpager);
		iconLayout1 = (RelativeLayout) rootView.findViewById(R.id.rela_icon_1);
		iconLayout2 = (RelativeLayout) rootView.findViewById(R.id.rela_icon_2);
		iconLayout3 = (RelativeLayout) rootView.findViewById(R.id.rela_icon_3);
		iconLayout4 = (RelativeLayout) rootView.findViewById(R.id.rela_icon_4);
		iconLayout5 = (RelativeLayout) rootView.findViewById(R.id.rela_icon_5);
		pageIndicatorLayout = (RelativeLayout) rootView.findViewById(R.id.rela_page_indicator);
		bulletinSwitcher = (TextSwitcher) rootView.findViewById(R.id.text_switcher_bulletin);
		dotGroup = (LinearLayout) rootView.findViewById(R.id.dot_group);

	}

	/**
	 * Routes the five icons and the bulletin title to this fragment's onClick.
	 */
	private void initListener() {
		iconLayout1.setOnClickListener(this);
		iconLayout2.setOnClickListener(this);
		iconLayout3.setOnClickListener(this);
		iconLayout4.setOnClickListener(this);
		iconLayout5.setOnClickListener(this);

		bulletinTitleLayout.setOnClickListener(this);

	}

	/**
	 * Rebuilds the banner from noticePictures. The switch relies on fall-through: with no pictures
	 * only the clearing happens, with one picture control enters case 1 directly and no dots are
	 * made, and with two or more the default branch first adds one dot per picture and then
	 * continues into case 1.
	 */
	private void setupBanner() {
		// Dots from earlier calls are cleared from this list and from dotGroup, so calling this
		// again with pictures shows one dot per picture.
		dotViews.clear();
		dotGroup.removeAllViews();
		switch (noticePictures.size()) {
		case 0:
			break;
		default:
			for (int i = 0; i < noticePictures.size(); i++) {
				ImageView dotView = new ImageView(hostActivity);
				dotView.setBackgroundResource(R.drawable.dot_normal);
				dotView.setLayoutParams(dotLayoutParams);
				dotGroup.addView(dotView);
				dotViews.add(dotView);
			}
			// several pictures also need the pager set up below
		case 1:
			ImagePagerAdapter imageAdapter = new ImagePagerAdapter(hostActivity, noticePictures);
			imageAdapter.infiniteLoop = true;
			autoViewPager.setAdapter(imageAdapter);
			autoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Highlights the dot for the picture now shown; the pager position is taken
					// modulo the picture count, so with 3 pictures position 1073741824 lights dot
					// 1.
					if (dotViews.size() > 1) {
						for (int i = 0; i < dotViews.size(); i++) {
							dotViews.get(i).setBackgroundResource(R.drawable.dot_normal);
						}
						dotViews.get(position % noticePictures.size()).setBackgroundResource(R.drawable.dot_focused);
					}
				}
			});
			autoViewPager.setInterval(scrollInterval);
			autoViewPager.startAutoScroll();
			// Starts at a multiple of the picture count near the middle of the int range, so
			// position % size gives the first picture: with 2 pictures, 1073741823 minus
			// 1073741823 % 2 = 1 gives 1073741822, which maps to picture 0.
			autoViewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % noticePictures.size());
			// A single picture is left still: the interval is pushed to the maximum and scrolling
			// is stopped right after being started.
			if (noticePictures.size() == 1) {
				autoViewPager.setInterval(Integer.MAX_VALUE);
				autoViewPager.stopAutoScroll();
			}
			break;
		}
		
	}

	/**
	 * Configures the ticker and shows its first bulletin; it is called each time the handler
	 * receives a non-empty text list, so everything here except the factory may run repeatedly.
	 */
	private void initBulletinSwitcher() {
		// A factory adds the switcher's two views, and the switcher takes no more: it is set once.
		if (bulletinSwitcher.getChildCount() == 0) {
			bulletinSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

				@Override
				public View makeView() {
					TextView textView = new TextView(hostActivity);
					// getDimension gives pixels, and dividing by density turns that back into
					// density-independent units before setTextSize(float), which reads its
					// argument as scaled pixels.
					textView.setTextSize(hostActivity.getResources().getDimension(R.dimen.bulletin_text_size) / density);
					textView.setTextColor(hostActivity.getResources().getColor(R.color.bulletin_text_color));
					textView.setMaxLines(1);
					return textView;
				}
			});
		}
		Animation anim_in = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_up_in);
		Animation anim_out = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_bottom_out);
		bulletinSwitcher.setInAnimation(anim_in);
		bulletinSwitcher.setOutAnimation(anim_out);
		showNextBulletin();
	}

	/**
	 * Shows one bulletin and, when there are two or more, schedules the next. A single bulletin is
	 * shown with no timer. With 3 bulletins the indexes shown run 0, 1, 2, and then bulletinIndex
	 * 3 wraps back to 0.
	 */
	private void showNextBulletin() {
		switch (noticeTexts.size()) {
		case 0:
			break;
		case 1:
			bulletinSwitcher.setText(noticeTexts.get(0).getTitle());
			bulletinSwitcher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(hostActivity, HomePageWebView.class);
					// The click opens the bulletin's source address, with a fixed suffix appended,
					// in the web view screen.
					intent.putExtra("url", noticeTexts.get(0).getSourceUrl() + "app.android.JDConvenience");
					StatService.trackCustomKVEvent(hostActivity, "home_notice_click", null);
					startActivity(intent);

				}
			});
			break;
		default:	
			// Wraps the rotation back to the first bulletin once the last one has been shown, or
			// when new data brought fewer bulletins.
			if (bulletinIndex >= noticeTexts.size()) {
				bulletinIndex = 0;
			}
			currentBulletinIndex = bulletinIndex;
			bulletinSwitcher.setText(noticeTexts.get(bulletinIndex).getTitle());

			bulletinSwitcher.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(hostActivity, HomePageWebView.class);
					intent.putExtra("url", noticeTexts.get(currentBulletinIndex).getSourceUrl() + "app.android.JDConvenience");
					StatService.trackCustomKVEvent(hostActivity, "home_notice_click", null);
					startActivity(intent);

				}
			});
			bulletinIndex++;
			Message message = new Message();
			message.what = 100;
			// Dropping any pending tick before posting keeps a single timer running, so calling
			// this again from initBulletinSwitcher on new data does not speed up the rotation.
			handler.removeMessages(100);
			handler.sendMessageDelayed(message, scrollInterval);
			break;
		}
	}

	/**
	 * Handles the fragment's messages while holding it only through a WeakReference, so a delayed
	 * message still queued does not keep the fragment alive, and once it is collected messages are
	 * ignored. The referenced fragment must be a HomePageFragment, since it is cast to one.
	 */
	public static class MyHandler extends Handler {
		protected final WeakReference<Fragment> mFragment;

		public MyHandler(Fragment fragment) {
			mFragment = new WeakReference<Fragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			Fragment fragment = mFragment.get();
			if (fragment != null) {
				super.handleMessage(msg);
				HomePageFragment owner = (HomePageFragment) fragment;
				// Message 100 is the ticker's own timer; message 101 carries a BmNoticeResDto in
				// obj with new notices.
				switch (msg.what) {
				case 100:
					owner.showNextBulletin();
					break;
				case 101:
					BmNoticeResDto bmNoticeResDto = (BmNoticeResDto) msg.obj;
					List<BmNoticeTextInfo> textList = owner.noticeTexts;
					List<BmNoticePictureInfo> picList = owner.noticePictures;
					// A null response leaves the current lists and views untouched; otherwise both
					// lists are replaced, and a missing sublist leaves that list empty.
					if (bmNoticeResDto != null) {
						picList.clear();
						textList.clear();
						if (bmNoticeResDto.getNoticePictureList() != null)
							picList.addAll(bmNoticeResDto.getNoticePictureList());
						if (bmNoticeResDto.getNoticeTextList() != null)
							textList.addAll(bmNoticeResDto.getNoticeTextList());

						// With pictures, the banner frame replaces the plain top layout and is
						// rebuilt; without them, the plain layout is shown instead.
						if (picList.size() > 0) {

							owner.linearLayoutTop.setVisibility(View.GONE);
							owner.frameLayoutTop.setVisibility(View.VISIBLE);
							owner.setupBanner();
						} else {
							owner.linearLayoutTop.setVisibility(View.VISIBLE);
							owner.frameLayoutTop.setVisibility(View.GONE);
							// An earlier pager's adapter would still page through the emptied list.
							owner.autoViewPager.setAdapter(null);
						}
						if (textList.size() > 0) {
							owner.initBulletinSwitcher();
						} else {
							// An earlier bulletin would stay on show, its listener reading the emptied list.
							owner.bulletinSwitcher.removeAllViews();
							owner.bulletinSwitcher.setOnClickListener(null);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Created with the fragment itself, and public so that notice data can be delivered to it as
	 * message 101.
	 */
	public final MyHandler handler = new MyHandler(this);


	/**
	 * Each icon chooses its target screen and logs its own StatService event; the bulletin title
	 * opens the full notice list in the web view. The intent is started after the switch, once its
	 * class is set.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rela_icon_1:
			intent.setClass(hostActivity, ReceiveShelveActivity.class);
			StatService.trackCustomKVEvent(hostActivity, "Home_goods_shelves_Click", null);
			
			break;
		case R.id.rela_icon_2:
			intent.setClass(hostActivity, CustomerPickUpGoodsActivity.class);
			StatService.trackCustomKVEvent(hostActivity, "Home_Customer_delivery_Click", null);
			
			break;
		case R.id.rela_icon_3:
			intent.setClass(hostActivity, InquiryInStoreActivity.class);
			StatService.trackCustomKVEvent(hostActivity, "Home_To_store_query_Click", null);
			
			break;
		case R.id.rela_icon_4:
			intent.setClass(hostActivity, HistoryCalendarActivity.class);
			StatService.trackCustomKVEvent(hostActivity, "Home_Historical_inquiry_Click", null);
			break;
		case R.id.rela_icon_5:
			intent.setClass(hostActivity, CommissionActivity.class);
			// Passes a source extra naming the main menu screen to the commission screen.
			intent.putExtra("source", "MainMenuFragActivity");
			StatService.trackCustomKVEvent(hostActivity, "home_commission_click", null);
			break;
		case R.id.linear_bulletin_title:
			intent.setClass(hostActivity, HomePageWebView.class);
			intent.putExtra("url", "http://notice.example/bm/notice/noticelist.do?source=app.android.JDConvenience");
			StatService.trackCustomKVEvent(hostActivity, "home_notice_click", null);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			StatService.trackCustomKVEvent(hostActivity, "Home_page_views", null);
			
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		autoViewPager.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		autoViewPager.startAutoScroll();
	}
}
