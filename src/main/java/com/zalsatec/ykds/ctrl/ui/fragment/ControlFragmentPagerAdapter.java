/*
 * Feeds a pager with one ControlFragment page per remote control, titled with the remote's name.
 * The single-remote constructor always builds one AirConditionDIYControlFrament page. The list
 * constructor asks ControlUtils for a fragment per remote and keeps only the remotes that get one,
 * so index i in mFragments and mRemoteControlDevices refers to the same remote. Because
 * getItemPosition returns POSITION_NONE, each notifyDataSetChanged, for example after clear, makes
 * the pager rebuild its pages from these lists.
 */
package com.zalsatec.ykds.ctrl.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.common.Utility;
import com.zalsatec.ykds.ctrl.model.RemoteControl;
import com.zalsatec.ykds.ctrl.utils.ControlUtils;

import java.util.ArrayList;
import java.util.List;

public class ControlFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<ControlFragment> mFragments = new ArrayList<ControlFragment>();
    private List<RemoteControl> mRemoteControlDevices;

    /**
     * Whatever kind of remote is passed, this path yields exactly one page, backed by the DIY
     * air-condition fragment.
     */
    public ControlFragmentPagerAdapter(Context ctx, FragmentManager fm,RemoteControl remoteControl) {
        super(fm);
        mRemoteControlDevices=new ArrayList<RemoteControl>();
        mRemoteControlDevices.add(remoteControl);
        mFragments.add(new AirConditionDIYControlFrament(remoteControl));
    }

    public ControlFragmentPagerAdapter(Context ctx, FragmentManager fm, List<RemoteControl> mRemoteControlDeviceList) {
        super(fm);
        set(mRemoteControlDeviceList);
    }
    private void set(List<RemoteControl> mRemoteControlDeviceList){
        // Keeps its own list of the remotes that get a fragment, so page count, titles and
        // fragments stay in step.
        mRemoteControlDevices = new ArrayList<RemoteControl>();
        for (int i = 0; i< mRemoteControlDeviceList.size(); i++) {
            RemoteControl remoteControl=  mRemoteControlDeviceList.get(i);
            Fragment fragment=ControlUtils.getControlFragment(remoteControl);
            // A remote that gets no fragment back adds nothing to mFragments or mRemoteControlDevices.
            if (!Utility.isEmpty(fragment)) {
                mFragments.add( (ControlFragment)fragment);
                mRemoteControlDevices.add(remoteControl);
            }
        }
    }

    /**
     * Both lists are emptied together so getCount and getItem stay in agreement, and the pager is
     * then told to drop its pages.
     */
    public void clear() {
        mFragments.clear();
        mRemoteControlDevices.clear();
        notifyDataSetChanged();
	}
	
	/**
	 * Only the first page is updated; an empty adapter ignores the call.
	 */
	public void setData(RemoteControl control) {
        if (mFragments != null && mFragments.size() > 0) {
            mFragments.get(0).changeRemote(control);
            mFragments.get(0).changeData();
        }
	}

    public List<ControlFragment> getFragments() {
        return mFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every item as gone makes the pager re-query all pages after a data change
        // instead of keeping old fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // An empty list gives null; a position past the end throws from List.get.
        return mFragments == null ? null : mFragments.size() == 0 ? null : mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mRemoteControlDevices.get(position).getRcName();
    }

    @Override
    public int getCount() {
        // Counted from the remotes, which matches mFragments because set adds to both lists in the
        // same step.
        return mRemoteControlDevices.size();
    }
}
