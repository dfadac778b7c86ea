/*
 * Adapts a list of RecommendPlayProgramInfo to two-column grid cells whose size comes from the
 * screen width. Each cell holds three alternate layouts and shows exactly one, chosen from the
 * first current-column image: with no images it shows text with the play time and program name,
 * imgTag 0 shows a horizontal image, and imgTag 1 shows a vertical image with the time and name.
 * The column name is set in every case. updateData replaces the list and redraws the grid.
 */
package com.norvelor.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.entities.RecommendColumnImg;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.utils.ImageUtils;
import com.norvelor.live.utils.impl.RequestImageBitmap;
import com.norvelor.live.utils.impl.SdcWithReadWrite;
import com.zalsatec.ykds.sys.utils.DateTools;

import java.util.List;

public class ChannelHomeGridViewItemAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Cell width and height in pixels, computed once in the constructor and applied to every newly
	 * built holder.
	 */
	private int width;
	private int defaultWidth;
	private int height;
	private LayoutInflater inflater;
	
	private List<RecommendPlayProgramInfo> mRecommendPlayProgramInfoList;
	/**
	 * Both loaders have no default bitmap; getView sets their size, but images are drawn through
	 * ImageUtils.
	 */
	private RequestImageBitmap mRequestImageBitmap,kRequestImageBitmap;
	public ChannelHomeGridViewItemAdapter(Context context, List<RecommendPlayProgramInfo> recommendPlayProgramInfoList) {
		this.context = context;
		inflater= LayoutInflater.from(this.context);
		getWidthAndHeight(context);
		this.mRecommendPlayProgramInfoList=recommendPlayProgramInfoList;
		this.mRequestImageBitmap = new RequestImageBitmap(SdcWithReadWrite.EnumImageType.Face,
				new RequestImageBitmap.ImageViweDefaultBitmap() {

					@Override
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});
		this.kRequestImageBitmap = new RequestImageBitmap(SdcWithReadWrite.EnumImageType.Face,
				new RequestImageBitmap.ImageViweDefaultBitmap() {

					@Override
					public Bitmap getDefaultBitmap() {
						return null;
					}
				});
	}
	
	/**
	 * The context has to be an Activity, because the cast throws ClassCastException otherwise. For
	 * a 1080-pixel-wide display, width = (1080 - 18) / 2 = 531 and height = 531 * 5 / 12 = 221
	 * after integer division.
	 */
	public void getWidthAndHeight(Context context) {
		defaultWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();  //获取界面像素长度
		width=(defaultWidth - 18)/2;
		height=width*5/12;

	}
	
	/**
	 * Adding 0.5 before truncation rounds to the nearest pixel; 10 dp at density 1.5 gives 15.5,
	 * which becomes 15.
	 */
	public   int   dip2px(Context   context,   float   dpValue)   {
	    float   scale   =  context.getResources().getDisplayMetrics().density;
	        return   (int)   (dpValue   *   scale   +   0.5f);
	  }

	@Override
	public int getCount() {
		// The list must not be null, since getCount, getItem and getView all dereference it.
		return mRecommendPlayProgramInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecommendPlayProgramInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView hodlerView;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.channel_home_gw, null);	
			hodlerView = inithodlerView(convertView);
			convertView.setTag(hodlerView);
		}else{
			hodlerView = (HodlerView) convertView.getTag();
			// A recycled view that has no holder tag gets a fresh holder, so the lookups below
			// always find their widgets.
			if(Utility.isEmpty(hodlerView)){
				hodlerView = inithodlerView(convertView);
				convertView.setTag(hodlerView);
			}
		}
		
		RecommendPlayProgramInfo mRecommendPlayProgramInfo = mRecommendPlayProgramInfoList.get(position);
		// String concatenation turns a null value into the text "null" rather than failing.
		String currTime = DateTools.formatNorDate(""+mRecommendPlayProgramInfo.getCurrColumnTime());
		String columnName = ""+mRecommendPlayProgramInfo.getLanmuName();
		String currProgramName = ""+mRecommendPlayProgramInfo.getCurrColumnName();

			if(Utility.isEmpty(mRecommendPlayProgramInfo.getCurrColumnImg())){		
				//显示titlearea
				showNotImg(hodlerView.styleOnerl, hodlerView.styleTwoll, hodlerView.styleThreerl);
				hodlerView.styleThreeCurrentProgramPlayTime.setText(currTime);  //栏目播出时间
				hodlerView.styleThreeCurrenProgramName.setText(currProgramName);			
			}else{
				List<RecommendColumnImg> currColumnImgs = mRecommendPlayProgramInfo.getCurrColumnImg();
				// Only the first image in the list is used. Its second split part is preferred,
				// and the first part is the fallback when the second is empty.
				int imgTag=currColumnImgs.get(0).getImgTag();
				String imgBig = currColumnImgs.get(0).getImgBig();
				String imgUrl=Utility.splitString(imgBig, 1);
				if(Utility.isEmpty(imgUrl)){
					imgUrl=Utility.splitString(imgBig, 0);
				}
				// For an imgTag other than 0 or 1, no visibility changes are made, so the recycled
				// cell keeps whichever layout it showed before.
				if(imgTag==0){
					showHorizontaImg(hodlerView.styleOnerl, hodlerView.styleTwoll, hodlerView.styleThreerl);
					
					mRequestImageBitmap.setWidthAndHeight(width, height);
					ImageUtils.getInstance().showImage(imgUrl,hodlerView.gwHorizontalImg );
				}else if(imgTag==1){
					showVerticalImg(hodlerView.styleOnerl, hodlerView.styleTwoll, hodlerView.styleThreerl);
					
					hodlerView.styleTwoCurrentProgramPlayTime.setText(currTime); //横向栏目播出时间
					hodlerView.styleTwoCurrenProgramName.setText(currProgramName);
					kRequestImageBitmap.setWidthAndHeight(width, height);
					ImageUtils.getInstance().showImage(imgUrl,hodlerView.gwVerticalImg );
										
				}
	
			}

		hodlerView.gwColumnName.setText(""+columnName); 
		
		return convertView;
	}

	private HodlerView inithodlerView(View convertView) {
		HodlerView hodlerView = new HodlerView();
		initWidget(convertView, hodlerView);
		// The size is set when the holder is built, so each inflated cell is width by height
		// pixels.
		hodlerView.gridHomell.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		return hodlerView;
	}

	private void initWidget(View convertView, HodlerView hodlerView) {
		hodlerView.gridHomell = (LinearLayout) convertView
				.findViewById(R.id.grid_home_ll);
		hodlerView.styleOnerl = (RelativeLayout) convertView
				.findViewById(R.id.style_one_rl);
		hodlerView.styleTwoll = (LinearLayout) convertView
				.findViewById(R.id.style_two_ll);
		hodlerView.styleThreerl = (RelativeLayout) convertView
				.findViewById(R.id.style_three_rl);
		hodlerView.gwColumnName = (TextView) convertView
				.findViewById(R.id.channel_home_gw_column_name);
		hodlerView.gwColumnBroadcastTime = (TextView) convertView
				.findViewById(R.id.channel_home_gw_column_broadcast_time);
		hodlerView.gwHorizontalImg = (ImageView) convertView
				.findViewById(R.id.style_one_programa_img);
		hodlerView.gwVerticalImg = (ImageView) convertView
				.findViewById(R.id.style_two_scolumn_img);
		hodlerView.styleTwoCurrentProgramPlayTime=(TextView)convertView.findViewById(R.id.style_two_current_program_play_time);
	    hodlerView.styleTwoCurrenProgramName=(TextView)convertView.findViewById(R.id.style_two_current_program_name);
	    hodlerView.styleThreeCurrentProgramPlayTime=(TextView)convertView.findViewById(R.id.style_three_current_program_play_time);
	    hodlerView.styleThreeCurrenProgramName=(TextView)convertView.findViewById(R.id.style_three_current_program_name);
	}
	
	/**
	 * Each of the three show methods makes one layout visible and hides the other two, so only one
	 * style shows at a time.
	 */
	private void showHorizontaImg(RelativeLayout rl1,LinearLayout ll,RelativeLayout rl2) {
		//showStyleOnerl
		Utility.showView(rl1);		
		//goneStyleTwoll 
		Utility.goneView(ll);
		//goneStyleThreerl
		Utility.goneView(rl2);
	}
	
	private void showVerticalImg(RelativeLayout rl1,LinearLayout ll,RelativeLayout rl2) {
		
		//showStyleTwoll
		Utility.showView(ll);
		//goneStyleOnerl
		Utility.goneView(rl1);
		
		//goneStyleThreerl
		Utility.goneView(rl2);

	}
	
	private void showNotImg(RelativeLayout rl1,LinearLayout ll,RelativeLayout rl2) {
		
		//showStyleThreerl
		Utility.showView(rl2);
		//goneStyleTwoll
		Utility.goneView(ll);
		
		//goneStyleOnerl
		Utility.goneView(rl1);

	}

	/**
	 * The list passed in is stored by reference rather than copied, so later changes to it show up
	 * on the next refresh.
	 */
	public void updateData(List<RecommendPlayProgramInfo> mRecommendPlayProgramInfos){
		this.mRecommendPlayProgramInfoList = mRecommendPlayProgramInfos;
		notifyDataSetChanged();
	}
	
	class HodlerView{
		private LinearLayout gridHomell;  //GridView的item
		private RelativeLayout styleOnerl;  //第一种布局
		private LinearLayout  styleTwoll;   //第二种布局
		private RelativeLayout styleThreerl;  //第三种布局
		private TextView gwColumnName;   //title
		private TextView gwColumnBroadcastTime;
		private ImageView gwHorizontalImg;
		private ImageView gwVerticalImg;
	    private TextView  styleTwoCurrentProgramPlayTime; //横向栏目播出时间
	    private TextView  styleTwoCurrenProgramName;  //横向栏目名字
	    private TextView  styleThreeCurrentProgramPlayTime; 
	    private TextView  styleThreeCurrenProgramName;
	}
}
