/*
 * Builds one page fragment per tab tag when the adapter is constructed, picking the tag list and
 * the fragment class from the constructor arguments and a style number. getCount and getPageTitle
 * read the tag list, and getItem hands out the prebuilt fragment at the same index.
 * instantiateItem looks for a fragment already in the manager under the name
 * "android:switcher:<containerId>:<position>". It reattaches that fragment when its class fits the
 * parent tab, or else adds the page from getItem. Because getItemPosition always returns
 * POSITION_NONE, setFragments and notifyDataSetChanged make the pager drop and rebuild every page.
 */
package com.norvelor.live.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.PelvilixApplication;
import com.common.ScmUtility;
import com.common.Utility;
import com.norvelor.live.R;
import com.norvelor.live.entities.Guessing;
import com.norvelor.live.entities.RecommendPlayProgramInfo;
import com.norvelor.live.entities.TagInfo;
import com.norvelor.live.fragment.EditFragment;
import com.norvelor.live.fragment.HomeFragment;
import com.norvelor.live.fragment.HomeStyleFragment;
import com.norvelor.live.fragment.HotFragment;
import com.norvelor.live.fragment.InteractiveFrament;
import com.norvelor.live.fragment.TVOptionFragment;
import com.norvelor.live.fragment.TabHotProgramaFragment;
import com.norvelor.live.fragment.TabInteractiveFragment;
import com.norvelor.live.fragment.TabMoreFragment;
import com.norvelor.live.fragment.TabPlayFragment;
import com.norvelor.live.fragment.TabTvOptionFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter{
	/**
	 * Pages built once in a constructor, one per entry of tInfos at the same index. getItem
	 * returns these same instances, and setFragments removes them from the manager.
	 */
	private  List<Fragment>mFragments = new ArrayList<Fragment>();
	/**
	 * Tab list that drives getCount and getPageTitle, so its size and order define the pages.
	 */
	private List<TagInfo> tInfos;
	/**
	 * Parent tab fragment whose class decides which fragment type found by tag may be reattached.
	 * Constructors that take no fragment leave it null, which sends instantiateItem to its last
	 * branch.
	 */
	private Fragment mTabFragment;
	private FragmentTransaction mCurTransaction = null;
	private final FragmentManager mFragmentManager;
	/**
	 * Set only by the constructors that take a style but no parent fragment. The value 1 makes
	 * getItem build an EditFragment instead of using mFragments.
	 */
	private int mStyle;

	/**
	 * Styles 0 and 1 give TVOptionFragment with the style passed on, 2 gives HomeStyleFragment and
	 * 4 gives HotFragment, all built from the tags in list. Styles 8 and 16 use the five fixed
	 * tags from getTagInfo(null) and split list, as recommendations or guessings, by tag id. The
	 * casts are unchecked, so list must hold the element type the style expects or reading the
	 * elements throws ClassCastException.
	 */
	public HomeFragmentPagerAdapter(FragmentManager fm,Fragment fragment,int style,List<?> list){
		super(fm);
		mTabFragment=fragment;
		mFragmentManager=fm;
		// ctx must be set before any getTagInfo call below, since those calls read strings through
		// it. getActivity returns null for a detached fragment.
		ctx=mTabFragment.getActivity();
		switch (style) {
		case 0:
		case 1:	
			tInfos = (List<TagInfo>)list;
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(TVOptionFragment.newInstance(tInfos.get(i),style));
			}
			break;
		case 2:
			tInfos=(List<TagInfo>)list;
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HomeStyleFragment.newInstance(tInfos.get(i)));
			}
			break;
		case 4:
			tInfos=(List<TagInfo>)list;
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HotFragment.newInstance(tInfos.get(i)));
			}
			break;
		case 16:
			tInfos =getTagInfo(null);;
			List<Guessing> mGuessing=(List<Guessing>)list;
			for (int i = 0; i < tInfos.size(); i++) {
				// The tag id is passed as a string here, while the recommendation split in case 8
				// takes it as a number.
				List<Guessing> guessings=ScmUtility.getGuessings(mGuessing, tInfos.get(i).getId()+"");
				mFragments.add(InteractiveFrament.newInstance(tInfos.get(i),guessings));
			}
			break;
		case 8:
			tInfos =getTagInfo(null);;
			List<RecommendPlayProgramInfo> normalRecommend=(List<RecommendPlayProgramInfo>)list;
			for (int i = 0; i < tInfos.size(); i++) {
				List<RecommendPlayProgramInfo>mRecommendPlayProgramInfos=ScmUtility.getRecommend(normalRecommend,tInfos.get(i).getId());
				mFragments.add(HotFragment.newInstance(tInfos.get(i),mRecommendPlayProgramInfos));
			}
			break;
		}
	}
	/**
	 * Style 4 builds the four collection tabs and style 2 the navigation tags from ScmUtility,
	 * each with its own fragment class.
	 */
	public HomeFragmentPagerAdapter(FragmentManager fm,Fragment fragment,int style){
		super(fm);
		mTabFragment=fragment;
		mFragmentManager=fm;
		ctx=mTabFragment.getActivity();
		switch (style) {
		case 4:
			tInfos=getCollectTagInfo();
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HotFragment.newInstance(tInfos.get(i)));
			}
			break;
		case 2:
			tInfos=getTagInfo();
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HomeFragment.newInstance(tInfos.get(i)));
			}
			break;
		}
	}
	
	 /**
	  * These two constructors take ready tags and set no ctx, so they must not reach getTagInfo or
	  * getCollectTagInfo.
	  */
	 public HomeFragmentPagerAdapter(FragmentManager fm,List<TagInfo> mInfo) {
		super(fm);
		tInfos=mInfo;
		mFragmentManager=fm;
		for (int i = 0; i < tInfos.size(); i++) {
			mFragments.add(HomeStyleFragment.newInstance(tInfos.get(i)));
		}
	}
	public HomeFragmentPagerAdapter(FragmentManager fm,List<TagInfo> mInfo,int hotTag) {
		super(fm);
		tInfos=mInfo;
		mFragmentManager=fm;
		// A hotTag of 100 selects HotFragment; any other value is forwarded to TVOptionFragment as
		// its style.
		if (hotTag==100) {
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HotFragment.newInstance(tInfos.get(i)));
			}
		}else{
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(TVOptionFragment.newInstance(tInfos.get(i),hotTag));
			}
		}
	}
	
	/**
	 * Style 100 pairs HotFragment with the five fixed tags and 101 pairs it with the four
	 * collection tags. ctx comes from the application, so no parent fragment is needed.
	 */
	public HomeFragmentPagerAdapter(FragmentManager fm, int style) {

		super(fm);
		mFragmentManager=fm;
		mStyle=style;
		ctx=PelvilixApplication.getInstance();
		if (style==100) {
			tInfos =getTagInfo(null);
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HotFragment.newInstance(tInfos.get(i)));
			}
		}else if(style==101){
			tInfos=getCollectTagInfo();
			for (int i = 0; i < tInfos.size(); i++) {
				mFragments.add(HotFragment.newInstance(tInfos.get(i)));
			}
		}
	}
	 /**
	  * Splits the guessings over the five fixed tags, one InteractiveFrament per tag.
	  */
	 public HomeFragmentPagerAdapter(List<Guessing> mGuessing,FragmentManager fm){
			super(fm);
			ctx=PelvilixApplication.getInstance();
			tInfos =getTagInfo(null);
			mFragmentManager=fm;
			for (int i = 0; i < tInfos.size(); i++) {
				List<Guessing> guessings=ScmUtility.getGuessings(mGuessing, tInfos.get(i).getId()+"");
				mFragments.add(InteractiveFrament.newInstance(tInfos.get(i),guessings));
			}	
		}
	 /**
	  * Returns the adapter's own list, so changes made by the caller alter the pages getItem
	  * returns.
	  */
	 public List<Fragment> getFragments(){
		 return mFragments;
	 }
	/**
	 * Only style 100 adds pages, and each HotFragment gets the recommendations whose tag id
	 * matches its tag.
	 */
	public HomeFragmentPagerAdapter(FragmentManager fm,int style,List<RecommendPlayProgramInfo>NormalRecommend){
		super(fm);
		ctx=PelvilixApplication.getInstance();
		tInfos =getTagInfo(null);
		mFragmentManager=fm;
		mStyle=style;
		if (style==100) {
			for (int i = 0; i < tInfos.size(); i++) {
				List<RecommendPlayProgramInfo>mRecommendPlayProgramInfos=ScmUtility.getRecommend(NormalRecommend,tInfos.get(i).getId());
				mFragments.add(HotFragment.newInstance(tInfos.get(i),mRecommendPlayProgramInfos));
			}
		}
	 }
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		// With mStyle 1 each call builds a fresh EditFragment from the tag rather than reusing
		// mFragments.
		if (mStyle==1) {
			return EditFragment.newInstance(tInfos.get(position));
		}else {
			if (mFragments==null|| mFragments.size()==0) {
				return null;
			}else {
				return mFragments.get(position);
			}
		}
	}

	/**
	 * Removes every built fragment in one transaction and runs it at once, so the tag lookups in
	 * instantiateItem no longer find them. The pager then rebuilds, and getItem hands the same
	 * instances back to be added again.
	 */
	public void setFragments() {
		if (mFragments != null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			for (Fragment f : mFragments) {
				ft.remove(f);
			}
			ft.commit();
			mFragmentManager.executePendingTransactions();//强制立即执行挂起的事务
		}
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tInfos.get(position).getName();
	}

	private Context ctx;

	@Override
	public int getCount() {
		// The page count comes from tInfos rather than mFragments; the constructors that fill both
		// keep them the same size.
		return tInfos.size();
	}

	public List<TagInfo> getTagInfo() {

		return ScmUtility.getTagInfosNavigation(ctx);
	}
	/**
	 * A list that Utility.isEmpty does not treat as empty gets the five tags appended, which
	 * changes the caller's list; otherwise a new list is used. The ids go 1, 2, 3, 5, 4, so the
	 * high definition tab comes before the other tab.
	 */
	public List<TagInfo> getTagInfo(List<TagInfo>tInfos) {

		if (Utility.isEmpty(tInfos)) {
			tInfos=new ArrayList<TagInfo>();
		}
		TagInfo cctvInfo = new TagInfo(1, ctx.getString(R.string.cctv));
		TagInfo starTvInfo = new TagInfo(2, ctx.getString(R.string.star_tv));
		TagInfo localInfo = new TagInfo(3, ctx.getString(R.string.local));
		TagInfo highDefinitionInfo = new TagInfo(5, ctx.getString(R.string.high_definition));
		TagInfo otherInfo = new TagInfo(4, ctx.getString(R.string.other));
		
		tInfos.add(cctvInfo);
		tInfos.add(starTvInfo);
		tInfos.add(localInfo);
		tInfos.add(highDefinitionInfo);
		tInfos.add(otherInfo);
		return tInfos;
	}
//	点播收藏板块
	public List<TagInfo> getCollectTagInfo() {
		// Four tabs with ids 2, 4, 8 and 16, in page order.
		ArrayList<TagInfo> tInfos = new ArrayList<TagInfo>();
		TagInfo bookingInfo = new TagInfo(2, ctx.getString(R.string.live_booking));
		TagInfo collectionInfo = new TagInfo(4, ctx.getString(R.string.play_collection));
		TagInfo recordInfo = new TagInfo(8, ctx.getString(R.string.play_record));
		TagInfo goodsInfo = new TagInfo(16, ctx.getString(R.string.goods_collection));
		tInfos.add(bookingInfo);
		tInfos.add(collectionInfo);
		tInfos.add(recordInfo);
		tInfos.add(goodsInfo);
		return tInfos;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {//每次实例化并不是自己new一个，而是-->根据ViewGroup -->viewId 在mFm获取一个对应的指定TAG的，如果获取不到则new并且add，反之attach
		if(this.mCurTransaction==null){
			this.mCurTransaction=this.mFragmentManager.beginTransaction();
		}
		
		// The name follows makeFragmentName, so a fragment left in the manager for this container
		// and position is found again. For example, container 7 and position 2 give
		// android:switcher:7:2.
		String name = makeFragmentName(container.getId(), position);
		
		Fragment fragment = this.mFragmentManager.findFragmentByTag(name);
		
		// The parent tab type decides which fragment class may be reused from the tag lookup. If
		// the parent matches none of these types, any fragment found by tag is attached, else the
		// page from getItem is added.
		if(this.mTabFragment instanceof TabPlayFragment){
			if (fragment!=null&& fragment instanceof HomeStyleFragment && fragment instanceof HomeFragment) {
				this.mCurTransaction.attach(fragment).commit();
			}else{
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment,makeFragmentName(container.getId(), position)).commit();
			}
		}else if (this.mTabFragment instanceof TabHotProgramaFragment) {
			if (fragment!=null && fragment instanceof HotFragment) {
				this.mCurTransaction.attach(fragment).commit();
			}else {
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position)).commit();
			}
		}else if(this.mTabFragment instanceof TabTvOptionFragment){
			if (fragment!=null&& fragment instanceof TVOptionFragment) {
				this.mCurTransaction.attach(fragment).commit();
			}else {
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position)).commit();
			}
		}else if (this.mTabFragment instanceof TabInteractiveFragment) {
			if (fragment!=null&&fragment instanceof InteractiveFrament) {
				this.mCurTransaction.attach(fragment).commit();
			}else {
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position)).commit();
			}
		}
		else if (this.mTabFragment instanceof TabMoreFragment) {
			if (fragment!=null&&fragment instanceof HomeStyleFragment && fragment instanceof HomeFragment) {
				this.mCurTransaction.attach(fragment).commit();
			}else {
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position)).commit();
			}
		}else{
			if (fragment!=null) {
				this.mCurTransaction.attach(fragment).commit();
			}else {
				fragment=getItem(position);
				this.mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), position)).commit();
			}
		}
		//已提交的事务不能再次使用
		this.mCurTransaction=null;
		return fragment;
	}

	/**
	 * commitAllowingStateLoss lets the removal run even after the activity state was saved, when a
	 * plain commit would throw IllegalStateException.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// instantiateItem keeps no state in the base class, so its destroyItem cannot be used.
		mFragmentManager.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
	}

	/**
	 * Only the container id and position go into the tag, so a position keeps the same tag as long
	 * as the container id stays the same.
	 */
	private static String makeFragmentName(int viewId, int index) {
		return "android:switcher:" + viewId + ":" + index;
	}

}
