/*
 * Runs a keyword search screen in one of two modes, chosen by the "tag" extra of the launching
 * intent. In "select" mode it searches areas and lets the user pick a region and TV provider from
 * the GPS city. In "search" mode it searches channels. The search button starts ThreadData, which
 * posts its result to mHandler; the provider and location icons start a ProviderThread that
 * reports to mBtnHandler. Both handlers dismiss mDialog, which is shown before each background job
 * and is shared by all of them.
 */
package com.norvelor.live.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.common.RotationActivity;
import com.common.ScmUtility;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.PelvilixActivityManager;
import com.norvelor.live.adapter.AddChannelAdapter;
import com.norvelor.live.adapter.UpdateAreaAdapter;
import com.norvelor.live.entities.Area;
import com.norvelor.live.entities.ChannelInfo;
import com.norvelor.live.http.ChannelInfoBusinessManage;
import com.norvelor.live.http.impl.AreaInfoServiceImpl;
import com.norvelor.live.http.impl.ChannelInfoBusinessManageImpl;
import com.norvelor.live.services.business.BusinessArea;
import com.norvelor.live.utils.DataUtils;
import com.norvelor.live.utils.ProviderDialog;
import com.norvelor.live.utils.ProviderThread;
import com.norvelor.live.utils.RemoteControlThread;
import com.norvelor.live.utils.PelvilixBDLocationListener;
import com.norvelor.live.utils.YKanDataUtils;
import com.zalsatec.ykds.ctrl.model.Operators;
import com.zalsatec.ykds.sys.exception.YkanException;
import com.zalsatec.ykds.sys.utils.UiUtility;

import java.util.List;

//地域内容搜索，分为【选择电视台和探索电视节目】
public class AreaSearchChannelActivity extends RotationActivity {
	
	private EditText mEdit;
	private ListView mSearchListView;
	private ChannelInfoBusinessManage channelInfoManage ;
	/**
	 * Loading dialog: each click that starts a background job shows it, and the matching handler
	 * case dismisses it.
	 */
	private Dialog mDialog;
	private ImageView mLocalImageView;
	/**
	 * Stays false until the first onResume, so onResume can skip the refresh that onCreate has
	 * already done.
	 */
	private  boolean isStart=false;
	private Button mDeleteImageView;
	/**
	 * The tag goes to all three setup steps; without an intent, no widgets or listeners are set
	 * up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arear_channel);
		PelvilixActivityManager.getScreenManager().pushActivity(this);
		Intent _Intent=getIntent();
		if(_Intent !=null){
			String tag=_Intent.getStringExtra("tag");
			initSearchWidget(tag);
			initSearchData(tag);
			binderListener(tag);
		}
	}
	//当页面停止时，触发该事件
	@Override
	protected void onPause() {
		super.onPause();
		Utility.onPause(this);
	}
	//当重新启动时，触发该事件
	@Override
	protected void onResume() {
		// On the first resume, isStart is still false, so localOrGps is skipped. On later resumes
		// in "select" mode, the city and provider labels are refreshed, for example after
		// returning from a provider choice.
		Intent _Intent=getIntent();
		if(isStart&&_Intent !=null){
			String tag=_Intent.getStringExtra("tag");
			if("select".equals(tag)){
				localOrGps();
			}
		}
		isStart=true;
		super.onResume();
		Utility.onResume(this);
	}
	
	private TextView mCityLocal;
	private TextView mGPSCity;
	private RelativeLayout mLinearLayout;
	/**
	 * Looks up the views shared by both modes. Only "select" mode looks up the GPS city, provider
	 * title and icon views, so the later code touches those only for that tag.
	 */
	private void initSearchWidget(String tag){
		mSearchListView = (ListView)findViewById(R.id.search_listView);
		mEdit = (EditText)findViewById(R.id.search_edit);
		mDeleteImageView = (Button)  findViewById(R.id.delete_icon);
		mLinearLayout =  (RelativeLayout) findViewById(R.id.class_city);
		if("select".equals(tag)){
			
			mLinearLayout.setVisibility(View.VISIBLE);
			mEdit.setHint(getString(R.string.input_keyword));
			mGPSCity = (TextView) findViewById(R.id.gps_city);
			mProviderTitle=(TextView) findViewById(R.id.provider_title);
			mImageView = (ImageView) findViewById(R.id.city_img);
			mLocalImageView = (ImageView) findViewById(R.id.input_location);
			localOrGps();
		}
		// These objects are created for both tags; ThreadData and every click handler rely on
		// them.
		channelInfoManage= new ChannelInfoBusinessManageImpl(this);
		mDialog=UiUtility.createLoadingDialog(this,getString(R.string.loading));
		//点击dialog不消失 
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Takes the GPS city from stored data and updates the labels only when that city is non-empty.
	 * The provider name is shown only when isProviderName accepts the GPS city, and otherwise is
	 * cleared.
	 */
	private void localOrGps(){
		String localCity = (String)YKanDataUtils.getLocationCity(this).get("city");
		if(mCityLocal!=null){
			mCityLocal.setText(localCity);
		}
		String city=(String)YKanDataUtils.getServiceGPS(this).get("gps");
		if(mGPSCity!=null&&!Utility.isEmpty(city)){
			mGPSCity.setText(city);
			
			if(isProviderName()){//判断定位区域与运营商是否为同一区域
				String providerName=YKanDataUtils.getProvider(AreaSearchChannelActivity.this);
				mProviderTitle.setText(providerName);
			}else{
				mProviderTitle.setText("");
			}
			changeImageView();
		}
		
	}
	private TextView mProviderTitle;
	/**
	 * Shows the add icon only when a provider name is displayed, so the user cannot request a
	 * provider switch while no provider is set.
	 */
	public void changeImageView() throws Resources.NotFoundException{
		if(Utility.isEmpty(mProviderTitle.getText().toString())){
			mImageView.setVisibility(View.GONE);
		}else{
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setImageDrawable(getResources().getDrawable(R.drawable.toggle_add));
		}
	}
	//区域与运营商是否为同一区域
	private boolean isProviderName(){
		// Looks up the area by the GPS city name and compares its id with the saved city id. With
		// a saved id of 7 and area id 7, or a saved id of -1, the result is true; an unknown city
		// name gives false.
		boolean flag = false;
		String city=(String)YKanDataUtils.getServiceGPS(this).get("gps");
		AreaInfoServiceImpl mAreaInfoServiceImpl= new AreaInfoServiceImpl(this);
		Area mArea = mAreaInfoServiceImpl.getAreaByAreaName(city);
		if(mArea !=null){
			int ciytId=YKanDataUtils.getCityID(this);
			int areaid=mArea.getId();
			if(ciytId==areaid||ciytId==-1){
				flag=true;
			}
		}
		return flag;
	}
	private ImageView mImageView;
	private void initSearchData(final String tag){
		// The search runs off the main thread; an empty or whitespace-only keyword shows a prompt
		// instead.
		mDeleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				String searchTiaojian = mEdit.getText().toString().trim();
				if (Utility.isEmpty(searchTiaojian)) {
					UiUtility.showToast(AreaSearchChannelActivity.this,
							R.string.app_search_condition);
				} else {
					mDialog.show();
					// The tag decides whether ThreadData searches areas or channels.
					new ThreadData(tag,searchTiaojian).start();
				}
			}
		});

	}
	private void binderListener(String tag){
		if("select".equals(tag)){
			// Reports a provider for the stored GPS city; nothing happens while no GPS city is
			// stored.
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String city=(String)YKanDataUtils.getServiceGPS(AreaSearchChannelActivity.this).get("gps");
					if(city!=null){
						mDialog.show();
						new ProviderThread(AreaSearchChannelActivity.this, mBtnHandler).start();//设置上报运营商逻辑
					}
				}
			});
			mLocalImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.show();
					// Gets a fresh location fix. A non-null fix is saved as an area and then goes
					// through the same provider reporting as the add icon. A missing fix or an
					// unsaved area just dismisses the dialog.
					new PelvilixBDLocationListener(AreaSearchChannelActivity.this, new PelvilixBDLocationListener.GPSExecutCity() {
						
						@Override
						public void reBack(BDLocation location){
							
							if (location != null) {
								Area mArea=ScmUtility.saveAreaInfoByLocation(location, AreaSearchChannelActivity.this);
								if(!Utility.isEmpty(mArea)){//获取定位的区域
									new ProviderThread(AreaSearchChannelActivity.this, mBtnHandler).start();//设置上报运营商逻辑
								}else{
									mDialog.dismiss();
								}
							}else{
								UiUtility.showToast(AreaSearchChannelActivity.this,R.string.positioning_failure);
								mDialog.dismiss();
							}
						}
					});
				}
			});
		}
		
	}
	//暂、当前地区
	private void cityClick() {
		// Redraws the list, then makes the area found from the GPS city name the current location,
		// and updates the add icon.
		mSearchListView.invalidateViews();
		String city=(String)YKanDataUtils.getServiceGPS(this).get("gps");
		AreaInfoServiceImpl mAreaInfoServiceImpl= new AreaInfoServiceImpl(this);
		Area ciytMax = mAreaInfoServiceImpl.getAreaByAreaName(city);
		if(ciytMax!=null){
			local(ciytMax);
		}
		changeImageView();
	}
	private void local(Area _cInfo){
		// Saves the area as the GPS location together with its parent's name. If no parent area is
		// found, an empty parent name is stored.
		DataUtils.areaStart(true, AreaSearchChannelActivity.this);
		BusinessArea businessArea = new BusinessArea(this);
		Area parentArea = businessArea.getAreaByID(_cInfo.getAreaParent() + "");
		String parent = "";
		if (!Utility.isEmpty(parentArea)) {
			parent = parentArea.getAreaName();
		}
		DataUtils.locationGPS(_cInfo.getAreaName(), parent, _cInfo.getId(), _cInfo.getAreaParent(), this);
	}
	
	/**
	 * This Handler is created on the main thread, so ThreadData can post to it from the
	 * background. It takes 1 for a channel list, 2 for an area list, and 3 for an error.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialog.dismiss();
				List<ChannelInfo> searchChannels =(List<ChannelInfo>) msg.obj;
				AddChannelAdapter mAddChannelAdapter = new AddChannelAdapter(AreaSearchChannelActivity.this, searchChannels);
				mSearchListView.setAdapter(mAddChannelAdapter);
				// Channel results replace the city panel, so the panel is hidden.
				mLinearLayout.setVisibility(View.GONE);
				break;
			case 2:
				mDialog.dismiss();
				List<Area> mAreas =(List<Area>) msg.obj;
				if(!Utility.isEmpty(mAreas)){
					UpdateAreaAdapter mUpdateAreaAdapter= new UpdateAreaAdapter(AreaSearchChannelActivity.this, mAreas);
					mSearchListView.setAdapter(mUpdateAreaAdapter);
					mLinearLayout.setVisibility(View.VISIBLE);
				}else{
					// An empty area result keeps the old list and only shows a toast.
					UiUtility.showToast(AreaSearchChannelActivity.this,getResources().getString(
								R.string.do_not_have_to_query_the_region));
				}
	
				break;
			case 3:
				mDialog.dismiss();
				YkanException e =(YkanException) msg.obj;
				if(e!=null){
					// Shows the server error text carried by the exception.
					UiUtility.showToast(AreaSearchChannelActivity.this, e.getHttpbaseData().getError());
				}
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * Handles replies from ProviderThread and ProviderDialog. 10 brings a list of operators with
	 * the area id in arg1, 11 means no provider could be reported, and 12 means a provider was
	 * chosen elsewhere.
	 */
	private Handler mBtnHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				List<Operators> mOperators=(List<Operators>) msg.obj;
				if(!Utility.isEmpty(mOperators)){
					int size=mOperators.size();
					int areaId = msg.arg1;
					// More than one operator means the user must pick. The dialog is shown on the
					// parent activity and gets this handler, so it can reply.
					if(size>1){
						AreaSearchChannelActivity mAddClassChannelActivity =AreaSearchChannelActivity.this;
						if(!mAddClassChannelActivity.getParent().isFinishing()){
							new ProviderDialog(mAddClassChannelActivity.getParent(), mOperators,areaId, this).show();
						}
					}else{
						// A single operator is applied directly. The provider and its area id are
						// stored, and the GPS city becomes the current location.
						Operators operators=mOperators.get(0);
						String name=operators.getName();
						YKanDataUtils.provider(AreaSearchChannelActivity.this, operators);
						DataUtils.setKeyValue(AreaSearchChannelActivity.this, ProviderThread.PROVIDER_AREA, String.valueOf(areaId));
						DataUtils.editToHome(1109, AreaSearchChannelActivity.this);
						mProviderTitle.setText(name);
						
						String city=(String)YKanDataUtils.getServiceGPS(AreaSearchChannelActivity.this).get("gps");
						mGPSCity.setText(city);
						cityClick();
						// Starts a RemoteControlThread for the provider just stored; it is given
						// this handler.
						new RemoteControlThread(AreaSearchChannelActivity.this, this).start();
					}
				}
				mDialog.dismiss();
				break;
				//无法上报运营商
			case 11: 
				mProviderTitle.setText("");
				changeImageView();
				mDialog.dismiss();
				break;
			case 12: 
				String tilte =YKanDataUtils.getProvider(AreaSearchChannelActivity.this);
				// Same refresh as the single-operator case, but the provider is read back from
				// storage.
				DataUtils.editToHome(1109, AreaSearchChannelActivity.this);
				mProviderTitle.setText(tilte);
				
				String city=(String)YKanDataUtils.getServiceGPS(AreaSearchChannelActivity.this).get("gps");
				mGPSCity.setText(city);
				cityClick();
				mDialog.dismiss();
				break;
			default:
				break;
			}
		}
		
	};
	
	// 线程工作
	private class ThreadData extends Thread {
		private final String mTag;
		private final String mKeyWork;

		public ThreadData(String tag, String keyWork) {
			this.mTag = tag;
			this.mKeyWork = keyWork;
		}

		public void run() {
			
			// Runs on the worker thread. The tag decides the message code: 2 with areas for
			// "select", 1 with channels for "search", or 3 with the exception if the channel
			// request fails.
			Message msg = mHandler.obtainMessage();
			if("select".equals(mTag)){
				BusinessArea mBusinessArea= new BusinessArea(AreaSearchChannelActivity.this);
				msg.obj=mBusinessArea.getListAreaByAreaNameSearch(mKeyWork);
				msg.what=2;
			}else if("search".equals(mTag)){
				try {
					msg.what = 1;
					msg.obj = channelInfoManage.requestByKeywordFindChannel(mKeyWork);
				} catch (YkanException e) {
					msg.what = 3;
					msg.obj = e;
				}
			}
			
			// Passes the result back to the main thread, where mHandler updates the views.
			mHandler.sendMessage(msg);
			super.run();
		}
		
	}

}
